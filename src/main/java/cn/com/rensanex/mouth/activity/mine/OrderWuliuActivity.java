/*
 * Shows the shipment tracking history for the order passed in the launching Intent's "info" extra.
 * Two requests run as a chain: getWuliuId asks the shop server for the carrier name and tracking
 * number, maps the name to a short carrier code, then calls getWuLiuInfo, which queries the
 * tracking API and fills the list. One progress dialog covers both requests and is dismissed on
 * every exit path. The list adapter wraps wuliuUpdatesData directly, so the list is refreshed by
 * changing that list in place and calling notifyDataSetChanged.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.model.WuliuOrderDetail;
import cn.com.rensanex.mouth.model.WuliuOrderUpdate;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.normetor.sdk.android.DataCallBack;
import com.normetor.sdk.android.JuheData;
import com.normetor.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.List;

public class OrderWuliuActivity extends BaseActivity {
	private ArrayAdapter<String> updatesAdapter;
	private boolean isSearched;
	private TextView orderDetailHeader;
	
	private ZFApplication application;
	private OrderInfo info;
	/**
	 * Both values come from the OrderInfo extra and are sent as query parameters in the first
	 * request.
	 */
	private String orderId,orderSN;//获取物流公司和编号
	//物流参数
	private String wuliuComNo="yt",
				   wuliuNo="";

	private WuliuOrderDetail wuliuOrderDetail;
	private ListView orderUpdateLv;
	private List<String> wuliuUpdatesData=new ArrayList<String>();
	/**
	 * Parallel arrays: companys[i] is matched against the carrier name from the server and
	 * companyNos[i] is the code sent to the tracking API, so both must keep the same length and
	 * order.
	 */
	private String[] companys={"圆通","顺丰","韵达","汇通"};
	private String[] companyNos={"yt","sf","yd","ht"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_wuliu);
		setTitle("物流详情");
		initView();
		// initView must run first, because initData attaches the adapter to orderUpdateLv and the
		// callbacks write into orderDetailHeader.
		initData();
	}

	// 获取控件对象
    public void initView() {
    	orderUpdateLv=(ListView) findViewById(R.id.activity_order_wuliu_list);
    	LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listitem_wuliu_order_detail_header, null);
    	// The header view is added before setAdapter is called in initData.
    	orderUpdateLv.addHeaderView(header);
    	orderDetailHeader=(TextView) header.findViewById(R.id.wuliu_order_detail_list_header);
    }

    // 初始化控件数据
    public void initData() {
    	// Throws if the Intent has no extras; "info" must hold a serialized OrderInfo.
    	info=(OrderInfo) getIntent().getExtras().getSerializable("info");
    	orderId=info.getOrder_id();
    	orderSN=info.getOrder_sn();
    	// This only starts the request; updatesAdapter is created afterwards, and getWuLiuInfo's
    	// callback relies on it being set by then.
    	getWuliuId();
    	updatesAdapter=new ArrayAdapter<String>(this,R.layout.listitem_wuliu_order_detail,R.id.wuliu_order_detail_update,wuliuUpdatesData);
    	//适配器添加数据
    	orderUpdateLv.setAdapter(updatesAdapter);
    }
    //查询获取物流公司和物流编号，然后去查询物流信息
    private void getWuliuId() {
		//loading层
    	showProgress("正在查询");
		//网络请求
		HttpUtils getWuliuInfoHttp=new HttpUtils();
		// order_id and order_sn are appended as they are, with no encoding.
		String wuliuInfoUrl = "http://www.shop.example/app/Express_query.php?order_id="+orderId+"&order_sn="+orderSN;
		//发送get请求
		getWuliuInfoHttp.send(HttpRequest.HttpMethod.GET,wuliuInfoUrl,new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
				showToast("查询失败，请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData = responseInfo.result;
				System.out.println(jsonData);
				//加载成功再显示listview
				orderUpdateLv.setVisibility(View.VISIBLE);
		        
		        Bean bean=JSON.parseObject(jsonData.toString(), Bean.class);
		        // State 1 means the server found shipping data; any other state shows the server
		        // message and closes the screen.
		        if (bean.getState()==1) {
					JSONObject jsonObject = JSONObject.parseObject(bean.getData());
					//是否有发货
					String company = jsonObject.getString("wuliu_com");
					// There is no break, so the last entry whose name appears in the carrier
					// string wins. With no match, wuliuComNo keeps its earlier value, which starts
					// as "yt".
					for(int i=0;i<companys.length;i++){
						if (company.contains(companys[i])) {
							wuliuComNo=companyNos[i];
						}
					}
					wuliuNo=jsonObject.getString("wuliu_no");
					//接口查询物流信息
					getWuLiuInfo();
				}else {
					showToast(bean.getMsg());
					dismissProgress();
					OrderWuliuActivity.this.finish();
				}
			}
		});
		
	}
    //查询物流状态
	private void getWuLiuInfo(){
		// An empty tracking number or carrier code means the order has not shipped yet. In that
		// case the screen stays open, unlike the error paths below, which finish it.
		System.out.println("wuliu"+wuliuComNo+wuliuNo);
		Parameters params = new Parameters();
		//判断是否有物流单号
		if (wuliuNo.equals("")||wuliuComNo.equals("")) {
			dismissProgress();
			showToast("未发货");
			return;
		}
		params.add("com", wuliuComNo);
		params.add("no", wuliuNo);
		JuheData.executeWithAPI(43, "http://v.juhe.cn/exp/index", "get", params, new DataCallBack() {
			@Override
			public void resultLoaded(int err, String reason, String result) {
				System.out.println(result);
				dismissProgress();
				if (err == 0) {
					JSONObject jsonObject = JSON.parseObject(result);
					// The tracking API reports success as the string "200" in resultcode, separate
					// from the err code checked above.
					if (jsonObject.getString("resultcode").equals("200")) {
						JSONObject resultObject = jsonObject.getJSONObject("result");
						wuliuOrderDetail=JSON.parseObject(resultObject.toString(), WuliuOrderDetail.class);
						orderDetailHeader.setText("信息来源："+wuliuOrderDetail.getCompany()+"   "+"运单号："+wuliuOrderDetail.getNo());
						// Clearing first means a repeated query replaces the rows instead of
						// appending duplicates.
						wuliuUpdatesData.clear();//每次获取物流前先清空集合
						List<WuliuOrderUpdate> updates = wuliuOrderDetail.getList();
						for (WuliuOrderUpdate update : updates) {
							// Each row is the update's time and remark joined by a single space.
							String updateString=update.getDateTime()+" "+update.getRemark();
							wuliuUpdatesData.add(updateString);	
						}
						updatesAdapter.notifyDataSetChanged();
					}else{
						showToast(jsonObject.getString("reason"));
						dismissProgress();
						OrderWuliuActivity.this.finish();
					}
				} else {
					showToast(reason);
					dismissProgress();
					OrderWuliuActivity.this.finish();
				}
			}
		});

	}
}
