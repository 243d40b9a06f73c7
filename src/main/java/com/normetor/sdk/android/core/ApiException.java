/*
 * A checked error that JuheData reports to the callback as err -1 with this message.
 */
package com.normetor.sdk.android.core;

public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
