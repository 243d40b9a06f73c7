/*
 * Shows one Article passed as a Serializable extra. Its title and time go into text views, its
 * content HTML is rendered in a web view, and the screen title comes from the "title" extra.
 */
package cn.com.rensanex.mouth.activity.classroom;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.model.Article;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 文章详情 ("article", "title")
 */
public class ArticleActivity extends BaseActivity {
	@ViewInject(R.id.article_title_tv)
	private TextView titleTv;
	@ViewInject(R.id.article_detail_time)
	private TextView timeTv;
	@ViewInject(R.id.article_detail_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_article_detail);
		setTitle(getIntent().getStringExtra("title"));
		Article article = (Article) getIntent().getSerializableExtra("article");
		titleTv.setText(article.getNews_title());
		timeTv.setText(article.getNews_time());
		// With a null base URL there is no page origin, so relative links and images in the
		// content don't resolve against any site.
		webView.loadDataWithBaseURL(null, article.getNews_content(), "text/html", "utf-8", null);
	}
}
