/*
 * Joins the entries in insertion order with '&' only between pairs, so empty Parameters give an
 * empty string. For example {a="1 b", c="x&y"} gives a=1 b&c=x&y raw and a=1+b&c=x%26y
 * URL-encoded. If encoding throws, enc returns the text unchanged.
 */
package com.normetor.sdk.android.execute;

import com.normetor.sdk.android.Parameters;

import java.net.URLEncoder;
import java.util.Map;

public final class ParameterEncoder {

	/** "k1=v1&k2=v2"; with urlEncode each key and value is URL-encoded (UTF-8). */
	public static String encode(Parameters params, boolean urlEncode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode ? enc(e.getKey()) : e.getKey()).append('=')
					.append(urlEncode ? enc(e.getValue()) : e.getValue());
		}
		return sb.toString();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
