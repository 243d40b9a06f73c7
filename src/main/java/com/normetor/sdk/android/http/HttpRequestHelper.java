/*
 * Performs a blocking HTTP GET or POST with Apache HttpClient and returns the response body as a
 * string, or null on a non-200 status or any caught exception. Each call builds its own client
 * with 120-second connect and read timeouts and shuts it down afterwards. Because it blocks,
 * callers must run it off the main thread.
 */
package com.normetor.sdk.android.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequestHelper {

	public enum RequestMethod {
		get, post;
	}

	public static String get(String sUrl, String parameterStr) {
		return execute(sUrl, parameterStr, RequestMethod.get);
	}

	public static String post(String sUrl, String parameterStr) {
		return execute(sUrl, parameterStr, RequestMethod.post);
	}

	private static String execute(String sUrl, String parameterStr, RequestMethod method) {
		String responseStr = null;
		try {
			HttpUriRequest request = null;
			switch (method) {
			case post:
				HttpPost httpPost = new HttpPost(sUrl);
				StringEntity httpEntity = new StringEntity(parameterStr, "utf-8");
				httpPost.setEntity(httpEntity);
				request = httpPost;
				break;
			case get:
				// The parameter string is appended as-is, so the caller supplies any separator.
				// For example, a base URL ending in "?" plus "a=1" requests base?a=1.
				HttpGet httpGet = new HttpGet(sUrl + parameterStr);
				request = httpGet;
				break;
			default:
				break;
			}
			request.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 120000);
			request.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 120000);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(request);
			// Only an exact 200 has its body read. Any other status, such as 204 or 500, leaves
			// the result null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseStr = EntityUtils.toString(httpResponse.getEntity());
			}
			// Releases this call's connections, since the client is never reused.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
}
