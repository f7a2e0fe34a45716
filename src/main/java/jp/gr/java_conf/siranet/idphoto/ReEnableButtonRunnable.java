/*
 * Posted 800 ms after a capture tap, it re-enables the capture button on the main thread.
 */
package jp.gr.java_conf.siranet.idphoto;

class ReEnableButtonRunnable implements Runnable {
	final CaptureClickListener listener;

	ReEnableButtonRunnable(CaptureClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.button.setEnabled(true);
	}

}
