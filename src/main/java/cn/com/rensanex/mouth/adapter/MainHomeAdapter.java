/*
 * Shows entries from two parallel arrays, an image resource id and a title per position, each as
 * one text view with the image drawn above the label.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.rensanex.mozu.R;

public class MainHomeAdapter extends BaseAdapter {
	private int[] ImageID;
	private String[] title;
	private Resources resource;
	private LayoutInflater inflater;

	public MainHomeAdapter(Context context, int[] ImageID, String[] title) {
		this.ImageID = ImageID;
		this.title = title;
		resource = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The item count comes from the image array alone, so the title array must be at least as long
	 * or getView throws for the extra positions.
	 */
	@Override
	public int getCount() {
		return ImageID.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder h = null;
		if (v == null) {
			v = inflater.inflate(R.layout.main_home_item, null);
			h = new Holder();
			h.tv = (TextView) v.findViewById(R.id.mian_home_item_tv);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		h.tv.setText(title[position]);
		// The second of the four drawable slots is the top one, so the icon sits above the text at
		// its intrinsic size.
		h.tv.setCompoundDrawablesWithIntrinsicBounds(null,
				resource.getDrawable(ImageID[position]), null, null);
		return v;
	}

	static class Holder {
		public TextView tv;
	}
}
