/*
 * Runs on the UI thread after the sheet is built. It hides the progress layout, then either shows
 * an error dialog or puts the result bitmap into printPhotoView and opens screen 7.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.appcompat.app.AlertDialog;
import android.view.View;


class ShowCaptureResultRunnable implements Runnable {
	final ProcessCaptureRunnable processor;
	final Boxing result;

	ShowCaptureResultRunnable(ProcessCaptureRunnable processor, Boxing result) {
		this.processor = processor;
		this.result = result;
	}

	public void run() {
		processor.listener.activity.findViewById(R.id.progressLayout).setVisibility(View.GONE);
		// count is the getTotalNumber value taken at tap time; for example, a score of 3 against a
		// count of 4 shows the error.
		if (result.getScore() < processor.count) {
			AlertDialog.Builder builder = new AlertDialog.Builder(processor.listener.activity)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(processor.listener.activity.getResources().getString(R.string.error_message_archive_already_made));
			builder.show();
		} else {
			PrintPhotoView printPhotoView = processor.listener.activity.findViewById(R.id.printPhotoView);
			printPhotoView.setImageBitmap(result.bitmap);
			printPhotoView.invalidate();
			processor.listener.activity.showScreen7();
		}
	}

}
