package jp.gr.java_conf.siranet.idphoto;

import a1.m_2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.Locale;

public class MainActivity extends CustomActivity {
    private FirebaseRemoteConfig remoteConfig;
    private boolean adEnabled;
    private boolean adOnFaceSize;
    private boolean adOnSave;
    private boolean rewardTimerActive;
    private long adIntervalMs;
    private Uri cameraImageUri;
    private AdRequest.Builder adRequestBuilder;
    private boolean adLoaded;
    private boolean makeupReady;
    private boolean adRequested;
    private boolean adsInitialized;
    private t1.c_2 rewardedAd;
    private ConsentInformation consentInfo;
    private long sessionId;

    private boolean adsEnabled = true;
    private boolean permissionGranted = false;
    private boolean cropEnabled = false;
    private boolean stateFlag = false;
    private boolean bgButtonG5Enabled = true;
    private boolean isLoading = false;
    private boolean isExporting = false;

    private boolean rewardButtonVisible = false;
    private int adTimeoutHours = 24;

    /**
     * backgroundList holds SizeF entries, and nameList holds the label at the same index.
     */
    ArrayList backgroundList;
    ArrayList nameList;
    SizeF selectedSize;

    Bitmap originalBitmap;
    float baseScale;
    float displayScale;
    float brightness;

    private boolean initialized = false;
    int gamenIndex;
    int backgroundColor;

    int currentGamen = 0;
    /**
     * Holds Integer screen numbers with the most recent on top; goBack depends on this order.
     */
    Deque gamenStack = new ArrayDeque();
    private RectF cropRect = new RectF();

    private int defaultBackgroundColorRes = R.color.bgGray;
    private NativeAdView nativeAdView2 = null;

    /**
     * These are registered as field initialisers because registerForActivityResult must be called
     * before the activity reaches the STARTED state; registering later throws.
     */
    d.c_2 firstResultLauncher = registerForActivityResult(new e.f_2(),
            result -> lambda$made$6(this, (d.a_2) result));
    d.c_2 secondResultLauncher = registerForActivityResult(new e.f_2(),
            result -> lambda$made$4(this, (d.a_2) result));
    d.c_2 thirdResultLauncher = registerForActivityResult(new e.f_2(),
            result -> lambda$made$1(this, (d.a_2) result));

    private void showRewardedAd() {
        if (AppSettings.AdCompany == Storage.ADCOMPANY_ADMOB) {
            rewardedAd.c(new a1.h_2() {
                @Override
                public void b() {
                    // Called when ad is dismissed.
                    DebugLog.b("check1", "onAdDismissedFullScreenContent");
                    // Loads the next rewarded ad once this one is dismissed.
                    loadRewardedAd();
                }

                @Override
                public void c(a1.a_2 adError) {
                    // Called when ad fails to show.
                    DebugLog.b("check1", "onAdFailedToShowFullScreenContent");
                    Toast.makeText(MainActivity.this, "onRewardedAdFailedToShow", Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void e() {
                    // Called when ad is shown.
                    DebugLog.b("check1", "onAdShowedFullScreenContent");
                }
            });
            rewardedAd.d(this, new m_2() {
                @Override
                public void a(t1.b_2 rewardItem) {
                    // Handle the reward.
                    DebugLog.b("check1", "reward getAmount " + rewardItem.a());
                    logSelectContent("earn", "earn", "reward");
                    recordRewardDate();
                }
            });
        } else if (AppSettings.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            UnityAds.show(MainActivity.this, getString(R.string.mUnityRewardedUnitId),
                    new UnityAdsShowOptions(), new
                            IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String placementId, UnityAds
                                        .UnityAdsShowError error, String message) {
                                }

                                @Override
                                public void onUnityAdsShowStart(String placementId) {
                                }

                                @Override
                                public void onUnityAdsShowClick(String placementId) {
                                }

                                @Override
                                public void onUnityAdsShowComplete(String placementId,
                                                                   UnityAds
                                                                           .UnityAdsShowCompletionState state) {
                                    // Only a completed view earns the reward; the next banner load
                                    // runs whatever the outcome.
                                    if (state.equals(UnityAds.UnityAdsShowCompletionState
                                            .COMPLETED)) {
                                        recordRewardDate();
                                    }
                                    loadUnityBanner2();
                                }
                            });
        }
    }


