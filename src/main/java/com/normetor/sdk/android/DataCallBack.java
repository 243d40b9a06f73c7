/*
 * CallbackHandler delivers err 0 with the text, 1 for a failed request and 2 when there is no
 * network; JuheData uses -1 when sending throws.
 */
package com.normetor.sdk.android;

/** Answer of a data-service request: err 0 with the reply text, or an error code and reason. */
public interface DataCallBack {
	void resultLoaded(int err, String reason, String result);
}
