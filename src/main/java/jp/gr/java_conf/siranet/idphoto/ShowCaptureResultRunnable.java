package jp.gr.java_conf.siranet.idphoto;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Runs on the UI thread. Hides the progress panel before taking either branch.
 */
class ShowCaptureResultRunnable implements Runnable {
	final ProcessCaptureRunnable processor;
	final Boxing result;

	ShowCaptureResultRunnable(ProcessCaptureRunnable processor, Boxing result) {
		this.processor = processor;
		this.result = result;
	}

	public void run() {
		processor.listener.activity.findViewById(R.id.panelPrepareMakingPrintData).setVisibility(View.GONE);
		// Compared with the total that was counted when the button was pressed.
		if (result.b() < processor.count) {
			b_2.a_2 builder = new b_2.a_2(processor.listener.activity)
					.k(R.string.title_error, null)
					.g(processor.listener.activity.getResources().getString(R.string.error_message_archive_already_made));
			builder.o();
		} else {
			PrintPhotoView printPhotoView = processor.listener.activity.findViewById(R.id.printPhotoView);
			printPhotoView.setImageBitmap(result.c);
			printPhotoView.invalidate();
			processor.listener.activity.showScreen7();
		}
	}

}
