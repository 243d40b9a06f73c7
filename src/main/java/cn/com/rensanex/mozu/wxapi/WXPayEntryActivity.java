/*
 * Receives WeChat payment results and reports them to the shop backend. WeChat delivers each
 * result in the intent that starts or reuses this activity. For that reason, onCreate and
 * onNewIntent both hand that intent to the API, which calls back into onResp. On success,
 * updateState posts the order and payment fields to the S_UpdateOrdersState web service. On
 * failure, updateWeixin reports the prepay ID over HTTP, an ACTION_CHANGE_MINE broadcast is sent
 * and MainActivity is opened. Both paths read the shared application.order, so it must be set
 * before payment starts.
 */
package cn.com.rensanex.mozu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "cn.com.rensanex.mozu.WXPayEntryActivity";
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent returns this newest payment result
		// rather than the one the activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 counts as a successful payment. Any other code, including a user cancel,
		// takes the failure branch. Responses of other types are ignored and the activity stays
		// open.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				updateState();
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
			} else {
				updateWeixin();
				Toast.makeText(this, "支付失败,去我的订单完成支付", Toast.LENGTH_LONG).show();
				Intent intent = new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_MINE");
				mContext.sendBroadcast(intent);
				startActivity(new Intent(mContext, MainActivity.class));
			}
			finish();
		}
	}

	/**
	 * Reads the order number, order ID, amount and coupon get ID from application.order. The
	 * amount is sent as a string built by concatenation with an empty string.
	 */
	public void updateState() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Order_Sn", application.order.getOrder_sn());
		map.put("OrderID", application.order.getOrder_id());
		map.put("Order_Status", 5);
		map.put("PaymentType", 0);
		map.put("PaymentMoney", application.order.getOrder_amount() + "");
		map.put("GetYhID", application.order.getCoupon_get_id());
		map.put("PayID", 5);
		map.put("PayName", "微信支付");
		if (application.getUserInfo().getUser_id() != 0) {
			map.put("UserID", application.getUserInfo().getUser_id());
		} else {
			map.put("UserID", 0);
		}
		Log.e("", "tag   S_UpdateOrdersState " + map.toString());
		WebServiceUtils.callWebService("S_UpdateOrdersState", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						Log.e("", "tag============S_UpdateOrdersState  "
								+ result);
						// The reply is parsed into a Bean, and state 1 means the server accepted
						// the update. On any other state, the server's message is shown as a toast
						// and the screen closes.
						Bean bean = JSON.parseObject(result.toString(),
								Bean.class);
						if (bean.getState() == 1) {
							WXPayEntryActivity.this.startActivity(new Intent(mContext, MainActivity.class));
							// Clears the paid order and both coupon slots on the shared
							// application object, so the next purchase does not start with them.
							application.order = null;
							application.coupon = null;
							application.zengsongcoupon = null;
							finish();
						}else {
							showToast(bean.getMsg());
							finish();
						}
					}
				});
	}
	
	/**
	 * Sends the order ID and application.weixin_prepay_id as query parameters in a GET. The reply
	 * is only logged and changes no app state.
	 */
	private void updateWeixin(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.shop.example/app/weixin_status.php?act=update&order_id="+application.order.getOrder_id()+"&prepayid="+application.weixin_prepay_id, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						// A null body is skipped without parsing.
						if(str!=null){
							Bean bean = JSON.parseObject(str, Bean.class);
							if (bean.getState()==1){
								Log.e("updateWeixin",bean.getMsg());
							}else{
								Log.e("updateWeixin",bean.getMsg());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("updateWeixin",msg);
					}
				});
	}
}
