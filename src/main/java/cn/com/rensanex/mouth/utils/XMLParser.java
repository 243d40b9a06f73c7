/*
 * Checks connectivity, fetches text by GET and flattens XML into a map from element name to text,
 * for comparing a served version with the installed one.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class XMLParser {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, the answer is false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The text at url (HTTP GET), or null. Call it off the main thread. */
	public String getXmlFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getInputStream throws on an error status, so a failed request ends in null, as other
			// exceptions do.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// Decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Each element's text by its name, e.g. "androidversion" and "androidurl". */
	public HashMap<String, String> ParseUpdateInfo(String xml) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (xml == null) {
			return map;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// name is the element that is open right now, so text counts only directly inside an
			// element.
			String name = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (type == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
					map.put(name, parser.getText().trim());
				} else if (type == XmlPullParser.END_TAG) {
					// Cleared at each end tag, so text that follows a closed child is not given to
					// it.
					name = null;
				}
			}
		} catch (Exception e) {
			// A parse error keeps the entries read so far and returns them.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Throws PackageManager.NameNotFoundException if the package is not found.
	 */
	public static int getVersionCode(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
