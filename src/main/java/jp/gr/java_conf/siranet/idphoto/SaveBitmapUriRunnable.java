/*
 * Runs on workerHandler and saves the loaded bitmap as the internal file photoViewBitmap, with its
 * URI stored in preferences. The URI key is removed and committed before the file is written, and
 * put back only afterwards. While the file is being replaced, WorkStateObserver therefore finds no
 * matching URI and does not load the cached file.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.content.SharedPreferences;

class SaveBitmapUriRunnable implements Runnable {
	final ShowLoadedBitmapRunnable showRunnable;

	SaveBitmapUriRunnable(ShowLoadedBitmapRunnable showRunnable) {
		this.showRunnable = showRunnable;
	}

	public void run() {
		SharedPreferences prefs = showRunnable.loader.activity.getSharedPreferences("photoViewBitmap", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("photoViewBitmapUri");
		editor.commit();
		ImageUtils.saveBitmapToInternal(showRunnable.loader.activity, "photoViewBitmap", showRunnable.bitmap);
		editor.putString("photoViewBitmapUri", showRunnable.uri.toString());
		editor.commit();
	}

}
