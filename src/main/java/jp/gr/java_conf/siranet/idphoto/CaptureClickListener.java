/*
 * Handles taps on the capture button. It disables the button and posts a ReEnableButtonRunnable to
 * re-enable it 800 ms later, then hides the keyboard. If no prints are requested it shows an error
 * dialog; otherwise it shows the progress layout and builds the layout sheet on a new thread
 * through ProcessCaptureRunnable.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.appcompat.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;


class CaptureClickListener implements Button.OnClickListener {
	final MainActivity activity;
	final Button button;

	CaptureClickListener(MainActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public void onClick(View v) {
		button.setEnabled(false);
		new Handler(Looper.getMainLooper()).postDelayed(new ReEnableButtonRunnable(this), 800);

		activity.hideKeyboard(v);

		final int count = activity.imageStorage.getTotalNumber();
		// getTotalNumber sums every item's number field, so 0 means the list is empty or every
		// item asks for zero copies.
		if(count == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(activity.getResources().getString(R.string.error_message_no_print_setting));
			builder.show();
		} else {
			activity.findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
			Thread thread = new Thread(new ProcessCaptureRunnable(this, count));
			thread.start();
		}
	}

}
