/*
 * Runs on the UI thread with a newly loaded photo. It shows the bitmap in photoView, trims
 * gamenStack to its top entry, opens screen 2, and posts SaveBitmapUriRunnable to workerHandler to
 * store the bitmap and its URI.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.graphics.Bitmap;
import android.net.Uri;

class ShowLoadedBitmapRunnable implements Runnable {
	final LoadBitmapRunnable loader;
	final Bitmap bitmap;
	final Uri uri;

	ShowLoadedBitmapRunnable(LoadBitmapRunnable loader, Bitmap bitmap, Uri uri) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.uri = uri;
	}

	public void run() {
		PhotoView photoView = loader.activity.findViewById(R.id.photoView);
		photoView.setImageBitmapFirst(bitmap);

		// Keeps only the current screen; for example, a stack of 1, 3, 5 with 5 on top becomes
		// just 5.
		int currentScreen = loader.activity.gamenStack.pop();
		while (loader.activity.gamenStack.size() > 0) {
			loader.activity.gamenStack.pop();
		}
		loader.activity.gamenStack.push(currentScreen);
		loader.activity.showScreen2();

		loader.activity.workerHandler.post(new SaveBitmapUriRunnable(this));
	}

}
