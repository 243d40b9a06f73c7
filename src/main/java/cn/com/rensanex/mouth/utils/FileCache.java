/*
 * Picks a cache root once, external first, and hands out an images folder beneath it.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;

import java.io.File;

public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getExternalCacheDir();
		// getExternalCacheDir gives null when external storage is unavailable, so the internal
		// cache is used instead.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
	}

	public File getImageCacheDir() {
		File dir = new File(cacheDir, "images");
		// The result of mkdirs is ignored, so the returned File names the folder even if it could
		// not be created.
		dir.mkdirs();
		return dir;
	}
}
