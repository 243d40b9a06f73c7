/*
 * Search screen with a hot-keyword list from S_Keywords and a search history kept through dbUtils.
 * Every path, whether typed text, a keyword tap or a history tap, goes through search, which
 * records the term in history before opening SearchResultActivity with it. Keywords load once per
 * view creation, while history is re-read in onResume so a term added before leaving shows up on
 * return.
 */
package cn.com.rensanex.mouth.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.adapter.KeyWordAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.HistoricalInfo;
import cn.com.rensanex.mouth.model.KeywordInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索: 热门关键字, 搜索历史
 */
public class SearchFragment extends BaseFragment {

	@ViewInject(R.id.base_title)
	private TextView base_title;
	@ViewInject(R.id.left_button)
	private Button left_button;
	@ViewInject(R.id.edKeyword)
	private EditText edKeyword;
	@ViewInject(R.id.keywordListView)
	private AbsListView keywordListView;
	@ViewInject(R.id.search_historical_lv)
	private ListView historicalLv;

	private KeyWordAdapter keyWordAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		// Binds the @ViewInject fields and the @OnClick and @OnItemClick handlers to this inflated
		// view; the field uses below need it to run first.
		ViewUtils.inject(this, view);
		left_button.setVisibility(View.GONE);
		base_title.setText("搜索");
		keyWordAdapter = new KeyWordAdapter(mContext);
		keywordListView.setAdapter(keyWordAdapter);
		loadKeywords();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showHistorical();
	}

	private void showHistorical() {
		List<String> names = new ArrayList<String>();
		for (HistoricalInfo info : dbUtils.queryHistorical()) {
			names.add(info.getName());
		}
		// A new adapter each time, with rows in the order queryHistorical returns them.
		historicalLv.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_keyword, R.id.keyname, names));
	}

	private void loadKeywords() {
		WebServiceUtils.callWebService(Constant.S_Keywords, new HashMap<String, Object>(),
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A failed call or a state other than 1 leaves the keyword list empty
						// without a message.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								keyWordAdapter.setList(JSON.parseArray(bean.getData(), KeywordInfo.class));
							}
						}
					}
				});
	}

	@OnClick(R.id.searchBtn)
	public void searchClick(View v) {
		search(edKeyword.getText().toString().trim());
	}

	@OnClick(R.id.clearHistorical)
	public void clearClick(View v) {
		dbUtils.clearHistorical();
		showHistorical();
	}

	@OnItemClick({ R.id.keywordListView, R.id.search_historical_lv })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.keywordListView) {
			search(keyWordAdapter.getItem(position).getKeyword());
		} else {
			// Re-queries history and indexes it by position, which relies on the stored order
			// matching the list shown when it was tapped.
			search(dbUtils.queryHistorical().get(position).getName());
		}
	}

	/** 保存关键字并打开搜索结果 */
	private void search(String keyword) {
		// Empty or all-space input only toasts and stores nothing.
		if (TextUtils.isEmpty(keyword)) {
			showToast("请输入搜索关键字");
			return;
		}
		// Stored before leaving so that onResume lists it on return.
		dbUtils.insertHistorical(keyword);
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
