/*
 * Lists saved addresses and shows each one as its province, city, place and street text joined
 * together. An edit icon opens AddAddressActivity with that address.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.mine.AddAddressActivity;
import cn.com.rensanex.mouth.model.AddreInfo;
import cn.com.rensanex.mozu.R;

/**
 * provice ListViewAdapter
 * 
 */
public class AddreAdapter extends BaseListAdapter<AddreInfo> {
	/**
	 * One listener serves every row, because the address to edit is read from the clicked view's
	 * tag; it passes "tag" = "2" along with the AddreInfo.
	 */
	private View.OnClickListener editOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AddreInfo info = (AddreInfo) v.getTag();
			Intent intent = new Intent(mContext, AddAddressActivity.class);
			intent.putExtra("tag", "2");
			intent.putExtra("info", info);
			mContext.startActivity(intent);

		}
	};

	public AddreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_addre, null);

			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.btn_edit_address);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AddreInfo bean = mList.get(position);

		// The parts are joined with no separators.
		viewHolder.address.setText(bean.getProviceName() + bean.getCityName() + bean.getPlacename()
				+ bean.getAddress());
		viewHolder.name.setText(bean.getConsignee());
		viewHolder.mobile.setText(bean.getTel());
		// The tag is reset on every bind, so a recycled icon always edits the address of the row
		// it now shows.
		viewHolder.edit.setTag(bean);
		viewHolder.edit.setOnClickListener(editOnClickListener);

		return convertView;
	}

	static class ViewHolder {
		TextView address;
		TextView name;
		TextView mobile;
		ImageView edit;
	}
}
