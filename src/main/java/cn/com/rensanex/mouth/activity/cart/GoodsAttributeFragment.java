/*
 * Fetches a goods item's attributes from S_Attribute using the "id" argument, and inflates one
 * name/value row per JSON entry into desc_ll. The request starts in onCreateView, and the rows are
 * filled later when the callback runs. The callback drops the answer if the fragment has lost its
 * activity by then.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 商品属性 tab: the S_Attribute name/value rows of the goods in the "id" argument.
 */
public class GoodsAttributeFragment extends BaseFragment {
	private LinearLayout rows;
	/**
	 * Kept from onCreateView so the callback can inflate rows after that method has returned.
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_goods_attribute, container, false);
		rows = (LinearLayout) view.findViewById(R.id.desc_ll);
		loadAttribute(getArguments().getString("id"));
		return view;
	}

	private void loadAttribute(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Goods_ID", id);
		WebServiceUtils.callWebService(Constant.S_Attribute, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				// getActivity() returns null once the fragment is detached; the answer is then
				// dropped instead of touching views that are gone.
				if (result == null || getActivity() == null) {
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() != 1) {
					return;
				}
				JSONArray array = JSON.parseArray(bean.getData());
				// Cleared first so that a repeated load replaces the rows instead of adding
				// duplicates.
				rows.removeAllViews();
				for (int i = 0; i < array.size(); i++) {
					JSONObject attr = array.getJSONObject(i);
					View row = inflater.inflate(R.layout.listitem_attribute, rows, false);
					((TextView) row.findViewById(R.id.attr_name)).setText(attr.getString("attr_name"));
					((TextView) row.findViewById(R.id.attr_value)).setText(attr.getString("attr_value"));
					rows.addView(row);
				}
			}
		});
	}
}
