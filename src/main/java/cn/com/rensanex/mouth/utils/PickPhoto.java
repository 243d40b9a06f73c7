/*
 * Starts camera or gallery activities for a result, tagged with fixed request codes.
 */
package cn.com.rensanex.mouth.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PickPhoto {

	/**
	 * onActivityResult uses these codes to tell the two pickers apart.
	 */
	public static final int TAKE_PHOTO = 3022;
	public static final int PICK_PHOTO = 3021;

	/** Camera picture saved to path; answers onActivityResult with 3022. */
	public static void takePhoto(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full picture to path, so the result Intent may
		// carry no data and the caller reads the file at path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	/** A picture from the gallery; answers onActivityResult with 3021. */
	public static void pickPhoto(Activity activity) {
		// The chosen image comes back as a content Uri in the result Intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, PICK_PHOTO);
	}
}
