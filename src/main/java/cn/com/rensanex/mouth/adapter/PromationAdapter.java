/*
 * Shows goods entries as rows with name, price and an image loaded by URL through the
 * application's bitmap utilities. The constructor sets the loading and failure placeholder and the
 * bitmap config before any row is bound, and getView then binds each SearchInfo by position with
 * the usual holder reuse.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mozu.R;

public class PromationAdapter extends BaseListAdapter<SearchInfo> {

	private int ad = 0;
	
	public PromationAdapter(Context context) {
		super(context);
		application.bitmapUtils.configDefaultLoadingImage(R.drawable.default_bg2);
		application.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_bg2);
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		application.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_promation, null);
			viewHolder = new ViewHolder();
			viewHolder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			viewHolder.tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			viewHolder.ivImageUrl = (ImageView)convertView.findViewById(R.id.ivImageUrl);
			// Checked only when a row is inflated: inside ProductDetailActivity the detail line is
			// hidden and name and price shrink to 12sp, and recycled rows keep those settings.
			if (mContext instanceof ProductDetailActivity) {
				viewHolder.tvDetail.setVisibility(View.GONE);
				viewHolder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		SearchInfo info = mList.get(position);
		viewHolder.tvName.setText(info.getGoods_name());
		viewHolder.tvPrice.setText("￥"+info.getShop_price());
		// The image URL is Constant.IMAGE_URL with the goods image path appended; the placeholder
		// set in the constructor shows while it loads and if it fails.
		application.bitmapUtils.display(viewHolder.ivImageUrl, Constant.IMAGE_URL+info.getGoods_img());
		Log.e("", "path==http://www.shop.example/"+info.getGoods_img());
		return convertView;
	}

	static class ViewHolder {
		TextView tvPrice;
		TextView tvDetail;
		TextView tvName;
		ImageView ivImageUrl;
	}
}
