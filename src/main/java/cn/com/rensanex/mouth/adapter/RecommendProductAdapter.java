/*
 * Pages through a fixed list of prebuilt views: each page is simply the view at its position,
 * added to the pager when created and removed when destroyed.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.rensanex.mouth.ZFApplication;

import java.util.List;

public class RecommendProductAdapter extends PagerAdapter {
	private List<View> gridList;
	Context context;
	ZFApplication application;

	// 构造函数
	public RecommendProductAdapter(Context context, List<View> list) {
		this.gridList = list;
		this.context = context;
		application = (ZFApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough to match a page to its view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(gridList.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(gridList.get(position));
		return gridList.get(position);
	}
}
