/*
 * Tied to the main looper, so messages sent from any thread reach the DataCallBack on the UI
 * thread. Only success carries data, as the reply text in obj. Any what other than 1 or 2 is
 * reported as a failure.
 */
package com.normetor.sdk.android.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normetor.sdk.android.DataCallBack;

/** Main-thread answer: what 1 = reply text (err 0), 0 = request failed, 2 = no network. */
public class CallbackHandler extends Handler {

	private final DataCallBack callback;

	public CallbackHandler(DataCallBack callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			callback.resultLoaded(0, null, (String) msg.obj);
			break;
		case 2:
			callback.resultLoaded(2, "网络未连接", null);
			break;
		default:
			callback.resultLoaded(1, "请求失败", null);
			break;
		}
	}
}
