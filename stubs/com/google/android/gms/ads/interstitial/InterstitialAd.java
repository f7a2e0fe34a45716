// Stand-in for the Google Mobile Ads SDK: an interstitial that is shown and dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Never fails to load here, unlike the SDK.
        deliver(callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showAd(null);
    }
}
