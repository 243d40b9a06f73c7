// Stand-in for QQ connect's Tencent: QQ is not available here, so login and share answer onError on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		unavailable(listener);
	}

	/**
	 * Does nothing here, unlike QQ connect, whose logout clears the saved login session.
	 */
	public void logout(Context context) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		unavailable(listener);
	}

	private static void unavailable(final IUiListener listener) {
		final UiError e = new UiError(-1, "QQ is not available here", "QQ is not available here");
		if (Looper.myLooper() == Looper.getMainLooper()) listener.onError(e);
		else new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(e);
			}
		});
	}
}
