/*
 * Address list with one selectable row. Tapping a row's check area toggles currentIndex through
 * changeIndex, which rebinds the visible rows. The selected row shows its check mark, and while it
 * is bound it posts its AddressInfo to the Handler as a what=1 message. An edit icon opens
 * AddAddressActivity and resets AddressActivity.index to 0.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.mine.AddAddressActivity;
import cn.com.rensanex.mouth.activity.mine.AddressActivity;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mozu.R;

/**
 * 地址列表 ListViewAdapter
 * 
 */
public class AddressAdapter extends BaseListAdapter<AddressInfo> {
	/**
	 * -1 means nothing is selected; the field is public, so the host can read it or preset it.
	 */
	public int currentIndex = -1;
	/**
	 * Must be non-null, because a message is sent every time the selected row is bound, which can
	 * deliver the same address many times as the list redraws.
	 */
	private Handler handler;
	private View.OnClickListener editOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AddressInfo info = (AddressInfo) v.getTag();
			Intent intent = new Intent(mContext, AddAddressActivity.class);
			intent.putExtra("tag", "2");
			intent.putExtra("info", info);
			mContext.startActivity(intent);
			// Runs after startActivity is called, so the static index is already 0 when the edit
			// screen's result comes back to AddressActivity.
			AddressActivity.index = 0;
		}
	};

	public AddressAdapter(Context context,Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_address, null);

			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.btn_edit_address);
			viewHolder.cb = (ImageView) convertView.findViewById(R.id.checkid);
			viewHolder.ib = (ImageView) convertView.findViewById(R.id.check_ib);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AddressInfo bean = mList.get(position);

		viewHolder.address.setText(bean.getPrivoceName() + bean.getCityName() + bean.getDinstrictName()
				+ bean.getAddress());
		viewHolder.name.setText(bean.getConsignee());
		viewHolder.mobile.setText(bean.getTel());
		viewHolder.edit.setTag(bean);
		viewHolder.edit.setOnClickListener(editOnClickListener);
		// A new listener is made on each bind so that it captures this row's current position.
		viewHolder.ib.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				changeIndex(position);
			}
		});
		// 标记当前选中
		if (position == currentIndex) {
			viewHolder.cb.setVisibility(View.VISIBLE);
			Message message = new Message();
			message.what = 1;
			message.obj = bean;
			handler.sendMessage(message);
		} else {
			viewHolder.cb.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	//改变标记
	public void changeIndex(int position){
		// Toggles the selection: with currentIndex 2, tapping row 2 gives -1 and tapping row 3
		// gives 3.
		if(currentIndex != position){
			currentIndex = position;
		}else{
			currentIndex = -1;
		}
		// Rebinds the visible rows, so the old mark hides, the new mark shows, and the new
		// selection is posted to the handler.
		notifyDataSetChanged();
	}
	

	static class ViewHolder {
		TextView address;
		TextView name;
		TextView mobile;
		ImageView edit;
		ImageView cb;
		ImageView ib;
	}
}
