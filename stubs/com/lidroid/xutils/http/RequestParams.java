// Stand-in for xUtils' RequestParams: query-string parameters, URL-encoded in UTF-8.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();

	/**
	 * Encodes each pair at once with URLEncoder, so spaces become '+' and a null value gives
	 * 'name='; xUtils keeps the raw pairs as NameValuePair objects until the request is built.
	 */
	public void addQueryStringParameter(String name, String value) {
		try {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String appendTo(String url) {
		return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
