/*
 * Shows a list of goods from S_AdCommodity and opens a product detail when a row is tapped.
 * onCreate builds the adapter and then calls load, which subclasses override to build a different
 * key. loadGoods and showDetail are static so other screens reuse the same request and the same
 * detail intent.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 促销商品: "promotion" 为逗号分隔的商品id或 "special"
 */
public class PromotionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected PromationAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_promotion);
		String title = getIntent().getStringExtra("title");
		// Falls back to the default title when the extra is missing or empty.
		setTitle(TextUtils.isEmpty(title) ? "促销活动" : title);
		ListView listView = (ListView) findViewById(R.id.promationListView);
		mAdapter = new PromationAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		load();
	}

	/**
	 * The default key is the "promotion" extra passed straight through; a missing extra sends
	 * null.
	 */
	protected void load() {
		loadGoods(this, getIntent().getStringExtra("promotion"), mAdapter);
	}

	/** S_AdCommodity 的商品列表 */
	public static void loadGoods(final BaseActivity act, String ad, final BaseListAdapter<SearchInfo> adapter) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Ad", ad);
		act.showProgress("正在加载中");
		WebServiceUtils.callWebService(Constant.S_AdCommodity, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				act.dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1) {
						adapter.setList(JSON.parseArray(bean.getData(), SearchInfo.class));
					} else {
						act.showToast(bean.getMsg());
					}
				}
			}
		});
	}

	/** 打开商品详情 */
	public static void showDetail(BaseActivity act, SearchInfo info) {
		Intent intent = new Intent(act, ProductDetailActivity.class);
		intent.putExtra("info", info);
		// A user_id of 0 counts as no signed-in user and gives index 1; any other id gives 0.
		intent.putExtra("index", act.application.getUserInfo().getUser_id() != 0 ? 0 : 1);
		// For example a shop_price of 9.9 becomes "￥9.9".
		intent.putExtra("price", "￥" + info.getShop_price());
		act.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showDetail(this, mAdapter.getItem(position));
	}
}
