/*
 * Shows a list of keywords, one text row each, using the list and inflater held by the base
 * adapter; recycled rows reuse their cached holder.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.model.KeywordInfo;
import cn.com.rensanex.mozu.R;

public class KeyWordAdapter extends BaseListAdapter<KeywordInfo>{

	public KeyWordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the text view lookup so a recycled row skips findViewById; it is kept
		// on the row as its tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_keyword, null);
			viewHolder = new ViewHolder();
			viewHolder.keyname = (TextView)convertView.findViewById(R.id.keyname);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		KeywordInfo info = mList.get(position);
		viewHolder.keyname.setText(info.getKeyword());
		return convertView;
	}
	static class ViewHolder {
		TextView keyname;
	}
}
