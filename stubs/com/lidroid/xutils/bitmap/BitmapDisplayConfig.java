// Stand-in for xUtils' BitmapDisplayConfig: the images shown while loading and on failure, and the decode config.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
	public int loadingImage;
	public int loadFailedImage;
	public Bitmap.Config bitmapConfig;
}
