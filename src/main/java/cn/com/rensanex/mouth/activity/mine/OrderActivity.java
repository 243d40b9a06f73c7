/*
 * Lists the user's orders in a pull-to-refresh list that is emptied and reloaded from the orders
 * web service on every resume and every pull-down. Opening the screen clears the application's
 * hasNewOrder flag, which hides the new-order badge MineFragment shows on resume. Load-more is
 * disabled, and onLoadMore does nothing.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.OrderAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity implements AbOnListViewListener {

	@ViewInject(R.id.orderListView)
	private AbPullListView mListView;

	private OrderAdapter mAdapter;
	private List<OrderInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(this, R.layout.activity_order);
		setTitle("我的订单");
		initView();
		application.hasNewOrder = false;
	}

	public void initView() {
		// 设置列表为空时显示的视图
		mListView.setEmptyView(findViewById(R.id.myText));
		mAdapter = new OrderAdapter(mContext);
		list = new ArrayList<>();
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAbOnListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading because addAll appends, so coming back to the screen would
		// otherwise repeat every order.
		mAdapter.removeAll();
		order();
	}

	public void order() {
		HashMap<String, Object> map = new HashMap<>();
		showProgress("正在加载中");
		// The request parameters come from application.addData().
		WebServiceUtils.callWebService(Constant.S_Orders, application.addData(), new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				dismissProgress();
				 // The pull animation is stopped on every response; a null result or a state other
				 // than 1 leaves the list empty and shows the empty view.
				 mListView.stopRefresh();
				if (result != null) {
					Bean parseObject = JSON.parseObject(result.toString(), Bean.class);
					if (parseObject.getState() == 1) {
						List<OrderInfo> list = JSON.parseArray(parseObject.getData(), OrderInfo.class);
						mAdapter.addAll(list);
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// 刷新
		mAdapter.removeAll();
		order();
	}

	@Override
	public void onLoadMore() {
	}
}
