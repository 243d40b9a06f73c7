/*
 * Builds each home bottom block. It has one large and two small promotion images, each opening
 * PromotionActivity with its own shop id string. It also has up to five category labels that open
 * SearchResultActivity with the label as the keyword. Images load from HOME_IMAGE_URL plus the
 * model's file name.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.activity.search.SearchResultActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.HomeButtomModel;
import cn.com.rensanex.mozu.R;

/**
 * 首页底部: 一张大图和两张小图打开促销商品, 分类名打开搜索结果
 */
public class HomeButtomAdapter extends BaseListAdapter<HomeButtomModel> {

	/**
	 * Five fixed label slots; any categories past the fifth are not shown.
	 */
	private static final int[] TYPE_IDS = { R.id.item_buttom_type1, R.id.item_buttom_type2,
			R.id.item_buttom_type3, R.id.item_buttom_type4, R.id.item_buttom_type5 };

	public HomeButtomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_buttom, null);
		}
		HomeButtomModel model = mList.get(position);
		showImage(convertView.findViewById(R.id.item_home_buttom_large), model.getImgLarge(), model.getShopid_str_left());
		showImage(convertView.findViewById(R.id.item_home_buttom_small_1), model.getImgSmall_1(), model.getShopid_str_r1());
		showImage(convertView.findViewById(R.id.item_home_buttom_small_2), model.getImgSmall_2(), model.getShopid_str_r2());
		String[] names = model.getCategoryName();
		for (int i = 0; i < TYPE_IDS.length; i++) {
			TextView tv = (TextView) convertView.findViewById(TYPE_IDS[i]);
			// A recycled view may come from a block with more categories, so unused slots are
			// hidden and used ones made visible again. With 3 names, slots 1 to 3 show and slots 4
			// and 5 hide.
			if (names == null || i >= names.length) {
				tv.setVisibility(View.GONE);
				continue;
			}
			// A final copy per slot, so each listener searches for its own name.
			final String name = names[i];
			tv.setVisibility(View.VISIBLE);
			tv.setText(name);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SearchResultActivity.class);
					intent.putExtra("keyword", name);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Loads the image and sets a click that passes shopids as the promotion extra, replacing any
	 * listener from an earlier bind.
	 */
	private void showImage(View view, String img, final String shopids) {
		application.bitmapUtils.display(view, Constant.HOME_IMAGE_URL + img);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PromotionActivity.class);
				intent.putExtra("promotion", shopids);
				mContext.startActivity(intent);
			}
		});
	}
}
