/*
 * Pager adapter for a product's image gallery. Each page inflates viewpager_item and loads
 * IMAGE_URL plus the CommodityInfo's img_url. The inflated view is also the page key:
 * isViewFromObject matches it, and destroyItem removes it.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.CommodityInfo;
import cn.com.rensanex.mozu.R;

import java.util.List;

/**
 * 商品详情轮播图片 PagerAdapter
 */
public class ProductAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private List<CommodityInfo> list;

	public ProductAdapter(Context context, List<CommodityInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false, so the view comes back unattached but with the container's layout
		// params. It is then added exactly once below.
		View view = mInflater.inflate(R.layout.viewpager_item, container, false);
		ZFApplication.getInstance().bitmapUtils.display(view.findViewById(R.id.image), Constant.IMAGE_URL + list.get(position).getImg_url());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
