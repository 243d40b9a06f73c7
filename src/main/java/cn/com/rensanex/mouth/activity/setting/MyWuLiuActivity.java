/*
 * Lists the user's shipped or received orders and opens the logistics screen for a tapped one.
 * onCreate wires an empty adapter and an empty view once. onResume reloads from the S_Orders web
 * service each time the screen comes back, keeps the matching orders and replaces the adapter's
 * rows. A tap reads the order back from the adapter by position.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.OrderWuliuActivity;
import cn.com.rensanex.mouth.adapter.OrderAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的物流: 已发货/已收货的订单
 */
public class MyWuLiuActivity extends BaseActivity {
	@ViewInject(R.id.list_view)
	private ListView mListView;
	private OrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_wuliu);
		setTitle("我的物流");
		mListView.setEmptyView(findViewById(R.id.myText));
		mAdapter = new OrderAdapter(mContext);
		// An empty list from the start lets the empty view show until the first load arrives.
		mAdapter.setList(new ArrayList<OrderInfo>());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means returning from the logistics screen
		// refreshes the list.
		showProgress("正在加载中");
		WebServiceUtils.callWebService(Constant.S_Orders, application.addData(), new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				// A null result only hides the progress; the rows already shown stay.
				if (result == null)
					return;
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() == 1) {
					List<OrderInfo> shipped = new ArrayList<OrderInfo>();
					for (OrderInfo info : JSON.parseArray(bean.getData(), OrderInfo.class)) {
						// Only shipping_status 1 or 2 is kept; an order with status 0, for
						// example, is dropped.
						if (info.getShipping_status() == 1 || info.getShipping_status() == 2)
							shipped.add(info);
					}
					// The list is cleared before adding, so repeated resumes replace the rows
					// instead of stacking duplicates.
					mAdapter.removeAll();
					mAdapter.addAll(shipped);
				}
			}
		});
	}

	@OnItemClick(R.id.list_view)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, OrderWuliuActivity.class);
		intent.putExtra("info", mAdapter.getItem(position));
		startActivity(intent);
	}
}