    /**
     * ArrayDeque.push adds at the head, so this prints the most recent screen first, e.g. "9|8|".
     */
    private void logGamenStack() {
        Iterator iterator = gamenStack.iterator();

        StringBuffer s = new StringBuffer();
        while (iterator.hasNext()) {
            Integer i = ((Integer) iterator.next());
            s.append(i.toString() + "|");
        }
        DebugLog.a(s.toString());
        ImageUtils.appendLog(sessionId + " mGamenStack " + s.toString() + "\n");
    }

    public void showGamen8() {
        CustomRelativeLayout resultContainer = (CustomRelativeLayout) findViewById(R.id
                .resultContainer);
        resultContainer.setScreenId("g08");
        DebugLog.a(sessionId + " gamen8");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen8\n");
        resetViewVisibility();

        // The native ad replaces the result container only when both native flags are set and an
        // ad view has already been filled.
        if (adLoaded & adsInitialized & (nativeAdView2 != null)) {
            resultContainer.setVisibility(View.GONE);
            CustomRelativeLayout rlAd = (CustomRelativeLayout) findViewById(R.id.rlAd);
            rlAd.removeAllViews();
            rlAd.addView(nativeAdView2);
            rlAd.setVisibility(View.VISIBLE);
            rlAd.setScreenId("g08n");
        }

        // result message
        if (Build.VERSION.SDK_INT >= 24) {
            ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(getString(R
                    .string.mResultMessage), Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(getString(R
                    .string.mResultMessage)));
        }

        // 書類のサイズ
        //通常のアスペクト
        for (int i = 0; i < backgroundList.size(); i++) {
            String s;
            // A size matches in either orientation. The exact float comparison means the selected
            // size must equal a list entry exactly.
            if ((selectedSize.getHeight() == ((SizeF) backgroundList.get(i)).getHeight()
                    && selectedSize.getWidth() == ((SizeF) backgroundList.get(i)).getWidth())
                    || (selectedSize.getHeight() == ((SizeF) backgroundList.get(i)).getWidth()
                    && selectedSize.getWidth() == ((SizeF) backgroundList.get(i)).getHeight())) {

                // A fractional part below 0.01 is printed as an integer: 35.0 becomes "35" and
                // 24.5 stays "24.5". 35.005 also becomes "35".
                s = String.format(Locale.US, getString(R.string.mResultMsg4),
                        nameList.get(i),
                        selectedSize.getHeight() % 1 < 0.01f ? "" + (int) selectedSize
                                .getHeight() : "" + selectedSize.getHeight(),
                        selectedSize.getWidth() % 1 < 0.01f ? "" + (int) selectedSize
                                .getWidth() : "" + selectedSize.getWidth());

                if (Build.VERSION.SDK_INT >= 24) {
                    ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(s,
                            Html.FROM_HTML_MODE_LEGACY));
                } else {
                    ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(s));
                }

                // With no match, the generic message set above remains.
                break;
            }
        }

        ((TextView) findViewById(R.id.mResultMessage)).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnShare).setVisibility(View.VISIBLE);

        // Called on every visit to this screen, which advances the rate-dialog counter each time.
        if(shouldShowRateDialog()){
            showRateDialog();
        }
        Locale locale = ImageUtils.getLocale(this);
        if ("ja".equals(locale.getLanguage())) {
            findViewById(R.id.btnConbini).setVisibility(View.VISIBLE);
            findViewById(R.id.btnStore).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnConbini).setVisibility(View.GONE);
            findViewById(R.id.btnStore).setVisibility(View.GONE);
        }

        // initialized is only an instance field, so the welcome dialog is shown once per activity
        // instance and only for Japanese locales.
        if (!initialized) {
            if ("ja".equals(locale.getLanguage())) {

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.text, null);
                ((TextView) view.findViewById(R.id.mResultMessage)).setText(R.string
                        .initialMessage);

                new AlertDialog.Builder(this)
                        .n(view)
                        .k(R.string.okText, null)
                        .o();
                initialized = true;
            }
        }
    }

    public void showGamen9() {
        ((CustomRelativeLayout) findViewById(R.id.resultContainer)).setScreenId("g09");
        DebugLog.a(sessionId + " gamen9");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen9\n");

        findViewById(R.id.llInputMM).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.etHeight)).setText(selectedSize.getHeight() % 1 < 0.01f ?
                "" + (int) selectedSize.getHeight() : "" + selectedSize.getHeight());
        ((EditText) findViewById(R.id.etWidth)).setText(selectedSize.getWidth() % 1 < 0.01f ? ""
                + (int) selectedSize.getWidth() : "" + selectedSize.getWidth());
        //通常のアスペクト
        for (int i = 0; i < backgroundList.size(); i++) {
            if ((selectedSize.getHeight() == ((SizeF) backgroundList.get(i)).getHeight()
                    && selectedSize.getWidth() == ((SizeF) backgroundList.get(i)).getWidth())
                    || (selectedSize.getHeight() == ((SizeF) backgroundList.get(i)).getWidth()
                    && selectedSize.getWidth() == ((SizeF) backgroundList.get(i)).getHeight())) {

                RadioGroup rgSize = (RadioGroup) findViewById(R.id.mHeightWidthGroup);
                // This assumes child i of the radio group corresponds to entry i of
                // backgroundList.
                rgSize.check(rgSize.getChildAt(i).getId());

                break;
            }
        }
        currentGamen = 9;
        // Screen 9 records itself so that goBack can return here.
        gamenStack.push(9);
    }

    /**
     * When use_cmp is on, ads are not initialised here; that is left to showConsentIfRequired
     * after a successful update, and a failed update does nothing. When off, stored consent is
     * reset and ads start at once.
     */
    public void initConsent() {
        v2.c_2 params = new v2.c_2.a_2()
                .b(false)
                .a();
        ConsentInformation consentInformation = v2.e_2.a(this);
        this.consentInfo = consentInformation;
        if (isExporting) {
            consentInformation.requestConsentInfoUpdate(MainActivity.this, params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    showConsentIfRequired();
                }
            }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(v2.d_2 requestConsentError) {
                }
            });
        } else {
            consentInformation.reset();
            initAds();
        }
    }

    /**
     * hypot of the scale and skew terms gives the zoom even when the matrix is rotated. Example:
     * matrix scale 3, displayScale 1.5 and baseScale 2 give 1. A zero displayScale or baseScale
     * yields Infinity or NaN under float division.
     */
    public float getPhotoScale() {
        PhotoView iv = (PhotoView) findViewById(R.id.iv_photo);
        Matrix m = new Matrix(iv.getPhotoViewMatrix());
        float[] values = new float[9];
        m.getValues(values);

        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_X]) /
                displayScale / baseScale;
    }

    /**
     * Intent data wins. Otherwise the saved "mImageUri" is used and also remembered as
     * cameraImageUri.
     */
    protected Uri getImageUri(Intent intent) {
        Uri imageUri = (null == intent ? null : intent.getData());
        if (imageUri == null) {
            SharedPreferences sharedPreferences = getSharedPreferences("DataSave", Context
                    .MODE_PRIVATE);
            imageUri = Uri.parse(sharedPreferences.getString("mImageUri", ""));
            cameraImageUri = imageUri;
        }

        if (imageUri == null) {
            Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images
                    .Media.EXTERNAL_CONTENT_URI, null, null, "date_added DESC,_id DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images
                                    .Media._ID)));
                }
                cursor.close();
            }
            DebugLog.a("MediaStore.Images.Media.query " + imageUri);
        }
        return imageUri;
    }

    /**
     * The fields do not share the keys' names: adLoaded holds native_ad_enable, adsInitialized
     * holds show_native_ad_gamen8, adsEnabled holds rate_control and isExporting holds use_cmp.
     * Check the key, not the field name, when changing a flag.
     */
    public void loadRemoteConfig() {
        adEnabled = remoteConfig.k("intersitial_enable");
        adOnFaceSize = remoteConfig.k("show_interstitial_gamen6");
        adOnSave = remoteConfig.k("show_interstitial_gamen7");
        rewardTimerActive = remoteConfig.k("show_interstitial_gamen8");
        adIntervalMs = remoteConfig.n("interstitial_interval");
        adLoaded = remoteConfig.k("native_ad_enable");
        makeupReady = remoteConfig.k("show_native_ad_gamen5");
        adRequested = remoteConfig.k("show_native_ad_gamen6");
        adsInitialized = remoteConfig.k("show_native_ad_gamen8");
        rewardButtonVisible = remoteConfig.k("reward_enable");
        // Narrowed from long to int; this replaces the 24-hour default used before the config is
        // loaded.
        adTimeoutHours = (int) remoteConfig.n("reward_freq_hours");
        adsEnabled = remoteConfig.k("rate_control");
        bgButtonG5Enabled = remoteConfig.k("bgButtonG5");
        isExporting = remoteConfig.k("use_cmp");
        DebugLog.a("mIntersitialEnable " + adEnabled);
        DebugLog.a("mShowInterstitialGamen6 " + adOnFaceSize);
        DebugLog.a("mShowInterstitialGamen7 " + adOnSave);
        DebugLog.a("mShowInterstitialGamen8 " + rewardTimerActive);
        DebugLog.a("mInterstitialInterval " + adIntervalMs);
        DebugLog.a("mNativeAdEnable " + adLoaded);
        DebugLog.a("mShowNativeAdGamen5 " + makeupReady);
        DebugLog.a("mShowNativeAdGamen6 " + adRequested);
        DebugLog.a("mShowNativeAdGamen8 " + adsInitialized);
        DebugLog.a("mRewardAdEnable " + rewardButtonVisible);
        DebugLog.a("mRewardFreqHr " + adTimeoutHours);
        DebugLog.a("mRateControl " + adsEnabled);
        DebugLog.a("mBgButtonG5 " + bgButtonG5Enabled);
        DebugLog.a("mUseCmp " + isExporting);

        // report setting
        SharedPreferences.Editor editor = getSharedPreferences("Report", Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("report_enable", remoteConfig.k("report_enable"));
        editor.putString("email_from", remoteConfig.p("email_from"));
        editor.putString("email_to", remoteConfig.p("email_to"));
        editor.putString("email_subject", remoteConfig.p("email_subject"));
        editor.putString("email_smtp_host", remoteConfig.p("email_smtp_host"));
        editor.putString("email_smtp_port", remoteConfig.p("email_smtp_port"));
        // commit writes synchronously, so the report settings are on disk when this returns.
        editor.commit();

        // set background color
        String bg = remoteConfig.p("background_color");
        DebugLog.a("background_color " + bg);
        // A null or unlisted value keeps the previous default colour resource.
        if (bg != null) {
            switch (bg) {
                case "bgGray":
                    defaultBackgroundColorRes = R.color.bgGray;
                    break;
                case "bgPink":
                    defaultBackgroundColorRes = R.color.bgPink;
                    break;
                case "bgRed":
                    defaultBackgroundColorRes = R.color.bgRed;
                    break;
                case "bgWater":
                    defaultBackgroundColorRes = R.color.bgWater;
                    break;
                case "bgWhite":
                    defaultBackgroundColorRes = R.color.bgWhite;
                    break;
            }
        }
        // A colour the user saved earlier takes priority; the remote default only applies when
        // none is stored.
        backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt
                ("mBackgroundColorARGB", ImageUtils.getColor(this, defaultBackgroundColorRes));
    }

    /**
     * Pops two entries, the current screen and the one to return to, so it needs at least two. The
     * target's show method is then expected to push its own number again, as showGamen9 does.
     */
    public boolean goBack() {
        if (gamenStack.size() < 2) {
            return false;
        }
        logGamenStack();
        int prevGame = (int) gamenStack.pop(); // 現在のゲーム
        prevGame = (int) gamenStack.pop(); // 戻るゲーム
        DebugLog.a("prevGame " + prevGame);
        switch (prevGame) {
            case 1:
                showGamen1();
                return true;
            case 2:
                showScreen2();
                return true;
            case 3:
                showScreen3();
                return true;
            case 4:
                showCropScreen();
                return true;
            case 5:
                showScreen5();
                return true;
            case 6:
                showScreen6();
                return true;
            case 7:
                showScreen7();
                return true;
            // showGamen8 neither pushes nor sets currentGamen, so both are done here; without
            // this, a second back press from screen 8 would skip a level.
            case 8:
                showGamen8();
                currentGamen = 8;
                gamenStack.push(8);
                return true;
            case 9:
                showGamen9();
                return true;
            case 10:
                showGamen10();
                return true;
            case 11:
                showConbiniPrintScreen();
                return true;
            case 12:
                showStorePrintScreen();
                return true;
        }
        return false;
    }

    /**
     * The order matters: AdMob when the region and stored consent allow it, otherwise Unity Ads,
     * except on API 23, where no provider is used.
     */
    public void initAds() {
        // initialize ads
        if (isAdMobAllowed()) {
            AppSettings.AdCompany = Storage.ADCOMPANY_ADMOB;
        } else if (!(Build.VERSION.SDK_INT == 23)) {
            AppSettings.AdCompany = Storage.ADCOMPANY_UNITYADS;
        } else {
            AppSettings.AdCompany = Storage.ADCOMPANY_NONE;
        }

        if (AppSettings.AdCompany == Storage.ADCOMPANY_ADMOB) {
            // Initialize the Mobile Ads SDK on a background thread.
            new Thread(() -> initializeAds()).start();
        } else if (AppSettings.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            // The Unity banners and interstitial are only loaded once initialisation completes; a
            // failure leaves them unloaded.
            UnityAds.initialize(getApplicationContext(), getString(R.string.mUnityAppId), false,
                    new
                            IUnityAdsInitializationListener() {
                                @Override
                                public void onInitializationComplete() {
                                    loadUnityBanner();
                                    loadUnityInterstitial();
                                    loadUnityBanner2();
                                }

                                @Override
                                public void onInitializationFailed(UnityAds
                                                                           .UnityAdsInitializationError error, String message) {
                                }
                            });
        }
    }

    protected void initInterstitialAd() {
        DebugLog.a("initInterstitialAd");
        if (adEnabled) {
            // インタースティシャル広告の初期化
            adRequestBuilder = new AdRequest.Builder();
            // 読み込みを開始する
            loadInterstitialAd();
        }
    }

    /**
     * One AdRequest is shared by all three loaders, and each loader only runs when its own remote
     * flag is set.
     */
    protected void initNativeAd() {
        DebugLog.a("initNativeAd");
        if (!adLoaded) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().m();

        if (makeupReady) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, getNativeAdGamen5()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.a("onNativeAdLoaded5");
                            // Discard the ad if the activity is going away.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.a();
                            } else {
                                populateNativeAdScreen5(unifiedNativeAd);
                            }
                        }
                    })
                    .c(new a1.c_2() {
                        @Override
                        public void k(a1.i_2 loadAdError) {
                            DebugLog.a("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.b("check1", "NativeAdGamen5 onAdClicked");
                            // Clicks on the native ads pause the app-open ad.
                            pauseAppOpenAd();
                        }
                    })
                    .a();

            adLoader.loadAd(adRequest);
        }

        if (adRequested) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, getNativeAdGamen6()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.a("onNativeAdLoaded6");
                            // Discard the ad if the activity is going away.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.a();
                            } else {
                                populateNativeAdScreen6(unifiedNativeAd);
                            }

                        }
                    })
                    .c(new a1.c_2() {
                        @Override
                        public void k(a1.i_2 loadAdError) {
                            DebugLog.a("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.b("check1", "NativeAdGamen6 onAdClicked");
                            pauseAppOpenAd();
                        }
                    })
                    .a();

            adLoader.loadAd(adRequest);
        }

        if (adsInitialized) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, getNativeAdGamen8()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.a("onNativeAdLoaded8");
                            // Discard the ad if the activity is going away.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.a();
                            } else {
                                populateNativeAdScreen8(unifiedNativeAd);
                            }
                        }
                    })
                    .c(new a1.c_2() {
                        @Override
                        public void k(a1.i_2 loadAdError) {
                            DebugLog.a("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.b("check1", "NativeAdGamen8 onAdClicked");
                            pauseAppOpenAd();
                        }

                    })
                    .a();

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * The country check comes first, so it overrides any stored consent.
     */
    public boolean isAdMobAllowed() {
        if ("RU".equals(ImageUtils.getLocale(this).getCountry())) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            // This is the default SharedPreferences file, where the IAB TCF string is stored under
            // "IABTCF_TCString". Below API 26 no consent check is made.
            SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
            String cmp = prefs.getString("IABTCF_TCString", "");
            // With no TC string stored, AdMob is allowed.
            if ("".equals(cmp)) {
                return true;
            } else {
                // allowed only when purposes 1, 2, 7, 9 and 10 are consented
                K3.b_2 data = K3.a_2.a(cmp);
                return data.a().f(1, 2, 7, 9, 10);
            }
        }
        return true;
    }

    /**
     * This has side effects: every call advances or resets the stored counter, so call it once per
     * result screen. Example: after a showing the counter is 0; the next nine calls within 5 days
     * are suppressed (counter 1 to 9), and the tenth shows again.
     */
    public boolean shouldShowRateDialog() {
        boolean showRate = true;
        //キャンセルされたら５日後に再度同じだけ行う。
        SharedPreferences sharedPreferences = getSharedPreferences("DataSave", MODE_PRIVATE);
        //すでにレートを行ったか？
        boolean rated = sharedPreferences.getBoolean("ratedUs", false);
        DebugLog.a("ratedUs " + rated);
        if (rated) {
            return false;
        }

        if (adsEnabled & permissionGranted &! cropEnabled) {
            return false;
        }

        try {
            String lastShowDateString = sharedPreferences.getString("lastShowDateString",
                    "20180101");
            java.util.Date lastShowDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse
                    (lastShowDateString);
            int lastShowNum = sharedPreferences.getInt("lastShowDateNum", 99);
            //今日の日付
            java.util.Date now = new java.util.Date();
            DebugLog.a("lastShowNum " + lastShowNum);
            DebugLog.a("betweenDays(lastShowDate, now) " + ImageUtils.daysBetween(lastShowDate,
                    now));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The date is only rewritten when the dialog is shown, so the 5 days count from the
            // last showing, not from the last call.
            if (ImageUtils.daysBetween(lastShowDate, now) < 5 && lastShowNum + 1 < 10) {
                showRate = false;
                lastShowNum++;
            } else {
                editor.putString("lastShowDateString", (String) DateFormat.format("yyyyMMdd", now));
                lastShowNum = 0;
            }
            editor.putInt("lastShowDateNum", lastShowNum);
            editor.apply();
        } catch (ParseException e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
        }
        return showRate;
    }

    /**
     * The provider must be ready first: AdMob needs a loaded rewardedAd, Unity needs isLoading
     * set, and no provider never offers a reward.
     */
    public boolean isRewardAvailable() {
        if (!rewardButtonVisible) {
            return false;
        } else {
            if (AppSettings.AdCompany == Storage.ADCOMPANY_ADMOB & rewardedAd == null) {
                return false;
            }else if (AppSettings.AdCompany == Storage.ADCOMPANY_UNITYADS & !isLoading) {
                return false;
            }else if (AppSettings.AdCompany == Storage.ADCOMPANY_NONE) {
                return false;
            }
        }

        boolean berewarded = true;
        SharedPreferences sharedPreferences = getSharedPreferences("DataSave", MODE_PRIVATE);
        try {
            String lastRewardDateString = sharedPreferences.getString("lastGotRewardDateString",
                    "20180101000000");
            java.util.Date lastRewardDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                    .parse(lastRewardDateString);
            //今の日付
            java.util.Date now = new java.util.Date();
            DebugLog.a("mIsRewardGot " + cropEnabled + " betweenHours(lastGotRewardDate, now) " +
                    "" + ImageUtils.hoursBetween(lastRewardDate, now));
            // Blocked only while cropEnabled is set and fewer than adTimeoutHours hours have
            // passed since the stored reward time. Example: a 24-hour limit with a reward 10 hours
            // ago gives false. The default date makes the gap large on first use.
            berewarded = !(cropEnabled & ImageUtils.hoursBetween(lastRewardDate, now) < adTimeoutHours)
                    ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return berewarded;
    }

    /**
     * Progress 50 gives 0, 0 gives -0.5 and 100 gives +0.5. The field is updated even when there
     * is no bitmap or view to redraw.
     */
    public void setBrightness(int progress) {
        // progress 50 is the neutral brightness
        brightness = ((progress - 50) / 100f);

        ResultView iv = (ResultView) findViewById(R.id.iv_result);
        if ((originalBitmap != null) & iv != null) {
            iv.setBrightnessScale(brightness);
            iv.invalidate();
        }
    }

}
