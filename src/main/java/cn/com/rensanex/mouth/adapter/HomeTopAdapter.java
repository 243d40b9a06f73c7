/*
 * Pager adapter for the home top carousel. Each page is a new ImageView loaded from HOME_IMAGE_URL
 * plus ad_code, and a tap opens PromotionActivity with the ad's shopid_str. Pages are not
 * recycled. instantiateItem adds the view and returns it as its own key, and destroyItem removes
 * that same view.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.HomeCenterInfo;

import java.util.List;

/**
 * 首页顶部广告轮播, 点击打开该广告的商品
 */
public class HomeTopAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * The caller's list, kept as given. After it changes, notifyDataSetChanged is needed before
	 * the pager sees the new count.
	 */
	private List<HomeCenterInfo> mList;

	public HomeTopAdapter(Context context, List<HomeCenterInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The keys returned by instantiateItem are the page views themselves.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HomeCenterInfo info = mList.get(position);
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ZFApplication.getInstance().bitmapUtils.display(imageView, Constant.HOME_IMAGE_URL + info.getAd_code());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PromotionActivity.class);
				intent.putExtra("promotion", info.getShopid_str());
				mContext.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
