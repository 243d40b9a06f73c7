/*
 * Shows a list of coupons received in the starting Intent under the extra "list", with a text view
 * shown in place of an empty list. The view is injected before initView binds the adapter and
 * hands it the list. initDate loads the same kind of list by an HTTP POST with the user id. It
 * parses the JSON envelope and passes the coupons to the same adapter, so either source ends up in
 * one ListView.
 */
package cn.com.rensanex.mouth.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.adapter.ActivityCouponAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 领券页面
 */
public class DistrictCouponActivity extends BaseActivity {
	@ViewInject(R.id.lvDistrictCoupon)
	private ListView mListview;
	@ViewInject(R.id.tvCouponEmpty)
	private TextView tvCouponEmpty;
	private ActivityCouponAdapter mAdapter;
	//接收传入的优惠券数组
	private List<CouponInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the view and injects fields directly instead of going through setLayout, so
		// mActivity stays this.
		this.setContentView(R.layout.activity_coupon);
		ViewUtils.inject(this);
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		this.setTitle("领券");
		mAdapter=new ActivityCouponAdapter(mContext);
		mListview.setAdapter(mAdapter);
		// The ListView shows tvCouponEmpty whenever the adapter reports no rows.
		mListview.setEmptyView(tvCouponEmpty);
		// Unchecked cast: the extra must hold a serializable List of CouponInfo, and a missing
		// extra yields null.
		list=(List<CouponInfo>) getIntent().getSerializableExtra("list");
		mAdapter.setList(list);
	}
	/**
	 * 联网获得数据
	 */
	@SuppressWarnings("unused")
	private void initDate() {
		// 获取网络数据
		showProgress("正在努力加载中");
		HttpUtils http = new HttpUtils();
		ZFApplication mInstance = ZFApplication.getInstance();
		RequestParams params = new RequestParams();
		// Concatenating with "" turns a missing UserID into the text "null" rather than throwing.
		params.addQueryStringParameter("user_id", mInstance.addData().get("UserID")+"");
		String url = "http://www.shop.example/app/yhj/coupon.php?act=list";
		http.send(HttpRequest.HttpMethod.POST, url, params,
		new RequestCallBack<String>() {
			// 请求成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgress();
				String data = responseInfo.result;
				// An empty body skips parsing and shows a generic "error" toast.
				if (!"".equals(data)) {
					Bean info = JSON.parseObject(data, Bean.class);
					// State 1 means success and data holds a JSON array of coupons; any other
					// state shows the server's message.
					if (info.getState() == 1) {
						List<CouponInfo> couponBeanList = JSON.parseArray(info.getData(), CouponInfo.class);
						mAdapter.setList(couponBeanList);
					} else {
						showToast(info.getMsg());
					}
				} else {
					showToast("error");
				}
			}
			// 请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog closes but no message is shown and the list is left as it
				// was.
				dismissProgress();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onStart() {

			}
		});
	}
}
