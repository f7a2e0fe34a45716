// Stand-in for the Google Mobile Ads SDK (no such class in the SDK): what the interstitial,
// rewarded and app-open stand-ins share. show() reports the ad shown, then dismissed on the main
// looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showAd(Runnable whileShown) {
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
        }
        if (whileShown != null) {
            whileShown.run();
        }
        // Dismissed on the next main-looper turn with no user action; the SDK waits for the user
        // to close the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Hands a new ad to its load callback on the main looper. */
    protected static <T> void deliver(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }
}
