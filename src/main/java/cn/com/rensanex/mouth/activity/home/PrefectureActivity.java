/*
 * Fills the promotion list for one ad position. load first asks S_Ad for the entries at the
 * position given by "ad", joins their shopid_str values with commas and hands that string to the
 * shared loadGoods. It runs as the override that PromotionActivity.onCreate calls, so mAdapter
 * already exists.
 */
package cn.com.rensanex.mouth.activity.home;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 广告位 "ad" 的商品专区
 */
public class PrefectureActivity extends PromotionActivity {

	@Override
	protected void load() {
		// A missing extra defaults to position 0.
		int ad = getIntent().getIntExtra("ad", 0);
		mAdapter.setAd(ad);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isapp_position", ad);
		WebServiceUtils.callWebService(Constant.S_Ad, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					StringBuilder ids = new StringBuilder();
					for (HomeCenterInfo info : JSON.parseArray(JSON.parseObject(result.toString(), Bean.class).getData(), HomeCenterInfo.class)) {
						// The comma goes only between items, so shop ids "12" and "34" give
						// "12,34". A null result loads nothing and shows no message, and no
						// progress dialog covers this first call.
						ids.append(ids.length() == 0 ? "" : ",").append(info.getShopid_str());
					}
					loadGoods(PrefectureActivity.this, ids.toString(), mAdapter);
				}
			}
		});
	}
}
