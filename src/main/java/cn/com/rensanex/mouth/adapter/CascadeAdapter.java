/*
 * Region list adapter: each row shows only the region_name of its CascadeInfo in a
 * listitem_cascade view, which is reused when the list passes one back.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mozu.R;

/**
 * 地区级联列表
 */
public class CascadeAdapter extends BaseListAdapter<CascadeInfo> {

	public CascadeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of listitem_cascade are not
			// applied.
			convertView = mInflater.inflate(R.layout.listitem_cascade, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(mList.get(position).getRegion_name());
		return convertView;
	}
}
