/*
 * Static string checks: emptiness, email and mobile-number format, and a display length.
 */
package cn.com.rensanex.mouth.utils;

public class AbStrUtil {

	public static boolean isEmpty(String str) {
		// trim makes text of only spaces count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNo(String str) {
		// The second digit must be 3 to 9, so 12345678901 fails.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/** Length with each Chinese character counted as 2. */
	public static int strLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Only U+4E00 to U+9FA5 counts double, so "中a" gives 3; full-width punctuation counts
			// 1.
			len += String.valueOf(str.charAt(i)).matches("[\u4e00-\u9fa5]") ? 2 : 1;
		}
		return len;
	}
}
