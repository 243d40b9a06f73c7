/*
 * Lists the logged-in user's collected goods in a pull-to-refresh list and opens
 * ProductDetailActivity for a tapped item. collect fetches pages of pageSize entries and appends
 * them to the adapter. Pulling down clears the adapter and restarts at page 1, and pulling up
 * requests the next page. Handler message 1 performs the same reset as a refresh.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.CollectAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity implements
		AbOnListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.collectListView)
	private AbPullListView mListView;
	private CollectAdapter mAdapter;
	private List<SearchInfo> list;
	/**
	 * One-based page number sent as "Page"; onLoadMore advances it and every reset sets it back to
	 * 1.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pageIndex = 1;
				mAdapter.removeAll();
				collect(pageIndex, pageSize);
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_collect);
		setTitle("我的收藏");
		initView();
	}

	public void initView() {
		mAdapter = new CollectAdapter(mContext, handler);
		list = new ArrayList<SearchInfo>();
		mListView.setEmptyView(findViewById(R.id.myText));
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		collect(pageIndex, pageSize);
		mListView.setAbOnListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
	}

	public void collect(int pageIndex, int pageSize) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Page", pageIndex);
		map.put("Count", pageSize);
		WebServiceUtils.callWebService(Constant.S_CollectGoodsList, map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// Each page is appended in the order its response arrives; a null result
						// adds nothing, although pageIndex has already advanced.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),Bean.class);
							List<SearchInfo> list = JSON.parseArray(bean.getData(), SearchInfo.class);
							mAdapter.addAll(list);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		mAdapter.removeAll();
		collect(pageIndex, pageSize);
		// The refresh indicator stops as soon as the request is sent, not when the response
		// arrives.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		collect(pageIndex, pageSize);
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("info", "------------");
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		// The item is looked up by the row id cast to int, not by position; the price is passed as
		// a string built from getShop_price.
		SearchInfo info = mAdapter.getItem((int) id);
		intent.putExtra("info", info);
		intent.putExtra("price", info.getShop_price() + "");
		startActivity(intent);
	}

}
