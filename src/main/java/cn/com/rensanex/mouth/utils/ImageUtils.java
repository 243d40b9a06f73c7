/*
 * Compresses a Bitmap to a JPEG byte array.
 */
package cn.com.rensanex.mouth.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG drops any alpha, so transparent areas do not survive; null input gives
		// null, not an empty array.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
