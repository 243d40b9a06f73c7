/*
 * Sends an API call through one relay endpoint on a background thread and passes the outcome to
 * the caller's callback through CallbackHandler messages. The request bundles the IMEI, every
 * entry of the device info map, the last location if known, the package name and open ID with the
 * given did, uri, method and encoded params. It then encrypts the whole encoded string before
 * posting. Message what 1 carries the body, 0 means no body came back, and 2 means no network.
 */
package com.normetor.sdk.android.execute;

import android.location.Location;
import android.os.Message;

import com.normetor.sdk.android.DataCallBack;
import com.normetor.sdk.android.Parameters;
import com.normetor.sdk.android.core.ApiException;
import com.normetor.sdk.android.core.CallbackHandler;
import com.normetor.sdk.android.http.HttpRequestHelper;

import java.util.Map;

public final class RequestExecutor {

	private boolean locationEnabled = false;

	private Location lastLocation;

	public final void sendRequest(final int did, final String uri, final String method, final Parameters params, DataCallBack callback) throws ApiException {
		final CallbackHandler handler = new CallbackHandler(callback);
		if (DeviceInfo.isNetworkAvailable()) {
			// The location is read on the calling thread into a field, and the worker thread reads
			// that field when it builds the parameters.
			lastLocation = DeviceInfo.getLocation();
			new Thread() {

				@Override
				public final void run() {
					Parameters ps = new Parameters();
					ps.add("imei", DeviceInfo.getImei());
					Map<String, Integer> infomap = DeviceInfo.getInfoMap();
					if (infomap != null && !infomap.isEmpty()) {
						for (String key : infomap.keySet()) {
							ps.add(key, infomap.get(key));
						}
					}
					if (lastLocation != null) {
						ps.add("lat", lastLocation.getLatitude());
						ps.add("lon", lastLocation.getLongitude());
					}
					ps.add("pname", DeviceInfo.getPackageName());
					ps.add("openid", DeviceInfo.getOpenId());
					ps.add("did", did);
					ps.add("uri", uri);
					ps.add("method", method);
					if (params != null && !params.equals("")) {
						ps.add("params", ParameterEncoder.encode(params, false));
					}
					String result = HttpRequestHelper.post("http://sdk.juhe.cn/api2?", LibJuheSDK.Encrypt(ParameterEncoder.encode(ps, true)));
					if (result != null) {
						Message msg = handler.obtainMessage();
						msg.obj = result;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// The HTTP helper returns null for a non-200 status or any exception, so
						// all of those end up as message 0.
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
