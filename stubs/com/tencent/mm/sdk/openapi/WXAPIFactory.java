// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here. A share is kept in lastShare (nothing is sent); a PayReq is answered unpaid
// (errCode payErrCode, -1 unless a test sets it) by starting <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "_wxapi_command_type", EXTRA_ERR_CODE = "_wxapi_baseresp_errcode",
			EXTRA_ERR_STR = "_wxapi_baseresp_errstr", EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid",
			EXTRA_EXT_DATA = "_wxapi_payresp_extdata";
	/** The errCode every pay request is answered with; only a test may set 0 (paid). */
	public static int payErrCode = -1;
	public static BaseReq lastShare;
	/** The app id last registered with WeChat. */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here, while the WeChat SDK uses it to decide whether to verify the
	 * installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					lastShare = req;
					return true;
				}
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(EXTRA_TYPE, 5).putExtra(EXTRA_ERR_CODE, payErrCode)
						.putExtra(EXTRA_ERR_STR, payErrCode == 0 ? null : "WeChat pay is not available here")
						.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId).putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
				context.startActivity(i);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only pay answers are handled here, while the WeChat SDK also turns other
				// answers, such as share results, into onResp calls.
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
