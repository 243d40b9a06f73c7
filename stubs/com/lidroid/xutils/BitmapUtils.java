// Stand-in for xUtils' BitmapUtils: fetches an image over HTTP on a background thread and shows it on the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		config.loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.bitmapConfig = bitmapConfig;
	}

	public <T extends View> void display(T view, String uri) {
		display(view, uri, null);
	}

	public <T extends View> void display(final T view, String uri, final BitmapLoadCallBack<T> callBack) {
		final String key = String.valueOf(uri);
		Bitmap cached = cache.get(key);
		wanted.put(view, key);
		if (cached != null) {
			show(view, key, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (config.loadingImage != 0) setImage(view, context.getResources().getDrawable(config.loadingImage));
		final Handler main = new Handler(Looper.getMainLooper());
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		if (config.bitmapConfig != null) opts.inPreferredConfig = config.bitmapConfig;
		new Thread(new Runnable() {
			public void run() {
				Bitmap b = null;
				try {
					byte[] data = HttpUtils.read(HttpUtils.open("GET", key));
					b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				} catch (Exception e) {
				}
				final Bitmap bitmap = b;
				main.post(new Runnable() {
					public void run() {
						if (!key.equals(wanted.get(view))) return;
						if (bitmap != null) {
							cache.put(key, bitmap);
							show(view, key, bitmap, BitmapLoadFrom.URI, callBack);
							return;
						}
						Drawable failed = config.loadFailedImage == 0 ? null : context.getResources().getDrawable(config.loadFailedImage);
						if (failed != null) setImage(view, failed);
						if (callBack != null) callBack.onLoadFailed(view, key, failed);
					}
				});
			}
		}).start();
	}

	private <T extends View> void show(T view, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		setImage(view, new BitmapDrawable(context.getResources(), bitmap));
		if (callBack != null) callBack.onLoadCompleted(view, uri, bitmap, config, from);
	}

	private static void setImage(View view, Drawable d) {
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(d);
		else view.setBackgroundDrawable(d);
	}
}
