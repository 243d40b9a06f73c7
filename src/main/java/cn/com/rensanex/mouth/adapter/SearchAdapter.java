/*
 * Binds goods rows with shop price, struck-through market price and image, and passes buy taps to
 * the handler. getView stores the current row's item and holder in the fields info and viewHolder,
 * and showShopPrice reads both. showShopPrice must therefore run after both are set for the same
 * row. It also writes the shown price back into the item, which the button later sends through
 * getPrice.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mozu.R;

import java.text.DecimalFormat;

/**
 * Goods rows. The row's button sends what=0 (obj = price, arg1 = row) to the handler, which
 * answers with cartList(info); that counts the goods into the cart and sends what=1.
 */
public class SearchAdapter extends BaseListAdapter<SearchInfo> {

	protected Handler handler;
	/**
	 * Per-bind state shared by getView and showShopPrice; it holds the row being bound only during
	 * one getView call.
	 */
	protected SearchInfo info;
	protected ViewHolder viewHolder;
	/**
	 * "0.##" drops trailing zeros and keeps at most two decimals: 12.50 shows as 12.5, 12.0 as 12
	 * and 3.456 as 3.46.
	 */
	protected DecimalFormat df = new DecimalFormat("0.##");

	public SearchAdapter(Handler handler, Context context) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		info = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.tvGoods_name = (TextView) convertView.findViewById(R.id.activity_tv1);
			viewHolder.shop_price = (TextView) convertView.findViewById(R.id.activity_tv2);
			viewHolder.market_price = (TextView) convertView.findViewById(R.id.activity_tv3);
			viewHolder.special_price = (TextView) convertView.findViewById(R.id.activity_tv4);
			viewHolder.payBtn = (Button) convertView.findViewById(R.id.activity_pay);
			viewHolder.ivImageUrl = (ImageView) convertView.findViewById(R.id.activity_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs after the holder lookup so it writes to this row's views, and before any click so
		// info's price is set.
		showShopPrice();
		viewHolder.tvGoods_name.setText(info.getGoods_name());
		// setFlags replaces all paint flags with strike-through plus anti-alias, and is applied
		// again on every bind.
		viewHolder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHolder.market_price.setText("￥" + df.format(info.getMarket_price()));
		application.bitmapUtils.display(viewHolder.ivImageUrl, Constant.IMAGE_URL + info.getGoods_img());
		viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mList at click time rather than the info field, which by then holds
				// whichever row was bound last.
				handler.sendMessage(handler.obtainMessage(0, position, 0, mList.get(position).getPrice()));
			}
		});
		return convertView;
	}

	/** Shows the shop price of the current row and makes it the row's price. */
	protected void showShopPrice() {
		viewHolder.shop_price.setText("￥" + df.format(info.getShop_price()));
		viewHolder.market_price.setVisibility(View.VISIBLE);
		viewHolder.special_price.setVisibility(View.GONE);
		// The price is stored as the text of the double, so 12.5 becomes "12.5".
		info.setPrice(info.getShop_price() + "");
	}

	/** The goods go to the cart: one more in the badge count, then what=1 to the handler. */
	public void cartList(SearchInfo info) {
		// cartNum is the application-wide count, raised before the handler hears of the goods.
		application.cartNum++;
		handler.sendMessage(handler.obtainMessage(1, info));
	}

	static class ViewHolder {
		TextView tvGoods_name, shop_price, market_price, special_price;
		Button payBtn;
		ImageView ivImageUrl;
	}
}
