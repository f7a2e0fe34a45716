/*
 * Base activity that shows one banner ad inside the R.id.bannerLayout container, from either AdMob
 * or Unity Ads, depending on the Storage singleton's AdCompany value. onCreate fetches Storage, so
 * it has to run before onConfigurationChanged reads it. Each show method clears the container and
 * destroys the previous banner of its own kind before creating and loading a new one. A
 * configuration change repeats this so the banner is rebuilt for the new screen. onPause saves the
 * ad-touch counter kept by CustomRelativeLayout to preferences.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import androidx.activity.OnBackPressedCallback;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public abstract class CustomActivity extends AppCompatActivity {
    protected BannerView bannerView; //Unity Ads
    protected AdView adView; //AdMob
    /**
     * Only re-enabled in onResume, and only when a subclass has assigned it.
     */
    protected OnBackPressedCallback backPressedCallback;
    protected Storage storage;

    public native String b();

    public native String c();


    public native String j();

    public native String k();

    public native String l();

    public native String n();


    /**
     * The current content view must contain a CustomRelativeLayout with id bannerLayout for this
     * lookup and the later onPause lookup to work.
     */
    public void showAdMobBanner(String adUnitId, AdSize adSizes, AdRequest adRequest) {
        CustomRelativeLayout relativeLayout = findViewById(R.id.bannerLayout);
        // Clearing the container first detaches any existing banner, AdMob or Unity, before the
        // old AdView is destroyed and replaced.
        relativeLayout.removeAllViews();

        //古い広告を削除
        if (adView != null) {
            adView.destroy();
        }

        // AdMobバナーを作成
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);

        // Each callback only delegates to AdListener's default.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                String msg = "onAdFailedToLoad " + adError.getMessage();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();
            }
        });

        adView.setAdSize(adSizes);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // After removeAllViews the new banner is the container's only child, centered within it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        relativeLayout.addView(adView, 0, layoutParams);
        // バナーを読み込み
        adView.loadAd(adRequest);
    }

    /**
     * Same replace-then-load sequence as showAdMobBanner, for a Unity Ads banner with the given
     * placement and size.
     */
    public void showUnityBanner(String placementId, UnityBannerSize unityBannerSize) {
        CustomRelativeLayout relativeLayout = findViewById(R.id.bannerLayout);
        relativeLayout.removeAllViews();

        //古い広告を削除
        if (bannerView != null) {
            bannerView.destroy();
        }

        // UnityAdsバナーを作成
        bannerView = new BannerView(this, placementId, unityBannerSize);
        // Each callback only writes a debug log line.
        bannerView.setListener(new BannerView.IListener() {
            //This callback is invoked when banner view has finished loading an ad;
            @Override
            public void onBannerLoaded(BannerView view) {
                DebugLog.log("check1", "onBannerLoaded");
            }

            //This callback is invoked when banner loading process has failed
            @Override
            public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
                DebugLog.log("check1", "onBannerFailedToLoad");
            }

            //This callback is invoked when banner view was clicked.
            @Override

            public void onBannerClick(BannerView view) {
                DebugLog.log("check1", "onBannerClick");
            }

            //This callback is invoked when a user is about to leave the application.
            @Override
            public void onBannerLeftApplication(BannerView view) {
                DebugLog.log("check1", "onBannerLeftApplication");
            }

            @Override
            public void onBannerShown(BannerView bannerAdView) {
                DebugLog.log("check1", "onBannerShown");
            }

        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        relativeLayout.addView(bannerView, 0, layoutParams);
        // バナーを読み込み
        bannerView.load();
    }

    /**
     * The flag is a static field on MyApplication shared by every activity. This method sets it,
     * and resumeAppOpenAd clears it.
     */
    public void pauseAppOpenAd() {
        DebugLog.log("check1", "pauseShowAppOpenAd");
        MyApplication.dontShowAppOpenAd = true;
    }

    public void resumeAppOpenAd() {
        DebugLog.log("check1", "resumeShowAppOpenAd");
        MyApplication.dontShowAppOpenAd = false;
    }

    /**
     * The size is computed by ImageUtils from this activity, so calling this again after a
     * configuration change requests a banner for the new configuration.
     */
    public void loadAdMobBanner() {
        AdSize adSizes = ImageUtils.getAdSize(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        showAdMobBanner(b(), adSizes, adRequest);
    }

    /**
     * The consent metadata is committed before the banner is created, so it is in place when the
     * load starts.
     */
    public void loadUnityBanner() {
        MetaData meta = new MetaData(this);
        meta.set("gdpr.consent", true);
        meta.commit();
        UnityBannerSize unityBannerSize = ImageUtils.getBannerSize(this);
        showUnityBanner(getString(R.string.unity_banner_home), unityBannerSize);
    }

    /**
     * Any AdCompany value other than ADCOMPANY_ADMOB takes the Unity branch. The AdMob branch sets
     * the app-open suppression flag, and nothing here clears it again.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        DebugLog.log("check1", "ononConfigurationChanged");
        super.onConfigurationChanged(config);
        if (storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            pauseAppOpenAd();
            loadAdMobBanner();
        } else {
            loadUnityBanner();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = Storage.getInstance();
    }


    /**
     * The touch count and last touch date are static in CustomRelativeLayout, so the values saved
     * here cover every banner container. The version code is stored with them in the same DataSave
     * file.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //広告のタッチ情報を保存
        SharedPreferences sharedPref = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("versionCode", ImageUtils.getVersionCode(this));
        CustomRelativeLayout relativeLayout = findViewById(R.id.bannerLayout);
        editor.putString("adTouchLastDate", relativeLayout.getLastDate());
        editor.putInt("adTouchNum", relativeLayout.getTouchNum());
        editor.apply();
    }

    @Override
    protected void onResume() {
        // Enabled before super.onResume, so back handling is active by the time the activity
        // resumes.
        if (backPressedCallback != null) {
            backPressedCallback.setEnabled(true);
        }
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
