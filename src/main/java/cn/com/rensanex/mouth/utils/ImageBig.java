/*
 * Decodes pictures from files at reduced size, and either returns the Bitmap or writes it to the
 * image cache as JPEG.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageBig {

	/** Scales the picture at path to fit width x height, saves it as JPEG in the cache; its path or null. */
	public static String scalePicture(Context context, String path, int width, int height) {
		Bitmap bitmap = decode(path, width, height);
		if (bitmap == null) {
			return null;
		}
		try {
			// The timestamp name makes a new file on every call, and nothing here deletes old
			// ones.
			File file = new File(new FileCache(context).getImageCacheDir(), "scaled_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** The picture at path, decoded at most 480 x 800. */
	public static Bitmap getimage(String path) {
		return decode(path, 480, 800);
	}

	/**
	 * Returns null for a null path; otherwise, like BitmapFactory, null when the file cannot be
	 * decoded.
	 */
	private static Bitmap decode(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the dimensions first, so the full-size picture is never loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while one more halving would still meet the target; 2000x1500
		// into 480x800 gives 2, then 4, then stops, so it decodes at 500x375. The result stays up
		// to just under twice the target on one side, and width and height must be positive.
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
