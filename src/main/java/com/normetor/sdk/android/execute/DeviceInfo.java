/*
 * Static helpers read device and app facts through one static context field. init must run before
 * any other method, or they throw a NullPointerException. Only the application context is kept, so
 * no activity is held by the static field.
 */
package com.normetor.sdk.android.execute;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/** What the data-service client tells about the device; the application calls init at start. */
public final class DeviceInfo {

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and a missing active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** No location is collected. */
	public static Location getLocation() {
		return null;
	}

	public static String getImei() {
		String id = null;
		// Any exception while reading the device id, such as a SecurityException without the phone
		// permission, falls back to getOpenId, as does a null id.
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return id != null ? id : getOpenId();
	}

	public static Map<String, Integer> getInfoMap() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		// Gives the SDK level and the screen size in pixels for the current orientation.
		map.put("sdk", Build.VERSION.SDK_INT);
		map.put("width", context.getResources().getDisplayMetrics().widthPixels);
		map.put("height", context.getResources().getDisplayMetrics().heightPixels);
		return map;
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static String getOpenId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null.
		return id != null ? id : "";
	}
}
