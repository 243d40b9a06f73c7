/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package cn.com.rensanex.mozu;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.com.rensanex.mozu.permission.JPUSH_MESSAGE";
	}
}
