// Stand-in for QQ connect's QQAuth: there is never a QQ session here.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	/**
	 * Always false, unlike QQ connect, which reports whether the stored login token is still
	 * valid.
	 */
	public boolean isSessionValid() {
		return false;
	}
}
