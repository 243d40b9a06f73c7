/*
 * Renders one row per order with its number, amount, time and three status labels, and wires two
 * buttons that open order screens. Each bind reads the OrderInfo at the position, maps its integer
 * order, shipping and payment codes to fixed label strings, and sets fresh click listeners that
 * capture that same OrderInfo. Both buttons hand the order to the next screen under the extra key
 * "info".
 */
package cn.com.rensanex.mouth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.OrderDetailsActivity;
import cn.com.rensanex.mouth.activity.mine.OrderWuliuActivity;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mozu.R;

public class OrderAdapter extends BaseListAdapter<OrderInfo> {

	public OrderAdapter(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once at inflation and cached in the holder stored as the row tag,
		// since a recycled row comes back with the same tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_order, null);
			viewHolder = new ViewHolder();
			viewHolder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			viewHolder.order_money = (TextView)convertView.findViewById(R.id.order_money);
			viewHolder.order_addtime = (TextView)convertView.findViewById(R.id.order_addtime);
			viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			viewHolder.orderDetailsBtn = (Button) convertView.findViewById(R.id.orderDetailsBtn);
			viewHolder.orderWuliuBtn = (Button)convertView.findViewById(R.id.orderWuliuBtn);
			viewHolder.shopping_status = (TextView) convertView.findViewById(R.id.shopping_status);
			viewHolder.pay_status = (TextView) convertView.findViewById(R.id.pay_status);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture it; because listeners are
		// replaced on every bind, a recycled button always acts on the order now shown.
		final OrderInfo info = mList.get(position);
		viewHolder.order_sn.setText(info.getOrder_sn());
		viewHolder.order_money.setText("￥"+info.getGoods_amount());
		viewHolder.order_addtime.setText(info.getAdd_time());
		// Codes 0 to 4 each set a label; any other code leaves unchanged whatever text the
		// recycled row showed before.
		switch (info.getOrder_status()) {
		case 0:
			viewHolder.order_status.setText("未确认");
			break;
		case 1:
			viewHolder.order_status.setText("已确认");
			break;
		case 2:
			viewHolder.order_status.setText("已取消");
			break;
		case 3:
			viewHolder.order_status.setText("无效");
			break;
		case 4:
			viewHolder.order_status.setText("退货");
			break;
		default:
			break;
		}
		Log.e("", "=-=-=-=-   "+info.getShipping_status());
		// Shipping codes 0 to 3 each set a label; codes 1 and 2 are also the ones the second
		// button accepts below.
		switch (info.getShipping_status()) {
		case 0:
			viewHolder.shopping_status.setText("未发货");
			break;
		case 1:
			viewHolder.shopping_status.setText("已发货");
			break;
		case 2:
			viewHolder.shopping_status.setText("已收货");
			break;
		case 3:
			viewHolder.shopping_status.setText("备货中");
		default:
			break;
		}
		switch (info.getPay_status()) {
		case 0:
			viewHolder.pay_status.setText("未付款");
			break;
		case 1:
			viewHolder.pay_status.setText("付款中");
			break;
		case 2:
			viewHolder.pay_status.setText("已付款");
		default:
			break;
		}
		viewHolder.orderDetailsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("info", info);
				mContext.startActivity(intent);
			}
		});
		viewHolder.orderWuliuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only shipping codes 1 and 2 open OrderWuliuActivity; any other code shows a
				// toast instead, which casts the context, so this branch needs the adapter to be
				// built with a BaseActivity.
				if (info.getShipping_status() == 1|| info.getShipping_status() == 2) {
					Intent intent = new Intent(mContext, OrderWuliuActivity.class);
					intent.putExtra("info", info);
					mContext.startActivity(intent);
				}else {
					((BaseActivity)mContext).showToast("未发货");
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView order_sn;
		TextView order_money;
		TextView order_addtime;
		TextView order_status;
		TextView shopping_status;
		TextView pay_status;
		Button orderDetailsBtn;
		Button orderWuliuBtn;
	}

}
