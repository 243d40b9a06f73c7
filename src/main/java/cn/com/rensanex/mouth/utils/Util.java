/*
 * Shared helpers for toasts with optional logging, one app-wide dialog slot, bitmap bytes and dp
 * conversion.
 */
package cn.com.rensanex.mouth.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * One static slot shared by every caller; it holds only the most recent dialog, and
	 * dismissDialog clears it.
	 */
	public static Dialog dialog;

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** logLevel "d", "i", "w", "e" or "v" also logs the message. */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) Log.e("Util", message);
		else if (logLevel != null) Log.println(Log.DEBUG, "Util", message);
		// Posting to the UI thread makes toastMessage callable from background threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the Activity it holds is not kept.
		dialog = null;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality value, and recycling only after compress keeps the pixels valid
		// while they are written.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 and then 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
