/*
 * A constructor that takes a context and the application, and keeps neither.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Context;

import cn.com.rensanex.mouth.ZFApplication;

/**
 * 新浪微博分享 (only constructed by ProductDetailActivity)
 */
public class Sina {

	public Sina(Context context, ZFApplication application) {
	}
}
