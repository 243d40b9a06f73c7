/*
 * Takes the UTF-8 bytes of the request text and encodes them as one-line Base64. Any exception is
 * caught and gives null, so callers get null instead of an exception.
 */
package com.normetor.sdk.android.execute;

import android.util.Base64;

/**
 * Transport encoding of the request body (stands in for the vendor's native library): Base64
 * (no line breaks) of the UTF-8 text. The server decodes it to the URL-encoded form
 * "imei=..&..&did=..&uri=..&method=..&params=.." whose "params" value is itself "k=v&k=v".
 */
public final class LibJuheSDK {

	public static String Encrypt(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
