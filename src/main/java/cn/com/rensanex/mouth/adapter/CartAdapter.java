/*
 * Binds cart rows and turns row taps into messages for the owning handler. Quantity changes go to
 * the S_UpdateCartNumber web service first. Only after the server answers with state 1 do the
 * item's goods_number and the row's field change. Each row's tick follows the item's own selected
 * flag. The caller's listSelect decides whether a quantity change also sends a unit-price message.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车 ListViewAdapter. Sends CartFragment's handler 5 (toggle: obj row view, arg1 position),
 * 3 (delete: obj row, arg1 position) and, for a selected row whose quantity changed, 2 or 1
 * (add or subtract the unit price, obj Double).
 */
public class CartAdapter extends BaseListAdapter<AddCartInfo> {
	/**
	 * The caller's list of selected items, held by reference and only read here through contains.
	 */
	private List<AddCartInfo> listSelect;
	private Handler handler;

	public CartAdapter(Context context, List<AddCartInfo> listSelect, Handler handler) {
		super(context);
		this.listSelect = listSelect;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cart, null);
		}
		// Kept final so the toggle listener sends the very view object this row was bound to.
		final View row = convertView;
		final AddCartInfo info = mList.get(position);
		ImageView selected = (ImageView) row.findViewById(R.id.selected);
		// selectOne reads this state: tagged and shown when selected, untagged and hidden when not
		if (info.isSelected()) {
			selected.setVisibility(View.VISIBLE);
			selected.setTag(position);
		} else {
			selected.setVisibility(View.GONE);
			selected.setTag(null);
		}
		((TextView) row.findViewById(R.id.tvGoodName)).setText(info.getGoods_name());
		((TextView) row.findViewById(R.id.tvGoodsPrice)).setText("￥" + info.getGoods_price());
		final EditText number = (EditText) row.findViewById(R.id.tvGoodNumber);
		number.setText(info.getGoods_number() + "");
		application.bitmapUtils.display(row.findViewById(R.id.imageUrl), Constant.IMAGE_URL + info.getGoods_img());
		row.findViewById(R.id.cart_item_select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggle message carries the row view as obj and the position in arg1.
				Message msg = handler.obtainMessage(5, position, 0, row);
				handler.sendMessage(msg);
			}
		});
		row.findViewById(R.id.cart_delete_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The delete message carries the AddCartInfo itself as obj, with the position in
				// arg1.
				handler.sendMessage(handler.obtainMessage(3, position, 0, info));
			}
		});
		row.findViewById(R.id.key_jian).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The minus button stops at 1; at quantity 1 no request is sent.
				if (info.getGoods_number() > 1) {
					updateNumber(info, info.getGoods_number() - 1, number);
				}
			}
		});
		row.findViewById(R.id.add_product).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CartFragment holds mozu goods at one piece
				if ("1".equals(info.getIs_mozu())) {
					application.showToast("该商品只能购买一件");
				} else {
					// Other goods have no upper limit here; if the server refuses, its msg is
					// shown as a toast.
					updateNumber(info, info.getGoods_number() + 1, number);
				}
			}
		});
		return row;
	}

	private void updateNumber(final AddCartInfo info, final int count, final EditText number) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		int userId = application.getUserInfo().getUser_id();
		map.put("Goods_ID", info.getGoods_id());
		map.put("Goods_Number", count);
		map.put("UserID", userId);
		// A guest (user id 0) is identified by DEVICE_ID; a signed-in user sends an empty
		// session_id.
		map.put("session_id", userId == 0 ? application.DEVICE_ID : "");
		WebServiceUtils.callWebService(Constant.S_UpdateCartNumber, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result == null) {
					application.showToast("网络连接失败");
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() != 1) {
					application.showToast(bean.getMsg());
					return;
				}
				// Computed before setGoods_number, because afterwards the comparison could never
				// be true. A change from 3 to 4 gives 2 (add); a change from 3 to 2 gives 1
				// (subtract).
				int what = count > info.getGoods_number() ? 2 : 1;
				info.setGoods_number(count);
				number.setText(count + "");
				if (listSelect.contains(info)) {
					// Each step changes the quantity by exactly one, so one unit price is the
					// right delta. Unselected items send nothing. Double.parseDouble throws if
					// goods_price is not numeric.
					handler.sendMessage(handler.obtainMessage(what, Double.parseDouble(info.getGoods_price())));
				}
			}
		});
	}
}
