/*
 * Shows the signed-in user's own coupons in a list. onCreateView inflates the layout, binds the
 * annotated views, sets up an empty list with its adapter and then starts one GET request. The
 * request carries the user id from the shared application object. When the reply comes back, its
 * data is parsed into CouponInfo items and handed to the adapter. The progress dialog opened
 * before the request is closed in both the success and failure callbacks.
 */
package cn.com.rensanex.mouth.activity.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.adapter.ActivityCouponAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponFragment extends BaseFragment {
	
	private View view;
	private ActivityCouponAdapter couponAdapter;
	@ViewInject(R.id.tvMineCouponEmpty)
	private TextView mineCouponEmptyTv;
	@ViewInject(R.id.mine_youhuiquan_list)
	private ListView youhuiquanLv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_coupon, container, false);
		// The annotated fields stay null until this injection runs, so it must come before
		// initView touches the list view.
		ViewUtils.inject(this, view);
		
		initView();
		loadData();
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		couponAdapter = new ActivityCouponAdapter(mContext);
		// The empty-state text view is shown while the adapter has no rows, which is the case
		// until the request succeeds.
		youhuiquanLv.setEmptyView(mineCouponEmptyTv);
		youhuiquanLv.setAdapter(couponAdapter);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgress("正在加载");
		HttpUtils httpUtils = new HttpUtils();
		// The user id is appended to the query string as is, so whatever id the application object
		// holds is the one queried.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/app/yhj/coupon.php?act=mine"
				+ "&user_id=" + application.getUserInfo().getUser_id(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						showToast(arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						// An empty reply body leaves the list untouched with no message, though
						// the progress dialog has already been closed above.
						if (!"".equals(responseInfo.result)) {
							Bean bean = JSON.parseObject(responseInfo.result,
									Bean.class);

							// Only state 1 is read as success, with the data field holding a JSON
							// array of coupons; any other state shows the server's msg text
							// instead.
							if (bean.getState() == 1) {
								List<CouponInfo> list = JSON.parseArray(
										bean.getData(), CouponInfo.class);
								couponAdapter.setList(list);
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}
}
