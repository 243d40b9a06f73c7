/*
 * Renders coupon rows whose look and behaviour depend on which activity hosts the adapter. In
 * MyCrashActivity a row shows whether the coupon is used, expired, valid or not yet started. In
 * SureOrderActivity a row can be picked, and the pick is reported through a Handler. In
 * DistrictCouponActivity a row can claim the coupon with a server request. getView recycles rows
 * through a ViewHolder kept in the view tag, fills the common fields first and then applies the
 * branch for the host. A successful claim changes the CouponInfo in the list and sets a flag on
 * ZFApplication.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.DistrictCouponActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.coupon.MyCrashActivity;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.utils.AbDateUtil;
import cn.com.rensanex.mouth.utils.Util;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 优惠券ListViewAdapter
 * 
 * @ClassName: ActivityCouponAdapter
 * 
 */
public class ActivityCouponAdapter extends BaseListAdapter<CouponInfo> {
	/**
	 * Receives selection messages when the host is SureOrderActivity; it is null when the
	 * one-argument constructor is used, and getView then throws for that host.
	 */
	private Handler mHandler;

	/**
	 * Suitable only for hosts other than SureOrderActivity, because that branch requires mHandler.
	 */
	public ActivityCouponAdapter(Context context) {
		super(context);
	}

	public ActivityCouponAdapter(Context context, Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A holder is built only for a freshly inflated row, so each view runs findViewById once;
		// recycled rows get their holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon, null);

			viewHolder.tvCouponPrice = (TextView) convertView.findViewById(R.id.tvCouponPrice);
			viewHolder.tvCouponStatTime = (TextView) convertView.findViewById(R.id.tvCouponStatTime);
			viewHolder.tvCouponEndTime = (TextView) convertView.findViewById(R.id.tvCouponEndTime);
			viewHolder.tvCouponRules = (TextView) convertView.findViewById(R.id.tvCouponRules);
			viewHolder.tvDistrict = (TextView) convertView.findViewById(R.id.tvDistrict);
			viewHolder.tvCouponName = (TextView) convertView.findViewById(R.id.tvCouponName);
			viewHolder.llSelect = (LinearLayout) convertView.findViewById(R.id.item_coupon_select);
			viewHolder.llCouponTime = (LinearLayout) convertView.findViewById(R.id.llCouponTime);

			viewHolder.rlCouponRight = (RelativeLayout) convertView.findViewById(R.id.item_coupon_right);
			viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.item_coupon_selected);
			viewHolder.itemBackground = (LinearLayout) convertView.findViewById(R.id.item_coupon_background_ll);

