/*
 * Shows one ad image per row of the hot-activity list, loaded from HOME_IMAGE_URL plus the ad_code
 * of the row's HomeCenterInfo. No clicks are set here.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mozu.R;

/**
 * 热门活动的广告图片
 */
public class HomeCenterAdapter extends BaseListAdapter<HomeCenterInfo> {

	public HomeCenterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_home_center, null);
		}
		// ad_code is used as the image path under HOME_IMAGE_URL.
		application.bitmapUtils.display(convertView.findViewById(R.id.imageUrl),
				Constant.HOME_IMAGE_URL + mList.get(position).getAd_code());
		return convertView;
	}
}
