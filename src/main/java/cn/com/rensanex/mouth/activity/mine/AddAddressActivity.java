/*
 * Creates or edits a shipping address: consignee, phone, free-text street and a
 * province/city/district chain picked from S_Cascade dialogs. regionIds holds the chosen id per
 * level, with 0 meaning unset, and regionTvs holds the matching text views in the same order, so
 * picking a level clears every level below it. Saving takes one of two paths: with user_id 0 the
 * address is stored locally through FinalDb as an AddreInfo, otherwise it is posted to the server,
 * as an update when a server AddressInfo is being edited.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddreInfo;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 新增/编辑收货地址 ("tag" "0" 新增, "2" 编辑 "info")
 */
public class AddAddressActivity extends BaseActivity {
	@ViewInject(R.id.consignee)
	private EditText consignee;
	@ViewInject(R.id.tel)
	private EditText tel;
	@ViewInject(R.id.province)
	private TextView province;
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.district)
	private TextView district;
	@ViewInject(R.id.address)
	private EditText address;

	/**
	 * Set only when editing a server address; its presence picks the update endpoint and adds
	 * Address_ID.
	 */
	private AddressInfo info;
	/**
	 * Set only when editing a locally stored address; its presence makes a local save update that
	 * row instead of inserting a new one.
	 */
	private AddreInfo info1;
	private FinalDb finalDb;
	/**
	 * Index 0 is province, 1 city, 2 district; 0 means not chosen.
	 */
	private int[] regionIds = new int[3];
	private TextView[] regionTvs;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_addaddress);
		// Same order as regionIds, so one level index selects both the id and its label.
		regionTvs = new TextView[] { province, city, district };
		finalDb = FinalDb.create(this);
		Serializable s = getIntent().getSerializableExtra("info");
		// Edit mode needs tag "2" and a non-null info; any other combination opens an empty form.
		if ("2".equals(getIntent().getStringExtra("tag")) && s != null) {
			setTitle("编辑收货地址");
			// Anything that is not an AddressInfo is cast to AddreInfo, so only these two types
			// may be passed.
			if (s instanceof AddressInfo) {
				info = (AddressInfo) s;
				fill(info.getConsignee(), info.getTel(), info.getAddress(), info.getProvince(), info.getCity(),
						info.getDistrict(), info.getPrivoceName(), info.getCityName(), info.getDinstrictName());
			} else {
				info1 = (AddreInfo) s;
				fill(info1.getConsignee(), info1.getTel(), info1.getAddress(), info1.getProvince(), info1.getCity(),
						info1.getDistrict(), info1.getProviceName(), info1.getCityName(), info1.getPlacename());
			}
		} else {
			setTitle("新增收货地址");
		}
	}

	private void fill(String name, String phone, String addr, int p, int c, int d, String pn, String cn, String dn) {
		consignee.setText(name);
		tel.setText(phone);
		address.setText(addr);
		// Loads the stored ids so an unchanged address can be saved and the lower-level pickers
		// have parents.
		regionIds = new int[] { p, c, d };
		province.setText(pn);
		city.setText(cn);
		district.setText(dn);
	}

	@OnClick({ R.id.province, R.id.city, R.id.district })
	public void regionClick(View v) {
		// Maps the clicked view to a level: province 0, city 1, district 2.
		int level = v.getId() == R.id.province ? 0 : v.getId() == R.id.city ? 1 : 2;
		// A level needs its parent chosen first; clicking district while the city id is 0 shows
		// the choose-city toast and sends no request.
		if (level > 0 && regionIds[level - 1] == 0) {
			showToast(level == 1 ? "请先选择省份" : "请先选择城市");
			return;
		}
		getRegions(level);
	}

	/** level 0 省, 1 市, 2 区县; 省份的上级为中国(1) */
	private void getRegions(final int level) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The province list asks for parent 1, lower levels for the id chosen one level up;
		// Region_Type is level + 1, so 1 to 3.
		map.put("Parent_ID", level == 0 ? 1 : regionIds[level - 1]);
		map.put("Region_Type", level + 1);
		showDefaultProgress();
		WebServiceUtils.callWebService(Constant.S_Cascade, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result == null)
					return;
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				// Any state other than 1 shows no dialog and no message.
				if (bean.getState() == 1)
					showRegions(level, JSON.parseArray(bean.getData(), CascadeInfo.class));
			}
		});
	}

	private void showRegions(final int level, final List<CascadeInfo> list) {
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_city);
		ListView listView = (ListView) dialog.findViewById(R.id.cityListView);
		CascadeAdapter adapter = new CascadeAdapter(mContext);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Choosing a new province sets regionIds[0] and zeroes the city and district ids
				// and labels, so a city from the previous province cannot be saved with it.
				regionIds[level] = list.get(position).getRegion_id();
				regionTvs[level].setText(list.get(position).getRegion_name());
				for (int i = level + 1; i < 3; i++) {
					regionIds[i] = 0;
					regionTvs[i].setText("");
				}
			}
		});
		dialog.show();
	}

	@OnClick(R.id.save_shipping_address)
	public void saveClick(View v) {
		String name = consignee.getText().toString().trim();
		String phone = tel.getText().toString().trim();
		String addr = address.getText().toString().trim();
		// A nonzero district id is required; the pickers only allow a district after a city, and a
		// city after a province.
		if (AbStrUtil.isEmpty(name) || AbStrUtil.isEmpty(phone) || AbStrUtil.isEmpty(addr) || regionIds[2] == 0) {
			showToast("请填写完整的收货信息");
			return;
		}
		// user_id 0 takes the local path and makes no network call.
		if (application.getUserInfo().getUser_id() == 0) {
			// Reusing the AddreInfo being edited makes the update target its row; otherwise a new
			// object is inserted.
			AddreInfo a = info1 != null ? info1 : new AddreInfo();
			a.setConsignee(name);
			a.setTel(phone);
			a.setAddress(addr);
			a.setProvince(regionIds[0]);
			a.setCity(regionIds[1]);
			a.setDistrict(regionIds[2]);
			a.setProviceName(province.getText().toString());
			a.setCityName(city.getText().toString());
			a.setPlacename(district.getText().toString());
			if (info1 != null)
				finalDb.update(a);
			else
				finalDb.save(a);
			showToast("保存成功");
			finish();
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Consignee", name);
		map.put("Tel", phone);
		map.put("Province", regionIds[0]);
		map.put("City", regionIds[1]);
		map.put("District", regionIds[2]);
		map.put("Address", addr);
		// Added only when editing a server address; together with the endpoint choice below this
		// decides update versus create.
		if (info != null)
			map.put("Address_ID", info.getAddress_id());
		showProgress("正在保存...");
		WebServiceUtils.callWebService(info != null ? Constant.S_UpdateShippingAddress : Constant.S_ShippingAddress, map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						// A null result counts as failure and the screen stays open so the user
						// can retry.
						if (result == null) {
							showToast("保存失败");
							return;
						}
						Bean bean = JSON.parseObject(result.toString(), Bean.class);
						if (bean.getState() == 1) {
							showToast("保存成功");
							finish();
						} else {
							showToast(bean.getMsg());
						}
					}
				});
	}
}
