/*
 * Turns a numeric unix time string into a yyyy-MM-dd date and returns any other text unchanged.
 */
package cn.com.rensanex.mouth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

	/** "yyyy-MM-dd" of a unix time in seconds (or milliseconds); other text comes back as it is. */
	public static String getDate(String time) {
		if (time == null || time.length() == 0) {
			return time;
		}
		try {
			long t = Long.parseLong(time.trim());
			// Values below 100000000000 are read as seconds: 1500000000 becomes 1500000000000 ms,
			// while a 13-digit millisecond value is used as it is.
			if (t < 100000000000L) {
				t *= 1000;
			}
			// SimpleDateFormat uses the device's default time zone, so the same instant can give a
			// different day elsewhere.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
