/*
 * Delegates to AbStrUtil.isEmail, so both accept exactly the same strings and return false for
 * null.
 */
package cn.com.rensanex.mouth.utils;

public class CheckTextBox {

	public static boolean isEmail(String email) {
		return AbStrUtil.isEmail(email);
	}
}
