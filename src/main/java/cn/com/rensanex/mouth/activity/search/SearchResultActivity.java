/*
 * Searches goods by the "keyword" extra through S_SearchGoods and lists them, with an empty view
 * when nothing is found. Rows talk back through handler: a what-0 message picks a product and
 * price and passes the product to the adapter's cartList, and a later what-1 message posts that
 * stored product to S_AddCart. Tapping a row opens the product detail, and the empty-state button
 * opens AddProductInfoActivity.
 */
package cn.com.rensanex.mouth.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.adapter.SearchAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.HashMap;

/**
 * 搜索结果: "keyword"
 */
public class SearchResultActivity extends BaseActivity {

	@ViewInject(R.id.searchListView)
	private ListView mListView;
	@ViewInject(R.id.goods_list_empty)
	private View emptyView;

	private SearchAdapter mAdapter;
	/**
	 * Product and price picked by the last what-0 message; addCart reads both, so a what-0 message
	 * must come before what-1.
	 */
	private SearchInfo info;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_search_result);
		setTitle("搜索结果");
		// handler is a field initialiser, so it already exists when the adapter is built here.
		mAdapter = new SearchAdapter(handler, mContext);
		mListView.setAdapter(mAdapter);
		loadData(getIntent().getStringExtra("keyword"));
	}

	private void loadData(String keyword) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Keyword", keyword);
		showProgress("正在搜索");
		WebServiceUtils.callWebService(Constant.S_SearchGoods, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1) {
						mAdapter.setList(JSON.parseArray(bean.getData(), SearchInfo.class));
					}
					// Decided after every non-null response, even with a state other than 1, from
					// the adapter's current count; with this single load that means the empty view
					// shows whenever the search failed or found nothing.
					emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				} else {
					showToast("网络未连接");
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the row position and obj the price as text.
			case 0:
				price = (String) msg.obj;
				info = mAdapter.getItem(msg.arg1);
				mAdapter.cartList(info);
				break;
			case 1:
				addCart();
				break;
			}
		}
	};

	/** 加入购物车, 未登录时以设备标识作为session_id */
	private void addCart() {
		// One unit of the chosen product at the price sent by the row, with the market price
		// turned into text.
		AddCartInfo addCartInfo = new AddCartInfo();
		int userId = application.getUserInfo().getUser_id();
		addCartInfo.setUser_id(userId);
		addCartInfo.setGoods_id(info.getGoods_id());
		addCartInfo.setGoods_sn(info.getGoods_sn());
		addCartInfo.setGoods_number(1);
		addCartInfo.setGoods_name(info.getGoods_name());
		addCartInfo.setMarket_price(info.getMarket_price() + "");
		addCartInfo.setGoods_price(price);
		addCartInfo.setGoods_img(info.getGoods_img());
		// Carts for user_id 0 are keyed by the device id as session_id; signed-in carts carry no
		// session id.
		if (userId == 0) {
			addCartInfo.setSession_id(application.DEVICE_ID);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The whole item goes as its toString under "json".
		map.put("json", addCartInfo.toString());
		showProgress("正在加入购物车");
		WebServiceUtils.callWebService(Constant.S_AddCart, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// A null result only closes the progress, with no message.
					application.showToast(bean.getState() == 1 ? "添加到购物车成功" : bean.getMsg());
				}
			}
		});
	}

	@OnItemClick(R.id.searchListView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PromotionActivity.showDetail(this, mAdapter.getItem(position));
	}

	/** 没有结果时填写想要的产品 */
	@OnClick(R.id.add_product)
	public void addProductClick(View v) {
		startActivity(new Intent(mContext, AddProductInfoActivity.class));
	}
}
