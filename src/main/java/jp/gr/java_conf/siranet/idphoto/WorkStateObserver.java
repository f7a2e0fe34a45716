/*
 * Watches one WorkManager job and, when it succeeds, rebuilds the activity's views from the
 * bitmaps and state saved before the activity was destroyed. onWorkInfoChanged stops observing
 * once the job finishes and sends a success to restoreViews on the activity's executor. Other
 * outcomes only clear activity.destroyed. restoreViews posts each view update to mainHandler and
 * posts RestoreStateRunnable after all of them, so the screen switch runs after every update
 * queued before it.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.WorkInfo;

import java.io.File;
import java.util.UUID;

class WorkStateObserver implements Observer<WorkInfo> {
	final MainActivity activity;
	/**
	 * Id of the observed job, used to remove this observer from that job's LiveData.
	 */
	final UUID workId;
	/**
	 * The input URI and saved Bundle taken at registration and passed unchanged to restoreViews.
	 */
	final String inputUri;
	final Bundle savedState;

	WorkStateObserver(MainActivity activity, UUID workId, String inputUri, Bundle savedState) {
		this.activity = activity;
		this.workId = workId;
		this.inputUri = inputUri;
		this.savedState = savedState;
	}

	/**
	 * Runs on activity.executor: the files are read there, the views take them on mainHandler,
	 * and RestoreStateRunnable is posted there last. If cameraCaptured is set, nothing is
	 * restored and only destroyed is cleared.
	 */
	private void restoreViews(String inputUri, Bundle savedState) {
		DebugLog.log("onRestoreInstanceState thread start");
		if (activity.cameraCaptured) {
			activity.destroyed = false;
			return;
		}

		Bitmap bitmap;
		PhotoView photoView = activity.findViewById(R.id.photoView);
		if (photoView != null) {
			bitmap = null;
			SharedPreferences prefs1 = activity.getSharedPreferences("photoViewBitmap", Context.MODE_PRIVATE);
			String photoViewBitmapUri = prefs1.getString("photoViewBitmapUri", "");
			DebugLog.log("mInputUri [" + inputUri + "]");
			DebugLog.log("photoViewBitmapUri [" + photoViewBitmapUri + "]");
			ImageUtils.appendLog("mInputUri [" + inputUri + "]\n");
			ImageUtils.appendLog("photoViewBitmapUri [" + photoViewBitmapUri + "]\n");
			// The cached photoViewBitmap file is used only when the URI that SaveBitmapUriRunnable
			// stored beside it equals inputUri and the file exists.
			if (photoViewBitmapUri.equals(inputUri) &&
					Uri.parse(photoViewBitmapUri) != null &&
					new File(activity.getFilesDir().getPath() + "/" + "photoViewBitmap").exists()) {
				bitmap = ImageUtils.loadBitmapFromInternal(activity, "photoViewBitmap");
			}
			// Fallback: if the cache was stale, missing or unreadable, the bitmap is decoded again
			// from activity.imageUri.
			if (bitmap == null) {
				if (activity.imageUri != null) {
					bitmap = activity.readBitmapFromUri(activity.imageUri);
				}
			}
			if (bitmap != null) {
				// The lambda needs an effectively final local, and bitmap is reassigned above, so
				// it is copied into photo.
				final Bitmap photo = bitmap;
				activity.mainHandler.post(() -> photoView.setImageBitmap(photo));
				ImageUtils.appendLog("photoView.setImageBitmap(bitmap);\n");
			} else {
				ImageUtils.appendLog("photoView bitmap = null\n");
			}
			// The matrix saved under photoViewMatrix is posted even when no bitmap was found.
			Matrix matrix = ImageUtils.getMatrix(savedState, "photoViewMatrix");
			if (matrix != null) {
				activity.mainHandler.post(() -> photoView.setPhotoViewMatrix(matrix));
			}
		} else {
			ImageUtils.appendLog("photoView = null\n");
		}

		ResultView resultView = activity.findViewById(R.id.resultView);
		// The file is read once and deleted at once, so a later restore without a new save finds
		// nothing. The print views and the edited and erase bitmaps follow the same
		// load-then-delete pattern.
		activity.originalBitmap = ImageUtils.loadBitmapFromInternal(activity, "mResultBitmap");
		activity.deleteFile("mResultBitmap");
		if (resultView != null && activity.originalBitmap != null) {
			final Bitmap original = activity.originalBitmap;
			// brightness and contrastScale are read from the activity when this block runs on the
			// main thread, not when it is posted.
			activity.mainHandler.post(() -> {
				resultView.setBrightnessScale(activity.brightness);
				resultView.setContrastScale(activity.contrastScale);
				resultView.setPhoto(original, 19);
				resultView.setIdPhotoSizeMm(savedState.getSizeF("resultViewIdPhotoSizeMm"));
				resultView.setIdPhotoSizePx(savedState.getSize("resultViewIdPhotoSizePx"));
			});
		}

		PrintPhotoView printPhotoView = activity.findViewById(R.id.printPhotoView);
		// A print view's file is deleted even if decoding it gave null, but only when that view
		// exists.
		if (printPhotoView != null) {
			Bitmap bitmapPrintPhotoView = ImageUtils.loadBitmapFromInternal(activity, "printPhotoViewBitmap");
			if (bitmapPrintPhotoView != null) {
				activity.mainHandler.post(() -> printPhotoView.setImageBitmap(bitmapPrintPhotoView));
			}
			activity.deleteFile("printPhotoViewBitmap");
		}

		PrintPhotoView printPhotoImageView = activity.findViewById(R.id.printPhotoImageView);
		if (printPhotoImageView != null) {
			Bitmap bitmapPrintPhotoImageView = ImageUtils.loadBitmapFromInternal(activity, "printPhotoImageViewBitmap");
			if (bitmapPrintPhotoImageView != null) {
				activity.mainHandler.post(() -> printPhotoImageView.setImageBitmap(bitmapPrintPhotoImageView));
			}
			activity.deleteFile("printPhotoImageViewBitmap");
		}

		// The edited bitmap is loaded only when makeupApplied is false, but its file is
		// deleted in either case.
		if (!activity.makeupApplied) {
			activity.editedBitmap = ImageUtils.loadBitmapFromInternal(activity, "mEditedBitmap");
			if (activity.editedBitmap != null && resultView != null) {
				final Bitmap edited = activity.editedBitmap;
				activity.mainHandler.post(() -> resultView.setPhoto(edited, 19));
			}
		}
		activity.deleteFile("mEditedBitmap");

		// Same rule as the edited bitmap, with eraseApplied; the posted setMask reads
		// backgroundColor when it runs.
		if (!activity.eraseApplied) {
			activity.backgroundBitmap = ImageUtils.loadBitmapFromInternal(activity, "mEraseBitmap");
			if (activity.backgroundBitmap != null && resultView != null) {
				final Bitmap mask = activity.backgroundBitmap;
				activity.mainHandler.post(() -> resultView.setMask(mask, 19, activity.backgroundColor));
			}
		}
		activity.deleteFile("mEraseBitmap");

		SharedPreferences prefs2 = activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
		String str = prefs2.getString("mSavedPictureUri", null);
		// lastUri becomes null when DataSave holds no mSavedPictureUri.
		activity.lastUri = ((str != null) ? Uri.parse(str) : null);

		// Posted after every view update above, so the main looper runs those first and the screen
		// switch and destroyed reset come last.
		activity.mainHandler.post(new RestoreStateRunnable(this));
		DebugLog.log("onRestoreInstanceState thread end");
	}

	@Override
	public void onChanged(WorkInfo data) {onWorkInfoChanged(data);}

	/**
	 * A null WorkInfo is ignored. Once the state is finished, this observer removes itself from
	 * the job's LiveData so no later update reaches it; the switch still handles the current one.
	 */
	public void onWorkInfoChanged(WorkInfo workInfo) {
		if (workInfo == null) {
			return;
		}
		if (workInfo.getState().isFinished()) {
			WorkManager.getInstance(activity).getWorkInfoByIdLiveData(workId).removeObserver(this);
		}
		switch (workInfo.getState()) {
			case ENQUEUED:
			case RUNNING:
				DebugLog.log("ENQUEUED or RUNNING");
				break;
			case SUCCEEDED:
				DebugLog.log("SUCCEEDED");
				// restoreViews reads files, so it runs on the executor rather than on the main
				// thread where LiveData delivers this callback.
				activity.executor.execute(() -> restoreViews(inputUri, savedState));
				break;
			case FAILED:
				DebugLog.log("FAILED");
				// Failure and cancellation bring no restore, so destroyed is cleared here instead
				// of by RestoreStateRunnable.
				activity.destroyed = false;
				break;
			case CANCELLED:
				DebugLog.log("CANCELLED");
				activity.destroyed = false;
				break;
			// The only state left for default is BLOCKED, which is not finished, yet it also
			// clears destroyed.
			default:
				DebugLog.log("default");
				activity.destroyed = false;
				break;
		}
	}

}
