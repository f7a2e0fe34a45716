/*
 * Runs on the UI thread after ad SDK initialization and sets up the banner, rewarded, interstitial
 * and native ads, in that order.
 */
package jp.gr.java_conf.siranet.idphoto;

class InitUiRunnable implements Runnable {
	final AdInitListener listener;

	InitUiRunnable(AdInitListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.activity.loadAdMobBanner();
		listener.activity.loadRewardedAd();
		listener.activity.initInterstitialAd();
		listener.activity.initNativeAd();
	}

}
