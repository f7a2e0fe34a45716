package jp.gr.java_conf.siranet.idphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends CustomActivity {

    private com.google.firebase.remoteconfig.a_2 remoteConfig;
    private long adIntervalMs;
    private boolean adsInitialized;
    private FirebaseAnalytics firebaseAnalytics;
    private ConsentInformation consentInfo;
    private long timestamp;
    /**
     * Screen number. handleBackPress acts on screens 5, 6, 7, 8, 11 and 12.
     */
    int currentGamen = 0;
    //開いている画面の順番のリスト
    Deque gamenStack = new ArrayDeque<>();
    boolean isReady = false;
    int gamenIndex;
    int borderWidth = 7;
    protected int imageType;
    private int cropMode;
    private Uri cameraImageUri;
    private RectF cropRect = new RectF();
    private double aspectRatio = 0.0;
    private int rotatedWidth = 0;
    private int rotatedHeight = 0;
    int maskViewWidth = 0;
    int maskViewHeight = 0;
    boolean checkboxChecked = false;
    int brushSize;
    float displayScale;
    int layoutMode = 0;
    float brightness;
    float faceTilt;
    float baseScale;
    boolean autoCrop = true;
    Uri imageUri;
    private Uri orgBitmapUri;
    private Uri eraseBitmapUri;
    Uri savedImageUri = null;
    Bitmap backgroundBitmap;
    Bitmap editedBitmap;
    Bitmap originalBitmap;
    /**
     * Resource id of the fallback background color, used wherever mBackgroundColorARGB has not
     * been saved.
     */
    private int defaultBackgroundColorRes = 2131034145;
    int backgroundColor;
    HashMap layoutMap;
    ArrayList nameList;
    ArrayList idSizeList;
    HashMap idSizeIdMap;
    ArrayList backgroundList;
    SizeF photoSizeF;
    Size previewSize;
    private AdRequest.Builder adRequestBuilder;
    Size idPhotoSizePx;
    SizeF outputSizeF;
    Size canvasSize;
    ImageStorage imageStorage;
    private Gson gson = new Gson();


    /**
     * Writes a Size as an object with the keys mHeight and mWidth. SizeDeserializer reads the same
     * keys, so renaming one side breaks the round trip.
     */
    private class SizeSerializer implements JsonSerializer<Size> {
        @Override
        public JsonElement serialize(Size src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            obj.addProperty("mHeight", src.getHeight());
            obj.addProperty("mWidth", src.getWidth());
            return obj;
        }

    }

    private class SizeDeserializer implements JsonDeserializer<Size> {
        @Override
        public Size deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A missing mHeight or mWidth entry becomes 0. Input that fails this check yields a
            // 0x0 Size, never null.
            if (json.o()) {
                JsonObject obj = json.getAsJsonObject();
                JsonElement heightElem = obj.s("mHeight");
                int height = (heightElem != null) ? heightElem.getAsInt() : 0;
                JsonElement widthElem = obj.s("mWidth");
                int width = (widthElem != null) ? widthElem.getAsInt() : 0;
                return new Size(width, height);
            }
            return new Size(0, 0);
        }
    }

    private class SizeFSerializer implements JsonSerializer<SizeF> {
        @Override
        public JsonElement serialize(SizeF src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            obj.addProperty("mHeight", src.getHeight());
            obj.addProperty("mWidth", src.getWidth());
            return obj;
        }
    }

    private class SizeFDeserializer implements JsonDeserializer<SizeF> {
        @Override
        public SizeF deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Same rules as SizeDeserializer. Missing keys become 0.0F, and input that fails the
            // check becomes a 0x0 SizeF.
            if (json.o()) {
                JsonObject obj = json.getAsJsonObject();
                JsonElement heightElem = obj.s("mHeight");
                float height = (heightElem != null) ? heightElem.getAsFloat() : 0.0F;
                JsonElement widthElem = obj.s("mWidth");
                float width = (widthElem != null) ? widthElem.getAsFloat() : 0.0F;
                return new SizeF(width, height);
            }
            return new SizeF(0.0F, 0.0F);
        }
    }

    /**
     * gson2 pairs the Size and SizeF serializer and deserializer classes above and fixes the date
     * format to yyyy/MM/dd HH:mm:ss. The plain gson field has none of these, so sizes and dates
     * must go through gson2.
     */
    private Gson gson2 = new GsonBuilder()
            .d(Size.class, new SizeSerializer())
            .d(Size.class, new SizeDeserializer())
            .d(SizeF.class, new SizeFSerializer())
            .d(SizeF.class, new SizeFDeserializer())
            .setDateFormat("yyyy/MM/dd HH:mm:ss")
            .create();


    private m1.a_2 interstitialAd;
    private t1.c_2 rewardedAd;

    ExecutorService executor = Executors.newSingleThreadExecutor();
    private HandlerThread workerThread;
    Handler workerHandler;
    Handler uiHandler;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());


    private boolean rewardTimerActive;
    /**
     * Milliseconds since the epoch of the last reward. It stays 0 until recordRewardDate runs.
     */
    private long lastAdShowTime = 0L;


    private NativeAd nativeAdScreen5 = null;
    private NativeAdView nativeAdView = null;
    private NativeAd nativeAd = null;
    private NativeAdView adView2 = null;
    private NativeAd nativeAdScreen8 = null;
    private NativeAdView nativeAdView2 = null;
    private boolean adOnFaceSize;
    private boolean makeupReady;
    private boolean nativeAdScreen8Ready;

    AdViewHelper adHelper;

    //リワード アドの 表示制御
    boolean adLoading = false;
    private boolean rewardButtonVisible = false;
    private boolean adEnabled;
    private boolean adOnSave = false;


    private boolean adRequested;
    private int adTimeoutHours = 24;
    private boolean adsEnabled;
    private boolean permissionGranted = true;
    private boolean cropEnabled = false;


    private boolean resultShown = false;
    private boolean bgButtonG5Enabled = true;
    private boolean adPending = false;


    private boolean isLoading = false;


    private boolean isExporting = false;
    private boolean adShown = false;
    boolean isBrightnessAdjusted = false;
    boolean eraseApplied = false;
    boolean cameraCaptured = false;
    boolean destroyed = false;


    /**
     * Launchers are registered as fields so that registration happens before the activity is
     * started, as the AndroidX result API requires.
     */
    d.c_2 pickImageLauncher = registerForActivityResult(
            new e.d_2(),
            uri -> handlePickedImage((Uri) uri)
    );

    d.c_2 cameraLauncher = registerForActivityResult(
            new e.f_2(),
            result -> handleCameraResult((d.a_2) result)
    );

    d.c_2 makeupLauncher = registerForActivityResult(
            new e.f_2(),
            result -> handleMakeupResult((d.a_2) result)
    );

    d.c_2 eraseLauncher = registerForActivityResult(
            new e.f_2(),
            result -> handleEraseResult((d.a_2) result)
    );

    /**
     * 戻るボタンの処理
     */
    private void handleBackPress() {

        // Back presses after the activity is marked destroyed are ignored.
        if (destroyed) {
            return;
        }

        // On screen 5 with an edited or background bitmap, the user must confirm first. Nothing is
        // discarded unless the positive button is pressed, and the negative listener is empty so
        // the dialog just closes.
        if (currentGamen == 5 && (editedBitmap != null || backgroundBitmap != null)) {
            new AlertDialog.Builder(this)
                    .f(2131755155)
                    .k(2131755302, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            originalBitmap = null;
                            editedBitmap = null;
                            backgroundBitmap = null;
                            backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
                            ResultView resultView = (ResultView) findViewById(R.id.result_view);
                            resultView.setPhoto(null, 19);
                            resultView.setMask(null, 19, backgroundColor);
                            resultShown = false;
                            goBack();
                        }
                    })
                    .h(2131755066, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .o();
        } else {
            // This no-prompt path clears the same screen-5 state as the confirm dialog above. Keep
            // the two blocks in step when either changes.
            if (currentGamen == 5) {
                originalBitmap = null;
                editedBitmap = null;
                backgroundBitmap = null;
                backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
                ResultView resultView = (ResultView) findViewById(R.id.result_view);
                resultView.setPhoto(null, 19);
                resultView.setMask(null, 19, backgroundColor);
                resultShown = false;
            }
            // Leaving screens 6 and 7 drops the print preview bitmaps.
            if (currentGamen == 6) {
                PrintPhotoView view1 = findViewById(R.id.print_view_id_photo);
                view1.setImageBitmap(null);
            }
            if (currentGamen == 7) {
                PrintPhotoView view2 = findViewById(R.id.print_view_copy);
                view2.setImageBitmap(null);
            }

            if (currentGamen == 8) {
                if (adEnabled && rewardTimerActive) {
                    long current = new Date().getTime();
                    // The interstitial shows on leaving screen 8 only when ads are enabled, the
                    // reward timer is active and more than adIntervalMs has passed since
                    // lastAdShowTime.
                    if (ImageUtils.secondsBetween(lastAdShowTime, current) > adIntervalMs) {
                        showInterstitialAd();
                    }
                }
            }

            // Leaving screens 11 or 12 resumes the app-open ad.
            if (currentGamen == 11) {
                resumeAppOpenAd();
            }

            if (currentGamen == 12) {
                resumeAppOpenAd();
            }

            // The cleanup above branches on currentGamen, so it has to run before goBack(). When
            // goBack() returns true the press has been handled in-app; only when it returns false
            // is AdController deactivated and the press handed on to the dispatcher.
            boolean interceptBack = goBack();
            if (interceptBack) {
                return;
            }
            AdController.setActive(false);
            getOnBackPressedDispatcher().k();
        }
    }


    /**
     * MobileAdsを初期化する
     */
    private void initializeAds() {
        MobileAds.initialize(this, new AdInitListener(this));
    }

    /**
     * 写真を選択して貼り付け
     */
    private void handlePickedImage(Uri uri) {
        DebugLog.logTagged("check1", "pickeMedia");
        // A null uri means nothing was picked, and it is ignored.
        if (uri != null) {
            logSelectContent("g01_picture", "g01_picture", "screen");
            ImageUtils.appendLog("REQUEST_CODE_CHOOSE_PICTURE" + "\n");
            imageUri = uri;
            postToWorkerHandler();
        }
    }

    /**
     * カメラで撮影した写真を貼り付け
     */
    private void handleCameraResult(d.a_2 result) {
        if (result.b() == RESULT_OK) {
            cameraCaptured = true;
            logSelectContent("g01_camera", "g01_camera", "screen");
            ImageUtils.appendLog("REQUEST_CODE_CAMERA" + "\n");
            // In both branches the mImageUri preference is removed afterwards, so a stale URI is
            // never reused on the next capture.
            imageUri = getImageUri(result.a());
            postToWorkerHandler();
        } else {
            SharedPreferences pref = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            String uriString = pref.getString("mImageUri", "");
            Uri uri = Uri.parse(uriString);

            // On cancel or failure the URI saved under mImageUri is deleted through the
            // ContentResolver. A failed delete is only logged.
            if (uri != null) {
                ContentResolver resolver = getContentResolver();
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception e) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
                }
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit();
        editor.remove("mImageUri");
        editor.apply();
    }

    /**
     * 補正した画像を貼り付け
     */
    private void handleMakeupResult(d.a_2 result) {
        if (result.b() == RESULT_OK) {
            isBrightnessAdjusted = true;
            logSelectContent("g05_correct", "g05_correct", "screen");
            // The corrected image is read from the internal file mMakeupBitmap. resultShown is
            // reset, so the mask has to be applied again.
            editedBitmap = ImageUtils.loadBitmapFromInternal(this, "mMakeupBitmap");
            ResultView resultView = (ResultView) findViewById(R.id.result_view);
            resultView.setPhoto(editedBitmap, 19);
            backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
            resultShown = false;
        } else {
            // Any result other than RESULT_OK restores the saved state instead of keeping a
            // partial edit.
            restoreSavedState();
        }
    }

    /**
     * アレンジした画像を貼り付け
     */
    private void handleEraseResult(d.a_2 result) {
        if (result.b() == RESULT_OK) {
            eraseApplied = true;
            Intent data = result.a();
            // The color returned by the erase screen wins. It is written back to
            // mBackgroundColorARGB so that later reads of the preference agree with it.
            backgroundColor = data.getIntExtra("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));

            SharedPreferences.Editor editor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit();
            editor.putInt("mBackgroundColorARGB", backgroundColor);
            editor.apply();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the full pixels, not just the bounds.
            options.inJustDecodeBounds = false;

            backgroundBitmap = ImageUtils.loadBitmap(this, eraseBitmapUri, options);
            ResultView resultView = (ResultView) findViewById(R.id.result_view);
            resultView.setMask(backgroundBitmap, 19, backgroundColor);
            resultShown = true;
        }

    }

    /**
     * The system-bar and cutout insets become margins on v, so its layout params must be
     * MarginLayoutParams. Returning CONSUMED keeps child views from applying the insets a second
     * time.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat windowInsets) {


        Insets insets = windowInsets.f(WindowInsetsCompat.Type.f() | WindowInsetsCompat.Type.a());

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        mlp.topMargin = insets.top;
        mlp.leftMargin = insets.left;
        mlp.bottomMargin = insets.bottom;
        mlp.rightMargin = insets.right;
        v.setLayoutParams(mlp);


        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * 　現在の状態を保存する
     */
    private void saveInstanceState(androidx.work.v_2 workRequest) {
        DebugLog.log("onSaveInstanceState thread start");
        if (originalBitmap != null) {
            ImageUtils.saveBitmapToInternal(this, "mResultBitmap", originalBitmap);
        }
        PrintPhotoView printPhotoView = findViewById(R.id.print_view_copy);
        if (printPhotoView != null) {
            Bitmap printPhotoViewBitmap = printPhotoView.getImageBitmap();
            if (printPhotoViewBitmap != null) {
                ImageUtils.saveBitmapToInternal(this, "printPhotoViewBitmap", printPhotoViewBitmap);
            }
        }

        PrintPhotoView printPhotoImageView = findViewById(R.id.print_view_id_photo);
        if (printPhotoImageView != null) {
            Bitmap printPhotoImageViewBitmap = printPhotoImageView.getImageBitmap();
            if (printPhotoImageViewBitmap != null) {
                ImageUtils.saveBitmapToInternal(this, "printPhotoImageViewBitmap", printPhotoImageViewBitmap);
            }
        }

        if (editedBitmap != null) {
            ImageUtils.saveBitmapToInternal(this, "mEditedBitmap", editedBitmap);
        }
        if (backgroundBitmap != null) {
            ImageUtils.saveBitmapToInternal(this, "mEraseBitmap", backgroundBitmap);
        }

        WorkManager.d(this).b(workRequest);

        DebugLog.log("onSaveInstanceState thread end");


    }

    /**
     * リワード広告を読み込む
     */
    final void loadRewardedAd() {
        DebugLog.logTagged("check1", "loadRewardedAd");
        // adLoading is set before the asynchronous load starts. Both callbacks clear it and make
        // the rewarded button visible again, whether the load succeeded or failed.
        if (rewardedAd == null || !adLoading) {
            AdRequest adRequest = new AdRequest.Builder().m();
            adLoading = true;
            // Use an activity context to get the rewarded video instance.
            Button rewarded_ads_button = (Button) findViewById(R.id.rewarded_ads_button);
            // The button is hidden while a load is in flight only when rewardButtonVisible is set
            // and the reward has not yet been granted (cropEnabled).
            if (rewardButtonVisible && !cropEnabled) {
                rewarded_ads_button.setVisibility(View.GONE);
            }
            t1.c_2.b(this, ImageUtils.getRewardAdUnitId(this, getNativeAdUnitIdKey()), adRequest, new t1.d_2() {
                @Override
                public void b(t1.c_2 reward) {
                    adLoading = false;
                    rewardedAd = reward;
                    rewarded_ads_button.setVisibility(View.VISIBLE);
                    DebugLog.logTagged("check1", "onRewardedAdLoaded");
                }


                @Override
                public void a(a1.i_2 loadAdError) {
                    adLoading = false;
                    rewardedAd = null;
                    rewarded_ads_button.setVisibility(View.VISIBLE);
                    DebugLog.logTagged("check1", "onRewardedAdFailedToLoad " + loadAdError.toString());
                }
            });
        }
    }

    /**
     * セグメンテーション結果をマスク画像にして表示する
     */
    private void applySegmentationMask(y3.b_2 mask) {
        // backgroundBitmap is replaced by a new ARGB_8888 bitmap sized from the mask and passed to
        // setSegmentationResult. ResultView then receives that same bitmap, and invalidate()
        // forces a redraw.
        setSegmentationResult(mask.a(), backgroundBitmap = Bitmap.createBitmap(mask.c(), mask.b(), Bitmap.Config.ARGB_8888));
        ResultView resultView = (ResultView) findViewById(R.id.result_view);
        resultView.setMask(backgroundBitmap, 19, backgroundColor);
        resultView.invalidate();
        resultShown = true;
    }


    /**
     * 先読み込みしたネイティブ広告（5用）をビューに設定する
     */
    private void populateNativeAdScreen5(NativeAd nativeAd) {
        DebugLog.log("populateUnifiedNativeAdViewGamen5");


        nativeAdView = (NativeAdView) getLayoutInflater().inflate(2131427358, null);
        ImageView imageView = nativeAdView.findViewById(R.id.ad_icon);
        TextView headline = nativeAdView.findViewById(R.id.ad_headline);
        TextView advertiser = nativeAdView.findViewById(R.id.ad_advertiser);
        Button button = nativeAdView.findViewById(R.id.ad_call_to_action);


        // The asset views are registered before setNativeAd at the end, so the ad view knows every
        // asset view when the ad is bound.
        nativeAdView.setIconView(imageView);
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setAdvertiserView(advertiser);
        nativeAdView.setCallToActionView(button);

        // The ad held before gets its a() call before the field is overwritten, so each replaced
        // ad gets the call exactly once.
        if (nativeAdScreen5 != null) {
            nativeAdScreen5.a();
        }
        nativeAdScreen5 = nativeAd;


        // With no icon, the fallback view takes its place.
        if (nativeAdScreen5.f() == null) {
            imageView.setVisibility(View.GONE);
            View fallback = nativeAdView.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(nativeAdScreen5.f().a());
            imageView.setVisibility(View.VISIBLE);
            View fallback = nativeAdView.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.GONE);


        }

        headline.setText(nativeAdScreen5.e());
        // Missing text assets use INVISIBLE rather than GONE, so the layout keeps its space.
        if (nativeAdScreen5.b() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(nativeAdScreen5.b());
            advertiser.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen5.d() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(nativeAdScreen5.d());
            button.setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(nativeAdScreen5);
    }

    /**
     * 先読み込みしたネイティブ広告（6用）をビューに設定する
     * <p>
     * 広告ビューは画面6のアダプターに渡す
     */
    private void populateNativeAdScreen6(NativeAd nativeAd) {
        DebugLog.log("populateUnifiedNativeAdViewGamen6");

        // Inflated against the ListView so its layout params apply. attachToRoot is false because
        // screen 6's adapter adds the view itself.
        adView2 = (NativeAdView) getLayoutInflater().inflate(2131427360, (ListView) findViewById(2131231016), false);

        CustomRelativeLayout background = adView2.findViewById(R.id.background);
        background.setScreenId("g06n");

        // The ad row is shown only when both adOnFaceSize and makeupReady are true.
        adHelper.setShowAd(adOnFaceSize & makeupReady);
        adHelper.setAdView(adView2);

        ImageView imageView = adView2.findViewById(R.id.ad_icon);
        TextView headline = adView2.findViewById(R.id.ad_headline);
        TextView advertiser = adView2.findViewById(R.id.ad_advertiser);
        TextView body = adView2.findViewById(R.id.ad_body);
        Button button = adView2.findViewById(R.id.ad_call_to_action);


        adView2.setIconView(imageView);
        adView2.setHeadlineView(headline);
        adView2.setAdvertiserView(advertiser);
        adView2.setBodyView(body);
        adView2.setCallToActionView(button);

        if (this.nativeAd != null) {
            this.nativeAd.a();
        }
        this.nativeAd = nativeAd;

        if (this.nativeAd.f() == null) {
            imageView.setVisibility(View.GONE);
            View fallback = adView2.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(this.nativeAd.f().a());
            imageView.setVisibility(View.VISIBLE);
            View fallback = adView2.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.GONE);
        }

        headline.setText(this.nativeAd.e());
        if (this.nativeAd.b() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(this.nativeAd.b());
            advertiser.setVisibility(View.VISIBLE);
        }
        if (this.nativeAd.c() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setText(this.nativeAd.c());
            body.setVisibility(View.VISIBLE);
        }

        if (this.nativeAd.d() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(this.nativeAd.d());
            button.setVisibility(View.VISIBLE);
        }

        adView2.setNativeAd(this.nativeAd);

    }

    /**
     * 先読み込みしたネイティブ広告（8用）をビューに設定する
     */
    private void populateNativeAdScreen8(NativeAd nativeAd) {
        DebugLog.log("populateUnifiedNativeAdViewGamen8");

        nativeAdView2 = (NativeAdView) getLayoutInflater().inflate(2131427359, null);
        ImageView imageView = nativeAdView2.findViewById(R.id.ad_icon);
        TextView headline = nativeAdView2.findViewById(R.id.ad_headline);
        TextView advertiser = nativeAdView2.findViewById(R.id.ad_advertiser);
        RatingBar stars = nativeAdView2.findViewById(R.id.ad_stars);
        TextView body = nativeAdView2.findViewById(R.id.ad_body);
        MediaView mediaView = nativeAdView2.findViewById(R.id.ad_media);
        TextView price = nativeAdView2.findViewById(R.id.ad_price);
        TextView store = nativeAdView2.findViewById(R.id.ad_store);
        Button button = nativeAdView2.findViewById(R.id.ad_call_to_action);


        nativeAdView2.setIconView(imageView);
        nativeAdView2.setHeadlineView(headline);
        nativeAdView2.setAdvertiserView(advertiser);
        nativeAdView2.setStarRatingView(stars);
        nativeAdView2.setBodyView(body);
        nativeAdView2.setMediaView(mediaView);
        nativeAdView2.setPriceView(price);
        nativeAdView2.setStoreView(store);
        nativeAdView2.setCallToActionView(button);


        if (nativeAdScreen8 != null) {
            nativeAdScreen8.a();
        }
        nativeAdScreen8 = nativeAd;


        // The screen-8 layout has no fallback icon, so a missing icon is simply hidden.
        if (nativeAdScreen8.f() == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(nativeAdScreen8.f().a());
            imageView.setVisibility(View.VISIBLE);

        }

        headline.setText(nativeAdScreen8.e());
        if (nativeAdScreen8.b() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(nativeAdScreen8.b());
            advertiser.setVisibility(View.VISIBLE);
        }
        if (nativeAdScreen8.j() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            // RatingBar takes a float, so the rating is narrowed to one.
            stars.setRating((float) (nativeAdScreen8.j().floatValue()));
            stars.setVisibility(View.VISIBLE);
        }
        if (nativeAdScreen8.c() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setText(nativeAdScreen8.c());
            body.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.h() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setText(nativeAdScreen8.h());
            price.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.k() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setText(nativeAdScreen8.k());
            store.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.d() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(nativeAdScreen8.d());
            button.setVisibility(View.VISIBLE);
        }

        nativeAdView2.setNativeAd(nativeAdScreen8);

        a1.s_2 vc = nativeAdScreen8.g().getVideoController();

        // Video lifecycle callbacks are attached only when this check passes.
        if (vc.a()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.b(new a1.s_2.a_2() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }


    }

    /**
     * リワード広告日付を記録　カラーピッカー表示
     */
    private void recordRewardDate() {
        // cropEnabled is set before anything else. loadRewardedAd checks it to decide whether to
        // hide the rewarded button.
        cropEnabled = true;
        //カラーピッカーを開く
        showColorPicker();

        //リワード広告取得日付を記録
        Date date = new Date();
        SharedPreferences.Editor editor = (getSharedPreferences("DataSave", Context.MODE_PRIVATE)).edit();
        // Stored as a 14-digit local-time string, e.g. 20240131235959 for 23:59:59.
        editor.putString("lastGotRewardDateString", (String) DateFormat.format("yyyyMMddHHmmss", date));
        editor.apply();
        // Milliseconds since the epoch. The screen-8 back-press check compares the interval
        // against this value.
        lastAdShowTime = new Date().getTime();
    }


    private void postToWorkerHandler() {
        // Bitmap loading runs on the worker handler's thread, not the UI thread. imageUri must be
        // set before this is called, as both callers do.
        workerHandler.post(new LoadBitmapRunnable(this));
    }

}
