/*
 * Lets the user pick a region from a list fetched from the cascade web service. The district
 * passed in the intent is shown as the current location. The region list comes from a query with a
 * fixed parent id and region type. Tapping a row stores the region name in the static name field
 * and writes its first three characters into HomeFragment's address label. The screen then closes.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//检索城市
public class MapsActivity extends BaseActivity{
	
	private String city;
	private String district;
	/**
	 * Starts empty and is replaced when the reply arrives, so taps index into the latest loaded
	 * list.
	 */
	List<CascadeInfo> list = new ArrayList<CascadeInfo>();
	private ListView cityListView;
	/**
	 * Static, so the last region picked stays readable from other classes after this activity
	 * finishes.
	 */
	public static String name;
	private TextView textView;
	private CascadeAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		cityListView =(ListView) findViewById(R.id.cityListView);
		textView =(TextView) findViewById(R.id.location);
		setTitle("我的位置");
		getProvince();
		
	}

	private void getProvince() {
		Intent intent = getIntent();
		textView.setText(intent.getStringExtra("district"));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", 11);
		map.put("Region_Type", 2);
		WebServiceUtils.callWebService(Constant.S_Cascade, map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result == null) return;
						Bean bean = JSON.parseObject(result.toString(),
								Bean.class);
						// Only state 1 fills the list; any other state leaves it empty with no
						// message.
						switch (bean.getState()) {
						case 1:
							list = JSON.parseArray(bean.getData(),
									CascadeInfo.class);
							// A new adapter is built for each successful reply and then attached
							// to the list view.
							mAdapter = new CascadeAdapter(mContext);
							mAdapter.setList(list);
							cityListView.setAdapter(mAdapter);
							break;
						}
					}
				});
		// The click listener is attached at once, before the request returns; no rows exist to tap
		// until the adapter is set.
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				name = list.get(position).getRegion_name();
				textView.setText(name);
				// Only the first three characters of the region name are shown in the home
				// screen's address label, while the full name goes to this screen's label.
				HomeFragment.tvAddress.setText(name.substring(0,3));
				finish();
			}
		});
	}

	
}
