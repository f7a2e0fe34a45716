/*
 * Reads the picture at activity.imageUri off the UI thread and, on API 24 and later, corrects it
 * by its EXIF orientation. It then posts a ShowLoadedBitmapRunnable to uiHandler with the bitmap
 * and URI. If the bitmap is null it logs that instead and clears activity.imageUri.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

class LoadBitmapRunnable implements Runnable {
	final MainActivity activity;

	LoadBitmapRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Bitmap bitmap = activity.readBitmapFromUri(activity.imageUri);
		// ExifInterface's InputStream constructor needs API 24, so on older devices the bitmap is
		// shown as decoded, without rotation.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			if (bitmap != null) {
				// The URI is opened a second time only to read its EXIF tags; try-with-resources
				// closes this stream.
				try (InputStream inputStream = activity.getContentResolver().openInputStream(activity.imageUri)) {
					if (inputStream != null) {
						ExifInterface exif = new ExifInterface(inputStream);
						// A missing tag gives ORIENTATION_UNDEFINED, which matches no case, and
						// neither does ORIENTATION_NORMAL; in both cases the bitmap is left
						// unchanged.
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
						Matrix matrix = new Matrix();
						// 鏡像 + 回転
						switch (orientation) {
							case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
								matrix.postScale(-1f, 1f);
								bitmap = ImageUtils.transform(bitmap, matrix);
								break;
							}
							case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
								matrix.postScale(1f, -1f);
								bitmap = ImageUtils.transform(bitmap, matrix);
								break;
							}
							// The two diagonal flips are a horizontal mirror followed by a
							// rotation: 270 degrees for transpose and 90 degrees for transverse.
							case ExifInterface.ORIENTATION_TRANSPOSE: {
								matrix.postScale(-1f, 1f);
								matrix.postRotate(270f);
								bitmap = ImageUtils.transform(bitmap, matrix);
								break;
							}
							case ExifInterface.ORIENTATION_TRANSVERSE: {
								matrix.postScale(-1f, 1f);
								matrix.postRotate(90f);
								bitmap = ImageUtils.transform(bitmap, matrix);
								break;
							}
							case ExifInterface.ORIENTATION_ROTATE_90: {
								bitmap = ImageUtils.rotate(bitmap, 90);
								break;
							}
							case ExifInterface.ORIENTATION_ROTATE_180: {
								bitmap = ImageUtils.rotate(bitmap, 180);
								break;
							}
							case ExifInterface.ORIENTATION_ROTATE_270: {
								bitmap = ImageUtils.rotate(bitmap, 270);
								break;
							}
						}
					}
				} catch (IOException exception) {
					// Exif情報が読めない場合は回転しない
				}

			}

		}
		// The URI is copied into a final local so the posted runnable keeps the value read now,
		// even if imageUri changes later.
		final Uri uri = activity.imageUri;
		if (bitmap != null) {
			activity.uiHandler.post(new ShowLoadedBitmapRunnable(this, bitmap, uri));
		} else {
			ImageUtils.appendLog("dispBitmap: null\n");
			activity.imageUri = null;
		}

	}

}
