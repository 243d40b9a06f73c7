/*
 * Every request goes to a new RequestExecutor. An ApiException thrown while sending is answered at
 * once with err -1 and a null result, on the calling thread and not through the main-thread
 * handler.
 */
package com.normetor.sdk.android;

import com.normetor.sdk.android.core.ApiException;
import com.normetor.sdk.android.execute.RequestExecutor;

public class JuheData {

	/** Sends a request to the data service; callback answers on the main thread. */
	public static void executeWithAPI(int did, String uri, String method, Parameters params, DataCallBack callback) {
		try {
			new RequestExecutor().sendRequest(did, uri, method, params, callback);
		} catch (ApiException e) {
			callback.resultLoaded(-1, e.getMessage(), null);
		}
	}
}
