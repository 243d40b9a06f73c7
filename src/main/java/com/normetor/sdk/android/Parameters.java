/*
 * String.valueOf stores a null value as the text "null" instead of a null entry.
 */
package com.normetor.sdk.android;

import java.util.LinkedHashMap;

/** Request parameters, in the order added. */
public class Parameters extends LinkedHashMap<String, String> {

	public void add(String key, Object value) {
		put(key, String.valueOf(value));
	}
}
