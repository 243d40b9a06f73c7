/*
 * Shows one goods page in a web view by appending the "id" argument to url. The three protected
 * fields are read only in onCreateView, so a subclass changes them in its constructor.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mozu.R;

/**
 * 商品详情 tab: the goods page for the "id" argument in a web view.
 */
public class GoodsDescFragment extends BaseFragment {
	protected int layout = R.layout.fragment_goods_desc;
	protected int webViewId = R.id.product_details_webView;
	protected String url = Constant.PRODUCT_DETAIL_ONE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layout, container, false);
		WebView webView = (WebView) view.findViewById(webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url + getArguments().getString("id"));
		return view;
	}
}
