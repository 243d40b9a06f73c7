/*
 * Lists the article categories under a fixed parent id and opens ArticleListActivity for the
 * tapped one. onCreateView builds an ArrayAdapter over catsList and starts loadData, whose HTTP
 * callback refills catsList and catIdList in one loop and notifies the adapter. Both lists are
 * filled in the same order, so a row position picks the matching name and id when onItemClick
 * builds the intent.
 */
package cn.com.rensanex.mouth.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题栏目
 * 
 */
public class ContentsFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {

	private List<String> catsList = new ArrayList<String>();
	/**
	 * Parallel to catsList: the id at an index belongs to the name at that index.
	 */
	private List<String> catIdList = new ArrayList<String>();
	private ListView catLv;
	private View view;
	private ArrayAdapter<String> mAdapter;

	public ContentsFragemnt() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragemnt_contents, container, false);
		catLv = (ListView) view.findViewById(R.id.article_cat_list);
		mAdapter = new ArrayAdapter<String>(mContext,
				R.layout.listitem_article_cat, R.id.listitem_article_cat_tv, catsList);
		catLv.setAdapter(mAdapter);
		catLv.setOnItemClickListener(this);
		// Runs each time the view is created, so returning to this tab after a replace sends the
		// request again.
		loadData();
		return view;
	}

	private void loadData() {
		showProgress("正在加载");
		// 从服务器请求
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app/column.php?parent_id=17",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						dismissProgress();
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							JSONArray jsonArray = JSON.parseArray(bean.getData());
							// Clearing both lists before the loop keeps them the same length and
							// avoids duplicate rows on a reload.
							catsList.clear();
							catIdList.clear();
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								catIdList.add(jsonObject.getString("cat_id"));
								catsList.add(jsonObject.getString("cat_name"));
							}
							// The adapter wraps catsList itself, so this notice is what makes the
							// new names appear.
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ArticleListActivity.class);
		// These keys match what ArticleListActivity.onCreate reads; an empty id or name there
		// closes that screen at once.
		intent.putExtra("cat_id", catIdList.get(position));
		intent.putExtra("cat_name", catsList.get(position));
		intent.putExtra("title", "专题栏目");
		
		startActivity(intent);
	}
}
