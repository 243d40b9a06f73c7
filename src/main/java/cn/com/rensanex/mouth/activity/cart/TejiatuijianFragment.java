/*
 * Lists the goods of one S_AdCommodity position. onCreateView builds a PromationAdapter and hands
 * it, with the ad key, to PromotionActivity.loadGoods. Tapping a row passes the adapter's item to
 * PromotionActivity.showDetail.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mozu.R;

/**
 * 特价推荐 cart tab: the S_AdCommodity goods of position ad, each opening ProductDetailActivity.
 */
public class TejiatuijianFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Subclasses such as CoudantuijianFragment replace this in their constructor, before
	 * onCreateView reads it.
	 */
	protected String ad = "special";
	private PromationAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.only_goods_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.goods_list_lv);
		listView.setEmptyView(view.findViewById(R.id.goods_list_empty));
		mAdapter = new PromationAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Loading starts on every onCreateView, so a recreated view fetches again into a new
		// adapter.
		PromotionActivity.loadGoods(mAct, ad, mAdapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PromotionActivity.showDetail(mAct, mAdapter.getItem(position));
	}
}
