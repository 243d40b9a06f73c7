/*
 * callWebService runs call on a new thread per request and posts its result to the main looper, so
 * the callback may update views. call builds the envelope by string concatenation, POSTs it, and
 * finds the result element by text search, not by an XML parser. escape encodes request values and
 * unescape decodes the result text. Any exception is logged and turned into null, so the callback
 * sees only a string or null.
 */
package cn.com.rensanex.mouth.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.rensanex.mouth.constants.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * SOAP 1.1 client: operation name at Constant.WEB_SERVER_URL in Constant.NAMESPACE, each map entry
 * one child element. The <nameResult> text reaches callBack on the main thread; null on failure.
 */
public class WebServiceUtils {

	/**
	 * The result is always a String or null, typed as Object.
	 */
	public interface WebServiceCallBack {
		void callBack(Object result);
	}

	public static void callWebService(final String methodName, final HashMap<String, Object> properties,
			final WebServiceCallBack webServiceCallBack) {
		// A new thread per call, with no pool or cancellation; the callback still runs if its
		// screen has gone.
		new Thread() {
			@Override
			public void run() {
				final String result = call(methodName, properties);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						webServiceCallBack.callBack(result);
					}
				});
			}
		}.start();
	}

	private static String call(String name, Map<String, Object> properties) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
			// The operation element takes NAMESPACE as its default namespace, so its child
			// elements inherit it.
			sb.append('<').append(name).append(" xmlns=\"").append(Constant.NAMESPACE).append("\">");
			if (properties != null) {
				// HashMap iteration has no fixed order, so the child elements come out in no fixed
				// order.
				for (Map.Entry<String, Object> e : properties.entrySet()) {
					// Keys are written unescaped and must already be valid element names.
					sb.append('<').append(e.getKey()).append('>');
					// A null value gives an empty element.
					if (e.getValue() != null) {
						sb.append(escape(String.valueOf(e.getValue())));
					}
					sb.append("</").append(e.getKey()).append('>');
				}
			}
			sb.append("</").append(name).append("></soap:Body></soap:Envelope>");
			// Encoding once lets the fixed streaming length match the bytes sent exactly.
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(Constant.WEB_SERVER_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// NAMESPACE and name are joined with nothing between them, inside quotes.
			conn.setRequestProperty("SOAPAction", "\"" + Constant.NAMESPACE + name + "\"");
			// Fixed-length mode sends Content-Length and streams without buffering the body again.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives null; SOAP 1.1 faults come back as 500, so they are
			// never parsed.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
			in.close();
			String xml = bos.toString("UTF-8");
			String tag = name + "Result";
			// The search is plain text: it takes the first tag beginning with tag and does not
			// find an element written with a namespace prefix.
			int start = xml.indexOf("<" + tag);
			if (start < 0) {
				return null;
			}
			int gt = xml.indexOf('>', start);
			// A self-closing result element gives an empty string, which callers can tell apart
			// from a missing one (null).
			if (xml.charAt(gt - 1) == '/') {
				return "";
			}
			// Searching from gt finds the first closing tag after the opening one; everything
			// between is returned, markup included.
			int end = xml.indexOf("</" + tag + ">", gt);
			return end < 0 ? null : unescape(xml.substring(gt + 1, end));
		} catch (Exception e) {
			Log.e("WebServiceUtils", name + ": " + e);
			return null;
		} finally {
			// Runs on every path, including early returns and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String escape(String s) {
		// & is replaced first so the entities made later are not escaped again: a<b&c becomes
		// a&lt;b&amp;c.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// The ; may be anywhere after the &, so text between them is taken as an entity name.
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			// An & with no later ; is copied as it stands.
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String ent = s.substring(i + 1, semi);
			if (ent.equals("lt")) sb.append('<');
			else if (ent.equals("gt")) sb.append('>');
			else if (ent.equals("amp")) sb.append('&');
			else if (ent.equals("quot")) sb.append('"');
			else if (ent.equals("apos")) sb.append('\'');
			else if (ent.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
			else if (ent.startsWith("#")) sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
			else sb.append('&').append(ent).append(';');
			i = semi + 1;
		}
		return sb.toString();
	}
}
