/*
 * Shows one order: the number and time come straight from the OrderInfo in the "info" extra, while
 * consignee, phone, address, totals and goods rows come from S_OrdersDetail. The goods list is a
 * SimpleAdapter over goods, which the callback clears and refills before notifyDataSetChanged.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情 ("info": OrderInfo)
 */
public class OrderDetailsActivity extends BaseActivity {
	@ViewInject(R.id.orderdetailListView)
	private ListView mListView;
	@ViewInject(R.id.order_sn)
	private TextView orderSn;
	@ViewInject(R.id.order_addtime)
	private TextView orderAddtime;
	@ViewInject(R.id.orderName)
	private TextView orderName;
	@ViewInject(R.id.orderTel)
	private TextView orderTel;
	@ViewInject(R.id.orderAddress)
	private TextView orderAddress;
	@ViewInject(R.id.order_total_money)
	private TextView orderTotalMoney;

	/**
	 * Row maps keyed "name", "number" and "price", matching the adapter's from-array.
	 */
	private List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_order_details);
		setTitle("订单详情");
		// The extra is required; without it the next line throws NullPointerException.
		OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("info");
		orderSn.setText(info.getOrder_sn());
		orderAddtime.setText(info.getAdd_time());
		mAdapter = new SimpleAdapter(this, goods, R.layout.listitem_order_details,
				new String[] { "name", "number", "price" },
				new int[] { R.id.goodsName, R.id.goodsNumber, R.id.goodsPrice });
		mListView.setAdapter(mAdapter);
		loadData(info.getOrder_id());
	}

	/**
	 * Sends the current user id with the order id. A null result only closes the progress, and a
	 * state other than 1 toasts the server message and leaves the fields blank.
	 */
	private void loadData(String orderId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Order_ID", orderId);
		showProgress("正在加载中");
		WebServiceUtils.callWebService(Constant.S_OrdersDetail, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result == null)
					return;
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() != 1) {
					showToast(bean.getMsg());
					return;
				}
				JSONObject data = JSON.parseObject(bean.getData());
				orderName.setText(data.getString("consignee"));
				orderTel.setText(data.getString("tel"));
				orderAddress.setText(data.getString("address"));
				// For example goods_amount "100", bonus "10" and order_amount "90" give "商品总额：￥100
				// 优惠：￥10  实付：￥90".
				orderTotalMoney.setText("商品总额：￥" + data.getString("goods_amount") + "  优惠：￥"
						+ data.getString("bonus") + "  实付：￥" + data.getString("order_amount"));
				JSONArray list = data.getJSONArray("goods");
				goods.clear();
				// A missing goods array leaves the list empty instead of failing.
				for (int i = 0; list != null && i < list.size(); i++) {
					JSONObject g = list.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", g.getString("goods_name"));
					// For example goods_number "2" and goods_price "9.90" show as "x2" and
					// "￥9.90".
					row.put("number", "x" + g.getString("goods_number"));
					row.put("price", "￥" + g.getString("goods_price"));
					goods.add(row);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
