/*
 * Shows the coupon usage rules string resource inside a WebView, turning each newline into a <br/>
 * so the line breaks survive HTML rendering with no base URL.
 */
package cn.com.rensanex.mouth.activity.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mozu.R;

/**
 * 优惠券使用规则
 */
public class UsageCouponFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_useage, container, false);
		((WebView) view.findViewById(R.id.coupon_usage_wv)).loadDataWithBaseURL(null,
				getString(R.string.coupon_roule).replace("\n", "<br/>"), "text/html", "utf-8", null);
		return view;
	}
}
