/*
 * Receives the ad SDK's initialization callback and posts an InitUiRunnable to the activity's
 * uiHandler, which then starts the activity's ad setup.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
	final MainActivity activity;

	AdInitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
		activity.uiHandler.post(new InitUiRunnable(this));
	}

}
