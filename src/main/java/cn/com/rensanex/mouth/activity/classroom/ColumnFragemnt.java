/*
 * Lists article categories. loadData GETs the column list behind a progress dialog and fills two
 * parallel lists: names for the ArrayAdapter and ids for navigation. Tapping a row opens
 * ArticleListActivity with that row's id and name.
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
 * 推荐栏目
 */
public class ColumnFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * catsList and catIdList stay index-aligned because both are cleared and appended together, so
	 * row i in the list view maps to catIdList entry i.
	 */
	private List<String> catsList = new ArrayList<String>();
	private List<String> catIdList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_column, container, false);
		ListView catLv = (ListView) view.findViewById(R.id.article_cat_list1);
		// The adapter wraps catsList itself, so changing that list and calling
		// notifyDataSetChanged updates the view without a new adapter.
		mAdapter = new ArrayAdapter<String>(mContext, R.layout.listitem_article_cat, R.id.listitem_article_cat_tv,
				catsList);
		catLv.setAdapter(mAdapter);
		catLv.setOnItemClickListener(this);
		loadData();
		return view;
	}

	private void loadData() {
		showProgress("正在加载");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app/column.php?parent_id=18",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the dialog closes; the list keeps what it had, which is
						// empty on the first load.
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						if (responseInfo.result != null) {
							Bean bean = JSON.parseObject(responseInfo.result, Bean.class);
							// The data field is parsed as a JSON array of objects that carry
							// cat_id and cat_name.
							JSONArray jsonArray = JSON.parseArray(bean.getData());
							catsList.clear();
							catIdList.clear();
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								catIdList.add(jsonObject.getString("cat_id"));
								catsList.add(jsonObject.getString("cat_name"));
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ArticleListActivity.class);
		intent.putExtra("cat_id", catIdList.get(position));
		intent.putExtra("cat_name", catsList.get(position));
		intent.putExtra("title", "推荐栏目");
		startActivity(intent);
	}
}
