/*
 * Shows a list of promotions fetched from the ad web service with a fixed isapp_position
 * parameter. Tapping a row opens PromotionActivity and passes that row's shop id string as the
 * "promotion" extra. The progress dialog is shown in onCreate and closed once the callback runs,
 * whether or not a result came back.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.HomeCenterAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.HashMap;
import java.util.List;

/**
 * 热门活动 
 */
public class HotActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.hot_Listview)
	private ListView mlistview;
	
	private HomeCenterAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		// Injects fields and the annotated click handler against the activity's own content view,
		// which is why setContentView must come first.
		ViewUtils.inject(this);
		setTitle("热门活动");
		
		mAdapter = new HomeCenterAdapter(mContext);
		mlistview.setAdapter(mAdapter);
		
		showProgress("正在加载数据...");
		
		homeCenter();
	}


	public void homeCenter() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isapp_position", 1);
		WebServiceUtils.callWebService(Constant.S_Ad, map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						dismissProgress();
						// A null result only closes the dialog and leaves the list empty.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							
							// The data field is parsed without checking the reply state.
							List<HomeCenterInfo> list = JSON.parseArray(bean.getData(), HomeCenterInfo.class);
							mAdapter.setList(list);
						}
					}
				});
	}


	@Override
	@OnItemClick(R.id.hot_Listview)
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Intent i = new Intent(mContext, PromotionActivity.class);
		i.putExtra("promotion",
				mAdapter.getList().get(arg2).getShopid_str());
		startActivity(i);

	}

}
