/*
 * Binds product rows for promotion lists and reuses SearchAdapter's list, inflater, number
 * formatter and shared info and viewHolder fields. The price shown depends on the host, and so
 * does the value stored through setPrice, which later becomes the order price: shop price for
 * ActivityActivity, member price for MemberAreaActivity, and showShopPrice for any other host.
 * Pressing the buy button starts SureOrderActivity with a one-item order list. setOver marks the
 * whole list as expired: the button turns gray and clicks do nothing.
 */
package cn.com.rensanex.mouth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.home.ActivityActivity;
import cn.com.rensanex.mouth.activity.home.MemberAreaActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.AbViewUtil;
import cn.com.rensanex.mozu.R;

import java.util.ArrayList;

/**
 * @ClassName: ActivityProductsAdapter
 * 
 */

public class ActivityProductsAdapter extends SearchAdapter {


	/**
	 * Read once from TelephonyManager.getDeviceId() at construction, and sent as session_id for
	 * users who are not logged in; that platform call needs the READ_PHONE_STATE permission.
	 */
	private String Imei;
	/**
	 * Applies to every row, and is checked both when a row is bound and when its button is
	 * clicked.
	 */
	private boolean isOver = false;

	public ActivityProductsAdapter(Handler handler, Context context) {
		super(handler, context);
		TelephonyManager tm = (TelephonyManager) mContext .getSystemService(Context.TELEPHONY_SERVICE);
		Imei = tm.getDeviceId();
	}
	
	/**
	 * 标识列表是否过期
	 * @param isOver
	 */
	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// info and viewHolder are inherited fields that hold the last bound row, which is why the
		// click listener fetches mList.get(position) again instead of using info.
		info = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.tvGoods_name = (TextView) convertView.findViewById(R.id.activity_tv1);
			viewHolder.shop_price = (TextView) convertView.findViewById(R.id.activity_tv2);
			viewHolder.market_price = (TextView) convertView.findViewById(R.id.activity_tv3);
			viewHolder.special_price = (TextView) convertView.findViewById(R.id.activity_tv4);
			viewHolder.payBtn = (Button) convertView.findViewById(R.id.activity_pay);
			viewHolder.ivImageUrl = (ImageView) convertView.findViewById(R.id.activity_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据Context的不同显示不同的类型商品的不同价格和文字
		if (mContext instanceof ActivityActivity) {
			// setPrice stores the double as a string, for example 99.0 becomes "99.0"; that string
			// becomes the goods price and totalPrice of the order.
			viewHolder.shop_price.setText(AbViewUtil.changTVsize("活动价:￥" + df.format(info.getShop_price())));
			viewHolder.shop_price.setTextColor(mContext.getResources().getColor(R.color.red));
			info.setPrice(info.getShop_price() + "");
			viewHolder.market_price.setVisibility(View.GONE);
			viewHolder.special_price.setVisibility(View.GONE);
		} else if (mContext instanceof MemberAreaActivity) {
			viewHolder.special_price.setVisibility(View.VISIBLE);
			viewHolder.special_price.setText("会员价:￥" + df.format(info.getMember_price()));
			viewHolder.shop_price.setText("￥" + df.format(info.getShop_price()));
			info.setPrice(info.getMember_price() + "");
		} else {
			showShopPrice();
		}

		viewHolder.tvGoods_name.setText(info.getGoods_name());
		// setFlags replaces all paint flags, so anti-aliasing is passed along with strike-through
		// to keep it on.
		viewHolder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHolder.market_price.setText("￥" + df.format(info.getMarket_price()));


		// When isOver is false the button background is never reset here.
		if (isOver) {
			System.out.println("duration < 0-------");
			viewHolder.payBtn.setBackground(mContext.getResources().getDrawable(R.color.gray2));
		}

		Log.e("", "--"+info.getGoods_img());

		// The full image URL is Constant.IMAGE_URL followed by the goods_img path.
		application.bitmapUtils.display(viewHolder.ivImageUrl, Constant.IMAGE_URL + info.getGoods_img());

		Log.e("",(info.getPresenttime() > info.getPromote_start_date())+"---"+info.getPromote_end_date()+"--"+info.getPresenttime());

		viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOver) {
					return;
				}
				AddCartInfo addCartInfo = new AddCartInfo();
                Intent intent = new Intent(mContext, SureOrderActivity.class);
				ArrayList<AddCartInfo> listSelect = new ArrayList<AddCartInfo>();
				SearchInfo info = mList.get(position);

				// 已登录则带上用户id,未登录则以设备标识作为session_id
				if (application.getUserInfo().getUser_id() != 0) {
					addCartInfo.setUser_id(application.getUserInfo().getUser_id());
					addCartInfo.setGoods_id(info.getGoods_id());
					addCartInfo.setGoods_sn(info.getGoods_sn());
					addCartInfo.setGoods_number(1);
					addCartInfo.setGoods_name(info.getGoods_name());
					addCartInfo.setMarket_price(info.getMarket_price() + "");
					addCartInfo.setGoods_price(info.getPrice() + "");
					addCartInfo.setGoods_img(info.getGoods_img());
				} else { // 没有登录的
					addCartInfo.setUser_id(0);
					addCartInfo.setGoods_id(info.getGoods_id());
					addCartInfo.setGoods_sn(info.getGoods_sn());
					addCartInfo.setGoods_number(1);
					addCartInfo.setGoods_name(info.getGoods_name());
					addCartInfo.setMarket_price(info.getMarket_price() + "");
					addCartInfo.setGoods_price(info.getPrice() + "");
					addCartInfo.setGoods_img(info.getGoods_img());
					addCartInfo.setSession_id(Imei);
				}
				listSelect.add(addCartInfo);
				// The list is passed as a Serializable extra; because the quantity is 1,
				// totalPrice equals the one item's price string.
				intent.putExtra("list", listSelect);
				intent.putExtra("totalPrice", info.getPrice() + "");
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
		
    }
}
