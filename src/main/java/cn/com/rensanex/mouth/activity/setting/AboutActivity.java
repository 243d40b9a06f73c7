/*
 * Shows a static "about us" page in a web view under the title 关于我们.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 * 
 */

public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.about_us_detail)
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_about_us);
		setTitle("关于我们");
		// The android_asset path serves the page from the app's bundled assets, so no network is
		// needed.
		webView.loadUrl("file:///android_asset/about_us.html");
	}

	
}
