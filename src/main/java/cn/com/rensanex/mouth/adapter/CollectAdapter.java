/*
 * Binds favourite goods rows and lets each row remove its goods from favourites. The row button
 * calls S_CallOffCollectGoods with the user id, the goods id and Is_attention 1. On state 1 it
 * shows a toast and sends what=1 to the handler. The adapter's own list is left as it is, so the
 * row only disappears when the handler's owner reloads.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 收藏列表 ListViewAdapter: un-collecting a row tells the handler what=1 to reload.
 */
public class CollectAdapter extends BaseListAdapter<SearchInfo> {
	private Handler handler;

	public CollectAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_collect, null);
		}
		// Captured for the click listener. getView sets a new listener on every bind, so a
		// recycled view always acts on the goods it now shows.
		final SearchInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.goodsName)).setText(info.getGoods_name());
		((TextView) convertView.findViewById(R.id.shop_price)).setText("￥" + info.getShop_price());
		((TextView) convertView.findViewById(R.id.market_price)).setText("￥" + info.getMarket_price());
		application.bitmapUtils.display(convertView.findViewById(R.id.goodsImage), Constant.IMAGE_URL + info.getGoods_img());
		convertView.findViewById(R.id.listitem_collect_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("UserID", application.getUserInfo().getUser_id());
				map.put("Goods_ID", info.getGoods_id());
				map.put("Is_attention", 1);
				WebServiceUtils.callWebService(Constant.S_CallOffCollectGoods, map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A null result (call failed) shows nothing. A reply with any state other
						// than 1 shows the failure toast.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								application.showToast("取消收藏成功");
								// The item is not removed here; what=1 is the only signal that the
								// list changed.
								handler.sendEmptyMessage(1);
							} else {
								application.showToast("取消收藏失败");
							}
						}
					}
				});
			}
		});
		return convertView;
	}
}
