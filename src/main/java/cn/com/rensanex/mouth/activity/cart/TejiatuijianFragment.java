package cn.com.rensanex.mouth.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 特价推荐 cart tab: the S_AdCommodity goods of position ad, each opening ProductDetailActivity.
 */
public class TejiatuijianFragment extends BaseFragment implements AdapterView.OnItemClickListener {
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
		loadGoods();
		return view;
	}

	private void loadGoods() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Ad", ad);
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_AdCommodity", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1) {
						mAdapter.setList(JSON.parseArray(bean.getData(), SearchInfo.class));
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchInfo info = (SearchInfo) mAdapter.getItem(position);
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("index", application.getUser_2().getUser_id() != 0 ? 0 : 1);
		intent.putExtra("price", "￥" + info.getShop_price());
		startActivity(intent);
	}
}
