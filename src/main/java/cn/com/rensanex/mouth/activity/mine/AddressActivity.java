/*
 * Shows the user's shipping addresses and hands a chosen one back to the caller as an activity
 * result. When a user is logged in (non-zero user id), the list comes from the address-list web
 * service, and default changes and deletions go to the server. Otherwise the list is read from,
 * and deleted in, a local FinalDb table of AddreInfo rows. The list is reloaded in every onResume,
 * and a new default arrives through the handler, which calls UpdateAddress. Both the row click and
 * finish set the result, which carries the entry under "info" or "info1".
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.adapter.AddreAdapter;
import cn.com.rensanex.mouth.adapter.AddressAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddreInfo;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AddressActivity extends BaseActivity {

	@ViewInject(R.id.list_view)
	private ListView mListView;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	private AddressAdapter mAdapter;
	/**
	 * Static, so the last loaded server list outlives this activity instance; finish checks its
	 * size before returning an entry.
	 */
	public static List<AddressInfo> list = new ArrayList<AddressInfo>();
	/**
	 * Static local-mode list; the delete path removes entries from it by position, so it must stay
	 * in step with mAdapter1.
	 */
	public static List<AddreInfo> list1 = new ArrayList<AddreInfo>();
	public AddreAdapter mAdapter1;
	/**
	 * Counts UpdateAddress calls since the last finish; only the second and later calls show the
	 * success toast, and both finish and onItemClick reset it to 0.
	 */
	public static int index = 0;
	AddressInfo addressInfo;
	private Dialog dialog;
	private int tag;

	FinalDb db;
	/**
	 * Message 1 carries the AddressInfo to make the default; it is stored in addressInfo before
	 * UpdateAddress reads that field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				addressInfo = (AddressInfo) msg.obj;
				UpdateAddress();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_address);
		setTitle("收货地址");
		initView();
	}

	public void initView() {
		db = FinalDb.create(this);
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("添加");
		// The caller must pass "tag" as a numeric string; Integer.parseInt throws
		// NumberFormatException for a missing or non-numeric extra.
		tag = Integer.parseInt(getIntent().getStringExtra("tag"));
		mListView.setEmptyView(findViewById(R.id.myText));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate refreshes the list after returning from
		// AddAddressActivity.
		initData();
	}

	private void initData() {
		Log.e("", "--" + application.getUserInfo().getUser_id());
		// A user id of 0 means no logged-in user, which switches every path in this class to the
		// local database.
		if (application.getUserInfo().getUser_id() != 0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("UserID", application.getUserInfo().getUser_id());
			showProgress("正在加载中");
			WebServiceUtils.callWebService(Constant.S_ShippingAddressList, map, new WebServiceUtils.WebServiceCallBack() {
				public void callBack(Object result) {
					dismissProgress();
					// On a null result the progress dialog is already dismissed, so the screen
					// simply keeps its previous list.
					if (result == null) return;
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					int state = bean.getState();
					switch (state) {
					case 1:
						list = JSON.parseArray(bean.getData(), AddressInfo.class);
						mAdapter = new AddressAdapter(mContext, handler);
						mAdapter.setList(list);
						// The adapter marks the entry picked by findAddressID, and finish later
						// returns the adapter's currentIndex entry.
						mAdapter.changeIndex(findAddressID());
						mListView.setAdapter(mAdapter);
						break;
					default:
						break;
					}
				}
			});
		} else {
			list1 = db.findAll(AddreInfo.class);
			Log.e("", "-" + list1.size());
			mAdapter1 = new AddreAdapter(mContext);
			mAdapter1.setList(list1);
			mListView.setAdapter(mAdapter1);
		}
	}

	/**
	 * Returns the first position whose getAddressid() equals its own getAddress_id(), or 0 when
	 * none match or the list is empty, so row 0 is marked by default.
	 */
	private int findAddressID() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAddressid() == list.get(i).getAddress_id()) {
				return i;
			}
		}
		return 0;
	}

	// 修改默认地址

	public void UpdateAddress() {
		// Example: the first call raises index from 0 to 1 and succeeds without a toast; a second
		// call raises it to 2 and shows the toast.
		index++;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("AddressID", addressInfo.getAddress_id());
		map.put("UserID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService(Constant.S_UpdateAddress, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					int state = bean.getState();
					switch (state) {
					case 1:
						if (index > 1)
							showToast("设置默认地址成功");
						// The user's stored default changes only after the server reports state 1.
						application.getUserInfo().setAddress_id(addressInfo.getAddress_id());
						break;

					default:
						break;
					}
				}
			}
		});
	}

	@OnClick(R.id.right_button2)
	public void addClick(View v) {
		Intent intent = new Intent(mContext, AddAddressActivity.class);
		intent.putExtra("tag", "0");
		startActivity(intent);
	};

	@OnItemLongClick(R.id.list_view)
	public boolean onItemLongClickAddress(AdapterView<?> parent, View view, final int position, long id) {
		deleteDialog(position);
		return true;
	}

	@OnItemClick(R.id.list_view)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, SureOrderActivity.class);

		// The same position indexes mAdapter when logged in and mAdapter1 otherwise, matching the
		// adapter that initData installed.
		if (application.getUserInfo().getUser_id() != 0)
			intent.putExtra("info", mAdapter.getItem(position));
		else
			intent.putExtra("info1", mAdapter1.getItem(position));
		// Calling super.finish skips the overridden finish, which would replace this result with
		// the adapter's currently marked entry.
		setResult(Activity.RESULT_OK, intent);
		super.finish();
		index = 0;
	}

	private void deleteDialog(final int position) {
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_delete);
		TextView delete = (TextView) dialog.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			HashMap<String, Object> map;

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (application.getUserInfo().getUser_id() != 0) {
					// The position is captured when the dialog opens, and the removal on success
					// uses that same position.
					AddressInfo info = mAdapter.getItem(position);
					Log.d("info", info.toString());
					map = new HashMap<String, Object>();
					map.put("UserID", application.getUserInfo().getUser_id());
					map.put("Address_ID", info.getAddress_id());
					WebServiceUtils.callWebService(Constant.S_DeleteShippingAddress, map, new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							if (result == null) return;
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							int state = bean.getState();
							switch (state) {
							case 1:
								// The row leaves the list only when the server answers state 1; on
								// any other state or a null result it stays.
								mAdapter.remove(position);
								break;
							default:
								break;
							}
						}
					});
				} else {
					// Local mode: the row is removed from the shared list, the adapter redraws,
					// and the FinalDb record is deleted.
					AddreInfo addinfo = list1.get(position);
					list1.remove(addinfo);
					mAdapter1.notifyDataSetChanged();
					db.delete(addinfo);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void finish() {
		Intent intent = new Intent(mContext, SureOrderActivity.class);
		// Returns the adapter's marked entry only when logged in with a loaded, non-empty list;
		// otherwise no result is set and the caller receives RESULT_CANCELED.
		if (application.getUserInfo().getUser_id() != 0 && mAdapter != null && list.size() > 0) {
			intent.putExtra("info", mAdapter.getItem(mAdapter.currentIndex));
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
		index = 0;
	}
}
