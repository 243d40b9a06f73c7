/*
 * Lists member-area goods by passing the "member" key to the shared PromotionActivity.loadGoods
 * loader, which fills the adapter asynchronously. Tapping a row opens that product through
 * PromotionActivity.showDetail.
 */
package cn.com.rensanex.mouth.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.ActivityProductsAdapter;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

/**
 * 会员专区
 */
public class MemberAreaActivity extends BaseActivity {

	@ViewInject(R.id.member_goods_lv)
	private ListView mListView;

	private ActivityProductsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_member_area);
		setTitle("会员专区");
		mAdapter = new ActivityProductsAdapter(new Handler(), mContext);
		mListView.setAdapter(mAdapter);
		PromotionActivity.loadGoods(this, "member", mAdapter);
	}

	@OnItemClick(R.id.member_goods_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem reads from the list last set by loadGoods, so the row position and the product
		// stay aligned.
		PromotionActivity.showDetail(this, mAdapter.getItem(position));
	}
}