			// 如果是在确认订单页面，item按权重占满宽度
			if (mContext instanceof SureOrderActivity) {
				// A width of 0 with weight 1 makes the background fill the remaining width of its
				// LinearLayout parent; the height is 40dp converted to pixels. This is set only at
				// inflation, since the host of one adapter instance never changes.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, Util.dip2px(mContext, 40));
				ll.weight = 1;
				viewHolder.itemBackground.setLayoutParams(ll);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, and the row is returned with whatever it already showed.
		final CouponInfo bean = mList.get(position);

		if (null != bean) {
			// For example, yh_price "20" and many "100" give "￥20" and "满100元使用".
			viewHolder.tvCouponPrice.setText("￥" + bean.getYh_price());
			viewHolder.tvCouponRules.setText("满" + bean.getMany() + "元使用");
			viewHolder.tvCouponName.setText(bean.getYh_name());

			// A date is written only when AbDateUtil returns non-empty text; otherwise the view
			// keeps the text it already has.
			String dateStart = AbDateUtil.getDate(bean.getYh_start());
			if (!TextUtils.isEmpty(dateStart)) {
				viewHolder.tvCouponStatTime.setText(dateStart);
			}
			String dateEnd = AbDateUtil.getDate(bean.getYh_end());
			if (!TextUtils.isEmpty(dateEnd)) {
				viewHolder.tvCouponEndTime.setText(dateEnd);
			}

			if (mContext instanceof MyCrashActivity) {
				// Any is_used value other than "0" counts as used, and this is checked before
				// time_state.
				if (!bean.getIs_used().equals("0")) {
					viewHolder.tvDistrict.setText("已使用");
					viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.gray));
					viewHolder.itemBackground.setBackgroundResource(R.drawable.img_coupon_bg);
				} else {
					System.out.println("time_state" + bean.getTime_state());
					// An expired coupon gets the overtime background and gray text; valid and
					// not-started coupons share the normal background and differ only in red or
					// green text.
					if (bean.getTime_state().equals("0")) {
						// 0 已过期
						viewHolder.tvDistrict.setText("已过期");
						viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.gray));
						viewHolder.itemBackground.setBackgroundResource(R.drawable.img_coupon_overtime_bg);
					} else if (bean.getTime_state().equals("1")) {
						// 1 可使用
						viewHolder.tvDistrict.setText("可使用");
						viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.red));
						viewHolder.itemBackground.setBackgroundResource(R.drawable.img_coupon_bg);
					} else if (bean.getTime_state().equals("2")) {
						// 2 未开始
						viewHolder.tvDistrict.setText("未开始");
						viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.green));
						viewHolder.itemBackground.setBackgroundResource(R.drawable.img_coupon_bg);
					}
				}

			} else if (mContext instanceof SureOrderActivity) {
				// Checked at bind time, so a missing Handler fails when the list first draws
				// instead of at the first click.
				if (mHandler == null) {
					throw new IllegalArgumentException("have to pass a Handler to Constructor");
				}
				// 确认订单页面: 名称处显示起止日期
				// 并设置相关控件的显示或隐藏
				if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
					viewHolder.tvCouponName.setText(dateStart + "-" + dateEnd);
				}

				// This host hides the time block, the usage rule and the status label, and shows
				// the select area and the right-hand panel.
				viewHolder.llCouponTime.setVisibility(View.GONE);
				viewHolder.tvCouponRules.setVisibility(View.GONE);
				viewHolder.tvDistrict.setVisibility(View.GONE);
				viewHolder.llSelect.setVisibility(View.VISIBLE);
				viewHolder.rlCouponRight.setVisibility(View.VISIBLE);

				viewHolder.llSelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// what is 1, arg1 is the row position, and arg2 is the price truncated to
						// an int (for example "19.9" becomes 19); obj carries the whole coupon for
						// the receiver.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = position;
						msg.arg2 = (int) Double.parseDouble(bean.getYh_price());
						msg.obj = bean;
						mHandler.sendMessage(msg);
						System.out.println("llSelect on click");
					}
				});
			} else if (mContext instanceof DistrictCouponActivity) {
				// Only is_receive "1" counts as claimed; any other value offers the claim button
				// in red.
				if (bean.getIs_receive().equals("1")) {
					// 是否已领取 1-已领取
					viewHolder.tvDistrict.setText("已领取");
					viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else {
					viewHolder.tvDistrict.setText("立即领取");
					viewHolder.tvDistrict.setTextColor(mContext.getResources().getColor(R.color.red));
				}
				viewHolder.tvDistrict.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						// Decides from the label shown, not from the bean, so the state comes from
						// either the bind above or the success callback below.
						if (TextUtils.equals(((TextView) v).getText(), "已领取")) {
							((BaseActivity) mContext).showToast("亲,您已领取该张优惠券,一张只能领一次哦");
							return;
						}
						// 领取优惠券
						((BaseActivity) mContext).showProgress("正在领取");
						// A new HttpUtils is created on every click and sends a GET request with
						// the user's id and the coupon's yh_id as query parameters.
						HttpUtils http = new HttpUtils();

						http.send(HttpRequest.HttpMethod.GET,
								"http://www.shop.example/app/yhj/coupon.php?act=add&user_id="
										+ application.getUserInfo().getUser_id() + "&yh_id=" + bean.getYh_id(),
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException exception, String msg) {
										((BaseActivity) mContext).dismissProgress();
										((BaseActivity) mContext).showToast(msg);
									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										((BaseActivity) mContext).dismissProgress();
										// A state of 1 means success; any other state shows the
										// "already claimed" toast, whatever the reason.
										Bean b = JSON.parseObject(arg0.result, Bean.class);

										// state 1为成功
										if (b.getState() == 1) {
											((BaseActivity) mContext).showToast("领取成功,您还可以领取其他面额的优惠券");
											// Updating the bean keeps "已领取" after the row is
											// rebound, and the clicked view is changed directly,
											// so no notifyDataSetChanged call is needed.
											bean.setIs_receive("1");
											((TextView) v).setText("已领取");
											((TextView) v).setTextColor(mContext.getResources().getColor(R.color.gray));
											// 领取成功,标记有新领取的优惠券
											ZFApplication.getInstance().hasNewYouhuiquan = true;
										} else {

											((BaseActivity) mContext).showToast("亲,您已领取该张优惠券,一张只能领一次哦");
										}

									}
								});
					}
				});
			}
		}
		return convertView;
	};

	/**
	 * Caches the child views of one inflated item_coupon row.
	 */
	static class ViewHolder {
		public TextView tvCouponPrice;
		public TextView tvCouponStatTime;
		public TextView tvCouponEndTime;
		public TextView tvCouponRules;
		public TextView tvDistrict;
		public TextView tvCouponName;
		public LinearLayout llSelect;
		public LinearLayout llCouponTime;

		public RelativeLayout rlCouponRight;
		public ImageView ivSelected;// 选择优惠券时的选中标记
		public LinearLayout itemBackground;// item背景布局
	}

}
