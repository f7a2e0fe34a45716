/*
 * Builds the layout sheet on the background thread started by CaptureClickListener, then posts a
 * ShowCaptureResultRunnable to uiHandler with the result and the requested count. An
 * OutOfMemoryError is logged and reported by sending a message with what set to 1 to uiHandler.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.os.Message;

class ProcessCaptureRunnable implements Runnable {
	final CaptureClickListener listener;
	final int count;

	ProcessCaptureRunnable(CaptureClickListener listener, int count) {
		this.listener = listener;
		this.count = count;
	}

	public void run() {
		try {
			Boxing result = listener.activity.createLayoutSheet();
			listener.activity.uiHandler.post(new ShowCaptureResultRunnable(this, result));
		} catch (OutOfMemoryError oom) {
			ImageUtils.appendLog(ImageUtils.stackTraceToString(oom) + "\n");

			Message uiMessage = Message.obtain();
			uiMessage.what = 1;
			listener.activity.uiHandler.sendMessage(uiMessage);
		}
	}

}
