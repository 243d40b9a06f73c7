/*
 * Reuses GoodsDescFragment's web view setup; the constructor swaps the layout, view id and URL
 * prefix before onCreateView reads them.
 */
package cn.com.rensanex.mouth.activity.cart;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mozu.R;

/**
 * 相关文章 tab: the articles page for the "id" argument in a web view.
 */
public class RelatedArticleFragment extends GoodsDescFragment {

	public RelatedArticleFragment() {
		layout = R.layout.fragment_related_article;
		webViewId = R.id.webview;
		url = Constant.PRODUCT_DETAIL_THREE;
	}
}
