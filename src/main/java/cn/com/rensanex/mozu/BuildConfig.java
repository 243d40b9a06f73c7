package cn.com.rensanex.mozu;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
