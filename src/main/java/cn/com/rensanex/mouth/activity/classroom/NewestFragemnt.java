/*
 * Shows a list of article titles with plain-text previews fetched from the news server, and opens
 * the tapped article in ArticleActivity. onCreateView binds a SimpleAdapter to listItems and
 * starts loadData. The success callback refills listItems and articleList together, and
 * onItemClick relies on the two lists staying index-aligned so that a row position picks the
 * matching Article.
 */
package cn.com.rensanex.mouth.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.model.Article;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新文章
 */
public class NewestFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Row maps for the adapter, keyed "tit" and "con" to match the from-array in onCreateView;
	 * cleared and refilled on each successful load.
	 */
	private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
	/**
	 * Parsed articles in the same order as listItems; replaced wholesale on each load and empty
	 * until the first response arrives.
	 */
	private List<Article> articleList = new ArrayList<Article>();
	private SimpleAdapter simpleAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragemnt_newest, container, false);
		ListView listView = (ListView) view.findViewById(R.id.article_title_list);
		simpleAdapter = new SimpleAdapter(mContext, listItems, R.layout.listitem_classroomnewsest,
				new String[] { "tit", "con" },
				new int[] { R.id.listitem_article_newsest_title, R.id.listitem_article_newsest_content });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		loadData();
		return view;
	}

	/**
	 * Shows a progress dialog, sends a GET to the fixed news endpoint and dismisses the dialog on
	 * both failure and success; a failed request leaves the list as it was.
	 */
	private void loadData() {
		showProgress("正在加载");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app/news.php",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						if (responseInfo.result == null)
							return;
						// The response is an envelope whose data field holds the article array as
						// a JSON string, so it is parsed twice.
						Bean bean = JSON.parseObject(responseInfo.result, Bean.class);
						articleList = JSON.parseArray(bean.getData(), Article.class);
						listItems.clear();
						for (Article article : articleList) {
							Map<String, String> item = new HashMap<String, String>();
							item.put("tit", article.getNews_title());
							// The replacements run in order: HTML tags are stripped, then all
							// whitespace is removed, then escaped comment markers, and last each
							// &nbsp; becomes a space. Because that last step comes after the
							// whitespace pass, those spaces survive; for example "<p>Hi
							// there&nbsp;now</p>" becomes "Hithere now".
							item.put("con", article.getNews_content().replaceAll("<[^>]+>", "")
									.replaceAll("\\s*|\t|\r|\n", "").replaceAll("&lt;!--.*?--&gt;", "")
									.replaceAll("&nbsp;", " "));
							listItems.add(item);
						}
						simpleAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ArticleActivity.class);
		// position indexes articleList directly, which holds because every row in listItems was
		// built from the article at the same index.
		intent.putExtra("article", articleList.get(position));
		intent.putExtra("title", "最新文章");
		startActivity(intent);
	}
}
