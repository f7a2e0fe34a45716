/*
 * Runs an ID-photo maker as one activity whose numbered screens are mostly shown by hiding views
 * in resetViewVisibility and then revealing their own, with gamenStack as the back stack that
 * goBack pops. A picked or captured photo is handed to the worker thread; detectFaceRect finds the
 * face and its tilt, and buildIdPhotoBitmap cuts the photo to a millimetre size at 500 px per
 * inch. Results go into imageStorage, onto a print sheet from buildLayout and createLayoutSheet,
 * and into the media store. Remote-config flags and consent govern AdMob or Unity Ads, while
 * DataSave preferences, internal files and instance state carry work across restarts.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.vision.face.FaceDetector;
import com.iabtcf.decoder.TCString;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import androidx.print.PrintHelper;
import androidx.work.WorkRequest;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import android.content.ContentResolver;
import com.google.android.gms.vision.face.Landmark;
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
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.google.android.gms.ads.AdLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Debug;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.unity3d.ads.IUnityAdsLoadListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.google.gson.reflect.TypeToken;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import androidx.work.OneTimeWorkRequest;
import java.util.UUID;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * State lives in fields shared by several threads. UI work runs on the main thread, photo loading
 * and sheet layout run on workerHandler, face detection and state saving run on executor, and
 * small jobs run on throwaway threads that post back through uiHandler. Every key written in
 * onSaveInstanceState is read back under the same name in onRestoreInstanceState, so renaming a
 * key on one side breaks restoration.
 */
public class MainActivity extends CustomActivity {

    /**
     * Created in onCreate with a one-hour minimum fetch interval. loadRemoteConfig copies its
     * values into the flag fields below, first once the bundled defaults load and again after each
     * successful fetch.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Minimum number of seconds between interval-checked interstitials. Before the screen 6, 7 and
     * 8 ads, the code compares ImageUtils.secondsBetween(lastAdShowTime, now) with it; for
     * example, with 60 and the last ad 45 s ago, no ad is shown.
     */
    private long interstitialInterval;
    /**
     * Remote flag for screen 8. Together with nativeAdEnabled it starts the screen-8 native ad
     * load in initNativeAd, and it lets showGamen8 put that ad in place of the banner container.
     */
    private boolean showNativeAdGamen8;
    /**
     * Assigned on a one-off background thread in onCreate, so early logSelectContent calls can
     * find it still null; they then log nothing.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stored by initConsent for showConsentIfRequired, which reads the status from it and so must
     * not run before initConsent.
     */
    private ConsentInformation consentInfo;
    private long timestamp;
    /**
     * Screen now on display, from 1 to 12, or 0 before the first. Back handling and the confirm
     * and cancel buttons branch on it. The show methods set it themselves, except showGamen8,
     * whose callers (the save button and goBack) set it and push 8.
     */
    int currentGamen = 0;
    //開いている画面の順番のリスト
    Deque<Integer> gamenStack = new ArrayDeque<>();
    boolean isReady = false;
    /**
     * Index in imageStorage of the item chosen for resizing on screen 10. The face-size button
     * copies it to DataSave as mSavePhotoPosition for SaveIdPhotoRunnable, and it is also kept in
     * the bundle.
     */
    int savePhotoPosition;
    /**
     * Thickness in pixels of the black corner marks drawn by createPhotoBitmap in finishLayout 2.
     * For that mode buildLayout adds twice this value to each slot, e.g. 14 px with the default 7.
     */
    int borderWidth = 7;
    protected int imageType;
    /**
     * Count of storage permissions still outstanding. onCreate raises it for each permission it
     * requests, and onRequestPermissionsResult lowers it when the result does not call for the
     * rationale dialog.
     */
    private int mPermissonExternalStorage;
    /**
     * MediaStore row created just before the camera starts and passed to it as EXTRA_OUTPUT. Its
     * string is also saved under mImageUri, so the capture target can be found after a process
     * restart.
     */
    private Uri cameraImageUri;
    /**
     * Face box from detectFaceRect, in pixels of the tilt-corrected image and measured from that
     * image's centre. It stays empty when detection ran but matched nothing; updatePhotoMatrix
     * does nothing while it is empty. The bundle keeps it as mDetectedFaceRectF.
     */
    private RectF cropRect = new RectF();
    private double aspectRatio = 0.0;
    /**
     * Size of the upright-rotated bitmap inside detectFaceRect. It maps boxes from the 300x300
     * detector input back to image pixels, separately for x and y.
     */
    private int rotatedWidth = 0;
    private int rotatedHeight = 0;
    /**
     * Measured size of the mask view, captured by the one-shot layout listener in showCropScreen.
     * buildIdPhotoBitmap centres the crop frame in it, so both values are 0 until that listener
     * has run.
     */
    int maskViewWidth = 0;
    int maskViewHeight = 0;
    /**
     * When true, sheet slots hold only the trimmed photo. When false, each slot keeps a cut-line
     * gutter and a millimetre caption, and the sheet gets a size label. It also sets the range
     * that finishLayout cycles through.
     */
    boolean onlyPhoto = false;
    /**
     * Sheet finishing mode: 0, 1 or 2 with onlyPhoto, 0 or 1 without. It is passed to every
     * Boxing, it picks the toggle icon, and with onlyPhoto the value 2 makes createPhotoBitmap add
     * corner marks.
     */
    int finishLayout;
    /**
     * Screen pixels per output pixel for the ID frame, set in showCropScreen so the frame fits 60%
     * of the mask view. Dividing view coordinates by it gives 500-dpi output pixels.
     */
    float displayScale;
    /**
     * Brightness offset from setBrightness, running from -0.5 to 0.5 for seek-bar progress 0 to
     * 100. It is passed to ResultView and to createAdjustFilter.
     */
    float brightness;
    /**
     * Face tilt in radians from computeRotationAngle. detectFaceRect sets it to 0 first, so when
     * no face is found the photo is placed without rotation.
     */
    double faceTilt;
    /**
     * Factor by which readBitmapFromUri reduced the source, or 1 when it decoded the source at
     * full size. getPhotoScale divides by it so the zoom is measured against the original image.
     */
    float baseScale;
    /**
     * Decides whether showScreen6 reveals the crop button layout.
     */
    boolean autoCrop = true;
    /**
     * Photo to load next. The picker and camera handlers set it just before LoadBitmapRunnable is
     * posted, and it survives recreation as mInputUri.
     */
    Uri imageUri;
    /**
     * FileProvider URIs of the photo file and the empty mask file handed to the eraser app.
     * handleEraseResult reads the mask back through eraseBitmapUri, so both are kept in the
     * bundle.
     */
    private Uri orgBitmapUri;
    private Uri eraseBitmapUri;
    /**
     * URI of the last saved print sheet, which the share button sends; sharing does nothing while
     * it is null. On the direct-file save path it is cleared, then set only once the media scan
     * reports a URI.
     */
    Uri lastUri = null;
    /**
     * Person/background mask, from segmentation or from the eraser app. It is passed with
     * backgroundColor to ResultView.setMask and to ImageUtils.fillBackgroundColor, and
     * discardResult or a new preview nulls it.
     */
    Bitmap backgroundBitmap;
    /**
     * Retouched photo returned by the makeup screen. When it is set, buildIdPhotoBitmap uses it
     * instead of re-cutting the photo view, and processPhoto segments it in preference to
     * originalBitmap.
     */
    Bitmap editedBitmap;
    /**
     * Cropped ID photo with a 19 px margin on each side, made by the preview button. setBrightness
     * and applyContrastProgress redraw only while it is non-null.
     */
    Bitmap originalBitmap;
    /**
     * Resource id of the fallback background color, used wherever backgroundColor has not
     * been saved.
     */
    private int defaultBackgroundColorRes = 2131034145;
    /**
     * ARGB colour painted behind the person. It is read from DataSave key mBackgroundColorARGB
     * with defaultBackgroundColorRes as fallback, changed by the colour picker or the eraser
     * result, and written back in onPause.
     */
    int backgroundColor;
    HashMap layoutMap;
    /**
     * Names of the preset print sizes, at the same indexes as printSizeList. onCreate fills both
     * from the print_size_NN strings, each of which has the form height/width/name.
     */
    ArrayList<String> printSizeNames;
    /**
     * Preset ID sizes in mm, built in onCreate from the id_size_NN strings of the form
     * height/width/name. The SizeF gets the width first, so the parts are swapped as they go in.
     */
    ArrayList<SizeF> idSizeList;
    /**
     * Maps each generated radio-button id to its index in idSizeList, so the check listener can
     * find the chosen preset.
     */
    HashMap<Integer, Integer> idSizeIdMap;
    /**
     * Preset print sizes in mm. showGamen8, showGamen9, createLayoutSheet and updateSizeText all
     * look up printPhotoSizeMm in this list in either orientation.
     */
    ArrayList<SizeF> printSizeList;
    SizeF photoSizeF;
    /**
     * Pixel size of the item chosen for resizing, without its 38 px of margins. Screen 10's
     * face-size fields start from it, and the aspect checkbox keeps its ratio.
     */
    Size savePhotoSizePx;
    /**
     * Created only in initInterstitialAd. loadInterstitialAd builds every request from it, so no
     * interstitial load may start before initInterstitialAd has run.
     */
    private AdRequest.Builder adRequestBuilder;
    /**
     * ID photo size in output pixels at 500 px per inch; for example, 30 mm gives (int)(30 / 25.4
     * * 500) = 590 px. The crop frame, buildIdPhotoBitmap and ResultView all use it.
     */
    Size idPhotoSizePx;
    SizeF outputSizeF;
    /**
     * Print sheet size in pixels at 500 px per inch, derived from printPhotoSizeMm in the same
     * way. buildLayout tries it in both orientations.
     */
    Size canvasSize;
    /**
     * Saved ID photos with their per-item settings: file, pixel and mm size, dpi, number of copies
     * and colour mode. onPause writes the list as JSON under imageItems, and onCreate reads it
     * back and prunes it.
     */
    ImageStorage imageStorage;
    /**
     * Plain Gson without the Size adapters. It is used only for item lists saved by version code
     * 72 or lower.
     */
    private Gson gson = new Gson();








    /**
     * Loaded AdMob interstitial, or null while none is ready. A dismissal or a failed show nulls
     * it, and a fresh load starts as soon as an ad begins showing.
     */
    private InterstitialAd interstitialAd;
    /**
     * Loaded AdMob rewarded ad. While it is null, isRewardAvailable answers false for AdMob;
     * dismissal nulls it and starts the next load.
     */
    private RewardedAd rewardedAd;

    /**
     * Single background thread. Face detection, ML Kit segmentation work and saveInstanceState run
     * on it one after another, and onDestroy shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Looper thread started in onCreate to back workerHandler.
     */
    private HandlerThread workerThread;
    /**
     * Serial queue on workerThread. Photo loads from postToWorkerHandler, sheet builds from
     * prepareBoxing and the delayed media scans all go through it, so a sheet build never overlaps
     * a photo load.
     */
    Handler workerHandler;
    /**
     * Main-thread handler created in onCreate. Background work posts view updates through it; any
     * message it receives hides the progress view, and what 1 also shows an out-of-memory dialog.
     */
    Handler uiHandler;

    final Handler mainHandler = new Handler(Looper.getMainLooper());


    private boolean showInterstitialGamen8;
    /**
     * Epoch milliseconds of the last interstitial or reward. Interval checks compare against it,
     * and a recent value makes the save snackbar stay longer. Setting it to 0 lets the next
     * interval check pass.
     */
    private long lastAdShowTime = 0L;


    /**
     * Native ads and their inflated views for screens 5, 6 and 8. Each populate method destroys
     * the ad it replaces, and the matching show method or adapter inserts the view.
     */
    private NativeAd nativeAdScreen5 = null;
    private NativeAdView nativeAdViewScreen5 = null;
    private NativeAd nativeAdScreen6 = null;
    private NativeAdView nativeAdViewScreen6 = null;
    private NativeAd nativeAdScreen8 = null;
    private NativeAdView nativeAdViewScreen8 = null;
    /**
     * Remote flag. It gates the interstitial after a face-size save, and together with
     * showNativeAdGamen5 it decides whether the screen-6 list shows its ad row.
     */
    private boolean showInterstitialGamen6;
    private boolean showNativeAdGamen5;
    private boolean nativeAdScreen8Ready;

    /**
     * Adapter for the screen-6 item list over imageStorage. Its button callbacks are overridden in
     * onCreate.
     */
    ImageItemAdapter imageItemAdapter;

    //リワード アドの 表示制御
    boolean adLoading = false;
    private boolean rewardAdEnabled = false;
    private boolean interstitialEnabled;
    private boolean showInterstitialGamen7 = false;


    private boolean showNativeAdGamen6;
    /**
     * Hours that must pass after an earned reward before isRewardAvailable allows another. It is
     * 24 until remote config overrides it.
     */
    private int rewardFreqHours = 24;
    /**
     * Remote flag. When set, shouldShowRateDialog holds the rate dialog back if the reward offer
     * was shown and no reward was earned.
     */
    private boolean rateControl;
    /**
     * Set when the reward offer dialog appears. shouldShowRateDialog reads it together with
     * rateControl.
     */
    private boolean rewardDialogShown = false;
    /**
     * Set when a reward is earned. While it holds, the colour button opens the picker without
     * offering an ad. Confirming a new photo on screen 2 clears it.
     */
    private boolean rewardEarned = false;


    /**
     * True once a background mask is on the result view. The colour picker then only recolours
     * instead of rerunning segmentation, and the bundle keeps it as mIsSegmentated.
     */
    private boolean resultShown = false;
    /**
     * Remote flag. When it is false, showScreen5 shows the background button only if the partner
     * app has a launch intent.
     */
    private boolean bgButtonG5Enabled = true;
    /**
     * Set by the Unity interstitial load callback and cleared before each show, so one load serves
     * at most one show.
     */
    private boolean unityInterstitialLoaded = false;


    /**
     * Set by the Unity rewarded load callback and cleared on a failed load. isRewardAvailable
     * requires it when Unity is the provider.
     */
    private boolean unityRewardedLoaded = false;


    /**
     * Remote flag. When true, initConsent requests a consent update first; otherwise it resets
     * consent and goes straight to initAds.
     */
    private boolean useCmp = false;
    private boolean adShown = false;
    boolean makeupApplied = false;
    boolean eraseApplied = false;
    boolean cameraCaptured = false;
    /**
     * Raised at the start of onRestoreInstanceState and lowered at once if no work request was
     * saved. handleBackPress ignores presses while it is set.
     */
    boolean destroyed = false;


    /**
     * The launchers are registered as field initialisers, so they exist before the activity
     * starts, which registerForActivityResult requires. A picker result arrives in
     * handlePickedImage, with null when nothing was chosen.
     */
    ActivityResultLauncher pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            uri -> handlePickedImage((Uri) uri)
    );

    /**
     * The camera writes into the MediaStore row given as EXTRA_OUTPUT. handleCameraResult
     * therefore falls back to the saved row when the result carries no data.
     */
    ActivityResultLauncher cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleCameraResult((ActivityResult) result)
    );

    /**
     * The result goes to handleMakeupResult, which loads the retouched file on RESULT_OK and rolls
     * back the working files otherwise.
     */
    ActivityResultLauncher makeupLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleMakeupResult((ActivityResult) result)
    );

    /**
     * The result goes to handleEraseResult, which reads the mask and the colour the eraser app
     * returned.
     */
    ActivityResultLauncher eraseLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleEraseResult((ActivityResult) result)
    );

    /** Drops screen 5's photo, retouch and background and empties its view. */
    private void discardResult() {
        // All three bitmaps are dropped together, and the colour goes back to the stored or
        // fallback value, so the screen returns to the plain cropped preview.
        originalBitmap = null;
        editedBitmap = null;
        backgroundBitmap = null;
        backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
        ResultView resultView = findViewById(R.id.resultView);
        // 19 is the margin value passed with every photo and mask given to ResultView in this
        // class.
        resultView.setPhoto(null, 19);
        resultView.setMask(null, 19, backgroundColor);
        // Clearing resultShown makes the next colour choice run segmentation again.
        resultShown = false;
    }

    /**
     * 戻るボタンの処理
     */
    private void handleBackPress() {

        // A press that arrives while restoration is still being watched is dropped rather than
        // acted on.
        if (destroyed) {
            return;
        }

        // Leaving screen 5 with a retouch or a mask in place asks first. Confirming discards them
        // and goes back one screen; declining stays put.
        if (currentGamen == 5 && (editedBitmap != null || backgroundBitmap != null)) {
            new AlertDialog.Builder(this)
                    .setMessage(2131755155)
                    .setPositiveButton(2131755302, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            discardResult();
                            goBack();
                        }
                    })
                    .setNegativeButton(2131755066, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            // This no-prompt path clears the same screen-5 state as the confirm dialog above.
            if (currentGamen == 5) {
                discardResult();
            }
            // Screens 6 and 7 drop their sheet bitmap from the view when the user leaves them.
            if (currentGamen == 6) {
                PrintPhotoView view1 = findViewById(R.id.printPhotoImageView);
                view1.setImageBitmap(null);
            }
            if (currentGamen == 7) {
                PrintPhotoView view2 = findViewById(R.id.printPhotoView);
                view2.setImageBitmap(null);
            }

            if (currentGamen == 8) {
                if (interstitialEnabled && showInterstitialGamen8) {
                    long current = new Date().getTime();
                    // The interstitial shows on leaving screen 8 only when both flags are set and
                    // more than interstitialInterval seconds have passed since lastAdShowTime.
                    if (ImageUtils.secondsBetween(lastAdShowTime, current) > interstitialInterval) {
                        showInterstitialAd();
                    }
                }
            }

            // Screens 11 and 12 pause the app-open ad when shown, so leaving them resumes it.
            // onResume also skips resuming while one of them is showing.
            if (currentGamen == 11) {
                resumeAppOpenAd();
            }

            if (currentGamen == 12) {
                resumeAppOpenAd();
            }

            // The cleanup above branches on currentGamen, so it has to run before goBack(). When
            // goBack() returns true the press has been handled in-app; only when it returns false
            // is the back-press callback disabled and the press handed on to the dispatcher.
            boolean interceptBack = goBack();
            if (interceptBack) {
                return;
            }
            // With the callback disabled, the dispatcher no longer routes the press back to
            // handleBackPress, so the default back behaviour runs.
            backPressedCallback.setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    }


    /**
     * MobileAdsを初期化する
     */
    private void initializeAds() {
        // AdInitListener receives the initialization result. initAds calls this method on a new
        // thread.
        MobileAds.initialize(this, new AdInitListener(this));
    }

    /**
     * 写真を選択して貼り付け
     */
    private void handlePickedImage(Uri uri) {
        // Handles the visual-media picker result. A null uri means the picker was closed without a
        // choice and nothing changes.
        DebugLog.log("check1", "pickeMedia");
        if (uri != null) {
            logSelectContent("g01_picture", "g01_picture", "screen");
            ImageUtils.appendLog("REQUEST_CODE_CHOOSE_PICTURE" + "\n");
            imageUri = uri;
            // The worker-thread LoadBitmapRunnable reads imageUri, so imageUri has to be assigned
            // first.
            postToWorkerHandler();
        }
    }

    /**
     * カメラで撮影した写真を貼り付け
     */
    private void handleCameraResult(ActivityResult result) {
        // Any result code other than RESULT_OK counts as a cancel.
        if (result.getResultCode() == RESULT_OK) {
            cameraCaptured = true;
            // On success the photo URI comes from getImageUri, which prefers the intent data and
            // falls back to the stored row.
            logSelectContent("g01_camera", "g01_camera", "screen");
            ImageUtils.appendLog("REQUEST_CODE_CAMERA" + "\n");
            // In both branches the cameraImageUri preference is removed afterwards, so a stale URI is
            // never reused on the next capture.
            imageUri = getImageUri(result.getData());
            postToWorkerHandler();
        } else {
            SharedPreferences pref = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
            String uriString = pref.getString("mImageUri", "");
            // On cancel, the row string saved before launch is read back so the reserved row can
            // be removed.
            Uri uri = Uri.parse(uriString);

            // On cancel or failure the URI saved under cameraImageUri is deleted through the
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
    private void handleMakeupResult(ActivityResult result) {
        // MakeupActivity leaves its result in the internal file mMakeupBitmap.
        if (result.getResultCode() == RESULT_OK) {
            makeupApplied = true;
            logSelectContent("g05_correct", "g05_correct", "screen");
            // The retouched image replaces editedBitmap, while any existing mask in
            // backgroundBitmap is kept for now.
            editedBitmap = ImageUtils.loadBitmapFromInternal(this, "mMakeupBitmap");
            ResultView resultView = findViewById(R.id.resultView);
            resultView.setPhoto(editedBitmap, 19);
            backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
            // With resultShown cleared, the next colour choice reruns segmentation on the
            // retouched photo instead of reusing the old mask.
            resultShown = false;
        } else {
            // On cancel, the working files and preferences roll back to the .bak copies that
            // backupMakeupState made before the launch.
            restoreSavedState();
        }
    }

    /**
     * アレンジした画像を貼り付け
     */
    private void handleEraseResult(ActivityResult result) {
        // A cancelled eraser session leaves the current mask and colour as they were.
        if (result.getResultCode() == RESULT_OK) {
            eraseApplied = true;
            Intent data = result.getData();
            // The color returned by the erase screen wins. It is written back to
            // backgroundColor so that later reads of the preference agree with it.
            backgroundColor = data.getIntExtra("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));

            SharedPreferences.Editor editor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit();
            editor.putInt("mBackgroundColorARGB", backgroundColor);
            editor.apply();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Full decode, not bounds-only, of the mask file that the eraser app wrote through
            // eraseBitmapUri.
            options.inJustDecodeBounds = false;

            backgroundBitmap = ImageUtils.loadBitmap(this, eraseBitmapUri, options);
            ResultView resultView = findViewById(R.id.resultView);
            resultView.setMask(backgroundBitmap, 19, backgroundColor);
            // A returned mask counts as a finished result, so later colour changes only recolour
            // it.
            resultShown = true;
        }

    }

    /**
     * Turns system-bar and cutout insets into margins on the content view, so no content sits
     * under the bars. Returning CONSUMED stops the insets from being passed on to child views.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat windowInsets) {


        // Bars and cutout are combined, so on each side the larger of the two insets is used.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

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
    private void saveInstanceState(WorkRequest workRequest) {
        // Runs on executor, started by onSaveInstanceState. It writes the large bitmaps to
        // internal files under fixed names and only then enqueues the BitmapSavingWorker request
        // whose id went into the bundle. A null bitmap is skipped, which leaves any older file of
        // that name in place.
        DebugLog.log("onSaveInstanceState thread start");
        if (originalBitmap != null) {
            ImageUtils.saveBitmapToInternal(this, "mResultBitmap", originalBitmap);
        }
        PrintPhotoView printPhotoView = findViewById(R.id.printPhotoView);
        if (printPhotoView != null) {
            Bitmap printPhotoViewBitmap = printPhotoView.getImageBitmap();
            if (printPhotoViewBitmap != null) {
                ImageUtils.saveBitmapToInternal(this, "printPhotoViewBitmap", printPhotoViewBitmap);
            }
        }

        PrintPhotoView printPhotoImageView = findViewById(R.id.printPhotoImageView);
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

        // The request is enqueued last, after every file write above has finished.
        WorkManager.getInstance(this).enqueue(workRequest);

        DebugLog.log("onSaveInstanceState thread end");


    }

    /**
     * リワード広告を読み込む
     */
    final void loadRewardedAd() {
        // Starts a rewarded-ad load unless one is held or already loading. The button visibility
        // rules are in the comments below.
        DebugLog.log("check1", "loadRewardedAd");
        // adLoading is set before the asynchronous load starts. Both callbacks clear it and make
        // the rewarded button visible again, whether the load succeeded or failed. Nothing is
        // loaded while an ad is held or a load is in flight.
        if (rewardedAd == null && !adLoading) {
            // A fresh request is built for each load.
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoading = true;
            // Use an activity context to get the rewarded video instance.
            Button rewarded_ads_button = (Button) findViewById(R.id.rewarded_ads_button);
            // The button is hidden while a load is in flight only when rewardAdEnabled is set
            // and the reward has not yet been granted (rewardEarned).
            if (rewardAdEnabled && !rewardEarned) {
                rewarded_ads_button.setVisibility(View.GONE);
            }
            RewardedAd.load(this, ImageUtils.getRewardAdUnitId(this, n()), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd reward) {
                    adLoading = false;
                    rewardedAd = reward;
                    // The button comes back on both outcomes, so a failed load never leaves it
                    // hidden.
                    rewarded_ads_button.setVisibility(View.VISIBLE);
                    DebugLog.log("check1", "onRewardedAdLoaded");
                }


                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adLoading = false;
                    // A failed load leaves rewardedAd null, so isRewardAvailable reports false for
                    // AdMob until a later load succeeds.
                    rewardedAd = null;
                    rewarded_ads_button.setVisibility(View.VISIBLE);
                    DebugLog.log("check1", "onRewardedAdFailedToLoad " + loadAdError.toString());
                }
            });
        }
    }

    /**
     * セグメンテーション結果をマスク画像にして表示する
     */
    private void applySegmentationMask(SegmentationMask mask) {
        // A new ARGB bitmap the size of the mask is allocated, stored in backgroundBitmap, and
        // passed with the mask buffer to the native setSegmentationResult. The method touches
        // views, so processPhoto posts it to the main thread.
        setSegmentationResult(mask.getBuffer(), backgroundBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888));
        ResultView resultView = findViewById(R.id.resultView);
        resultView.setMask(backgroundBitmap, 19, backgroundColor);
        resultView.invalidate();
        // Once the mask is shown, colour changes only recolour it.
        resultShown = true;
    }


    /**
     * 先読み込みしたネイティブ広告（5用）をビューに設定する
     */
    private void populateNativeAdScreen5(NativeAd nativeAd) {
        // Binds a loaded native ad to a freshly inflated view for screen 5. showScreen5 later
        // places that view in its container.
        DebugLog.log("populateUnifiedNativeAdViewGamen5");


        // Inflated with no parent, so the view can be added to a container later.
        nativeAdViewScreen5 = (NativeAdView) getLayoutInflater().inflate(2131427358, null);
        ImageView imageView = nativeAdViewScreen5.findViewById(R.id.ad_icon);
        TextView headline = nativeAdViewScreen5.findViewById(R.id.ad_headline);
        TextView advertiser = nativeAdViewScreen5.findViewById(R.id.ad_advertiser);
        Button button = nativeAdViewScreen5.findViewById(R.id.ad_call_to_action);


        // Registering each asset view lets the ad SDK attribute clicks and impressions to it.
        nativeAdViewScreen5.setIconView(imageView);
        nativeAdViewScreen5.setHeadlineView(headline);
        nativeAdViewScreen5.setAdvertiserView(advertiser);
        nativeAdViewScreen5.setCallToActionView(button);

        // The ad held before gets destroy() before the field is overwritten, so each replaced
        // ad gets the call exactly once.
        if (nativeAdScreen5 != null) {
            nativeAdScreen5.destroy();
        }
        nativeAdScreen5 = nativeAd;


        // With no icon, the icon view is hidden and a fallback view is shown in its place.
        if (nativeAdScreen5.getIcon() == null) {
            imageView.setVisibility(View.GONE);
            View fallback = nativeAdViewScreen5.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(nativeAdScreen5.getIcon().getDrawable());
            imageView.setVisibility(View.VISIBLE);
            View fallback = nativeAdViewScreen5.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.GONE);


        }

        headline.setText(nativeAdScreen5.getHeadline());
        // Missing optional assets are made INVISIBLE, not GONE, so their space in the layout is
        // kept.
        if (nativeAdScreen5.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(nativeAdScreen5.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen5.getCallToAction() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(nativeAdScreen5.getCallToAction());
            button.setVisibility(View.VISIBLE);
        }
        // The ad is attached last, after every asset view is filled.
        nativeAdViewScreen5.setNativeAd(nativeAdScreen5);
    }

    /**
     * 先読み込みしたネイティブ広告（6用）をビューに設定する
     * <p>
     * 広告ビューは画面6のアダプターに渡す
     */
    private void populateNativeAdScreen6(NativeAd nativeAd) {
        // Binds a loaded native ad to a view for the screen-6 list. The adapter receives the view
        // and shows it as a row.
        DebugLog.log("populateUnifiedNativeAdViewGamen6");

        // Inflated against the screen-6 ListView with attachToRoot false, so the list's layout
        // params apply but the view is not added to the list directly.
        nativeAdViewScreen6 = (NativeAdView) getLayoutInflater().inflate(2131427360, (ListView) findViewById(2131231016), false);

        CustomRelativeLayout background = nativeAdViewScreen6.findViewById(R.id.background);
        // Screen id g06n tags the ad row apart from the main container's g06.
        background.setScreenId("g06n");

        // The ad row is shown only when both showInterstitialGamen6 and showNativeAdGamen5 are true.
        imageItemAdapter.setShowAd(showInterstitialGamen6 & showNativeAdGamen5);
        imageItemAdapter.setAdView(nativeAdViewScreen6);

        ImageView imageView = nativeAdViewScreen6.findViewById(R.id.ad_icon);
        TextView headline = nativeAdViewScreen6.findViewById(R.id.ad_headline);
        TextView advertiser = nativeAdViewScreen6.findViewById(R.id.ad_advertiser);
        TextView body = nativeAdViewScreen6.findViewById(R.id.ad_body);
        Button button = nativeAdViewScreen6.findViewById(R.id.ad_call_to_action);


        nativeAdViewScreen6.setIconView(imageView);
        nativeAdViewScreen6.setHeadlineView(headline);
        nativeAdViewScreen6.setAdvertiserView(advertiser);
        nativeAdViewScreen6.setBodyView(body);
        nativeAdViewScreen6.setCallToActionView(button);

        // The previous screen-6 ad is destroyed before the field takes the new one.
        if (nativeAdScreen6 != null) {
            nativeAdScreen6.destroy();
        }
        nativeAdScreen6 = nativeAd;

        if (nativeAdScreen6.getIcon() == null) {
            imageView.setVisibility(View.GONE);
            View fallback = nativeAdViewScreen6.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(nativeAdScreen6.getIcon().getDrawable());
            imageView.setVisibility(View.VISIBLE);
            View fallback = nativeAdViewScreen6.findViewById(R.id.ad_icon_fallback);
            fallback.setVisibility(View.GONE);
        }

        headline.setText(nativeAdScreen6.getHeadline());
        if (nativeAdScreen6.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(nativeAdScreen6.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }
        // The body asset is optional here too and becomes invisible when absent.
        if (nativeAdScreen6.getBody() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setText(nativeAdScreen6.getBody());
            body.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen6.getCallToAction() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(nativeAdScreen6.getCallToAction());
            button.setVisibility(View.VISIBLE);
        }

        // Attaching comes after every asset is bound.
        nativeAdViewScreen6.setNativeAd(nativeAdScreen6);

    }

    /**
     * 先読み込みしたネイティブ広告（8用）をビューに設定する
     */
    private void populateNativeAdScreen8(NativeAd nativeAd) {
        // Binds a loaded native ad, including media, rating, price and store, to a view for screen
        // 8. showGamen8 adds the view to its ad container.
        DebugLog.log("populateUnifiedNativeAdViewGamen8");

        // Inflated with no parent for later insertion by showGamen8.
        nativeAdViewScreen8 = (NativeAdView) getLayoutInflater().inflate(2131427359, null);
        ImageView imageView = nativeAdViewScreen8.findViewById(R.id.ad_icon);
        TextView headline = nativeAdViewScreen8.findViewById(R.id.ad_headline);
        TextView advertiser = nativeAdViewScreen8.findViewById(R.id.ad_advertiser);
        RatingBar stars = nativeAdViewScreen8.findViewById(R.id.ad_stars);
        TextView body = nativeAdViewScreen8.findViewById(R.id.ad_body);
        MediaView mediaView = nativeAdViewScreen8.findViewById(R.id.ad_media);
        TextView price = nativeAdViewScreen8.findViewById(R.id.ad_price);
        TextView store = nativeAdViewScreen8.findViewById(R.id.ad_store);
        Button button = nativeAdViewScreen8.findViewById(R.id.ad_call_to_action);


        nativeAdViewScreen8.setIconView(imageView);
        nativeAdViewScreen8.setHeadlineView(headline);
        nativeAdViewScreen8.setAdvertiserView(advertiser);
        nativeAdViewScreen8.setStarRatingView(stars);
        nativeAdViewScreen8.setBodyView(body);
        nativeAdViewScreen8.setMediaView(mediaView);
        nativeAdViewScreen8.setPriceView(price);
        nativeAdViewScreen8.setStoreView(store);
        nativeAdViewScreen8.setCallToActionView(button);


        if (nativeAdScreen8 != null) {
            nativeAdScreen8.destroy();
        }
        nativeAdScreen8 = nativeAd;


        if (nativeAdScreen8.getIcon() == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(nativeAdScreen8.getIcon().getDrawable());
            imageView.setVisibility(View.VISIBLE);

        }

        headline.setText(nativeAdScreen8.getHeadline());
        if (nativeAdScreen8.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            advertiser.setText(nativeAdScreen8.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }
        // The rating is a Double that may be absent, in which case the star bar is hidden.
        if (nativeAdScreen8.getStarRating() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            // The Double is narrowed to float for RatingBar.setRating.
            stars.setRating((float) (nativeAdScreen8.getStarRating().floatValue()));
            stars.setVisibility(View.VISIBLE);
        }
        if (nativeAdScreen8.getBody() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setText(nativeAdScreen8.getBody());
            body.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setText(nativeAdScreen8.getPrice());
            price.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setText(nativeAdScreen8.getStore());
            store.setVisibility(View.VISIBLE);
        }

        if (nativeAdScreen8.getCallToAction() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(nativeAdScreen8.getCallToAction());
            button.setVisibility(View.VISIBLE);
        }

        nativeAdViewScreen8.setNativeAd(nativeAdScreen8);

        // The media content carries the video controller, if the ad has video.
        VideoController vc = nativeAdScreen8.getMediaContent().getVideoController();

        // Only video ads get lifecycle callbacks; the end callback does nothing beyond the
        // default.
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }


    }

    /**
     * リワード広告日付を記録　カラーピッカー表示
     */
    private void recordRewardDate() {
        // rewardEarned is set before anything else. loadRewardedAd checks it to decide whether to
        // hide the rewarded button.
        rewardEarned = true;
        //カラーピッカーを開く
        showColorPicker();

        //リワード広告取得日付を記録
        Date date = new Date();
        // The reward time is stored as yyyyMMddHHmmss, the format isRewardAvailable parses to
        // measure hours since the reward.
        SharedPreferences.Editor editor = (getSharedPreferences("DataSave", Context.MODE_PRIVATE)).edit();
        editor.putString("lastGotRewardDateString", (String) DateFormat.format("yyyyMMddHHmmss", date));
        editor.apply();
        // A reward counts as an ad view, so the next interval-checked interstitial waits
        // interstitialInterval from now.
        lastAdShowTime = new Date().getTime();
    }


    /**
     * Queues the photo load on workerThread, behind any layout job already waiting there.
     */
    private void postToWorkerHandler() {
        workerHandler.post(new LoadBitmapRunnable(this));
    }


    /**
     * Master remote switch for native ads. The per-screen flags matter only while it is true.
     */
    private boolean nativeAdEnabled;
    /**
     * Id for this photo session, used in logs, sent to the eraser app and kept in the bundle. The
     * preview button replaces it with a new TimeClock id for each new photo.
     */
    private long sessionId;

    private boolean stateFlag = false;


    /**
     * Chosen print sheet size in mm. It starts from two string resources, is replaced by the
     * print-size button (which also recomputes canvasSize), and is kept in the bundle.
     */
    SizeF printPhotoSizeMm;


    /**
     * Makes the Japanese first-visit dialog on screen 8 appear once per activity instance.
     */
    private boolean initialized = false;




    /**
     * For AdMob this needs a loaded rewardedAd, which isRewardAvailable checks before the offer
     * dialog can appear. With no ad provider the method does nothing.
     */
    private void showRewardedAd() {
        if (storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            // The callback is set before show so dismissal can clear the spent ad and start the
            // next load.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    DebugLog.log("check1", "onAdDismissedFullScreenContent");
                    // A shown ad is used up: the next one is loaded once this one is dismissed.
                    rewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    DebugLog.log("check1", "onAdFailedToShowFullScreenContent");
                    Toast.makeText(MainActivity.this, "onRewardedAdFailedToShow", Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    DebugLog.log("check1", "onAdShowedFullScreenContent");
                }
            });
            // Only the earned-reward callback records the reward; dismissing early earns nothing.
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    DebugLog.log("check1", "reward getAmount " + rewardItem.getAmount());
                    logSelectContent("earn", "earn", "reward");
                    recordRewardDate();
                }
            });
        } else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            // The Unity rewarded unit is shown by placement id, and its listener decides the
            // reward.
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
                                    // Only a completed view earns the reward; the next rewarded ad
                                    // load runs whatever the outcome.
                                    if (state.equals(UnityAds.UnityAdsShowCompletionState
                                            .COMPLETED)) {
                                        recordRewardDate();
                                    }
                                    loadUnityRewardedAd();
                                }
                            });
        }
    }


    /**
     * Dumps the stack top-first; for example, after screens 1, 3 and 4 it logs 4|3|1|.
     */
    private void logGamenStack() {
        Iterator iterator = gamenStack.iterator();

        // The iterator walks from the head, which is where push adds entries, so the newest screen
        // prints first.
        StringBuffer s = new StringBuffer();
        while (iterator.hasNext()) {
            Integer i = ((Integer) iterator.next());
            s.append(i.toString() + "|");
        }
        DebugLog.log(s.toString());
        ImageUtils.appendLog(sessionId + " mGamenStack " + s.toString() + "\n");
    }

    /**
     * Results screen shown after a save. It neither sets currentGamen nor pushes 8, because its
     * callers do both.
     */
    public void showGamen8() {
        CustomRelativeLayout resultContainer = (CustomRelativeLayout) findViewById(R.id
                .bannerLayout);
        resultContainer.setScreenId("g08");
        DebugLog.log(sessionId + " gamen8");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen8\n");
        // Every screen's views are hidden first, then this screen's panel is revealed.
        resetViewVisibility();
        findViewById(2131231165).setVisibility(View.VISIBLE);

        // The native ad replaces the banner container only when both flags are on and
        // populateNativeAdScreen8 has already filled nativeAdViewScreen8.
        if (nativeAdEnabled & showNativeAdGamen8 & (nativeAdViewScreen8 != null)) {
            resultContainer.setVisibility(View.GONE);
            CustomRelativeLayout rlAd = (CustomRelativeLayout) findViewById(R.id.rlAd);
            // The container is cleared first because the same ad view is added again on later
            // visits, and a view may have only one parent.
            rlAd.removeAllViews();
            rlAd.addView(nativeAdViewScreen8);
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
        for (int i = 0; i < printSizeList.size(); i++) {
            String s;
            // Exact float comparison in either orientation; for example, a sheet of 89 x 127
            // matches a preset stored as 127 x 89.
            if ((printPhotoSizeMm.getHeight() == printSizeList.get(i).getHeight()
                    && printPhotoSizeMm.getWidth() == printSizeList.get(i).getWidth())
                    || (printPhotoSizeMm.getHeight() == printSizeList.get(i).getWidth()
                    && printPhotoSizeMm.getWidth() == printSizeList.get(i).getHeight())) {

                s = String.format(Locale.US, getString(R.string.mResultMsg4),
                        printSizeNames.get(i),
                        printPhotoSizeMm.getHeight() % 1 < 0.01f ? "" + (int) printPhotoSizeMm
                                .getHeight() : "" + printPhotoSizeMm.getHeight(),
                        printPhotoSizeMm.getWidth() % 1 < 0.01f ? "" + (int) printPhotoSizeMm
                                .getWidth() : "" + printPhotoSizeMm.getWidth());

                if (Build.VERSION.SDK_INT >= 24) {
                    ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(s,
                            Html.FROM_HTML_MODE_LEGACY));
                } else {
                    ((TextView) findViewById(R.id.mResultMessage)).setText(Html.fromHtml(s));
                }

                break;
            }
        }

        ((TextView) findViewById(R.id.mResultMessage)).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnShare).setVisibility(View.VISIBLE);

        // Calling shouldShowRateDialog also moves its counter, so every visit to this screen
        // counts.
        if(shouldShowRateDialog()){
            showRateDialog();
        }
        Locale locale = ImageUtils.getLocale(this);
        // The convenience-store and store print buttons exist only for a Japanese locale.
        if ("ja".equals(locale.getLanguage())) {
            findViewById(R.id.btnConbini).setVisibility(View.VISIBLE);
            findViewById(R.id.btnStore).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnConbini).setVisibility(View.GONE);
            findViewById(R.id.btnStore).setVisibility(View.GONE);
        }

        // The guide dialog is marked as shown only when it was actually shown, i.e. for a Japanese
        // locale.
        if (!initialized) {
            if ("ja".equals(locale.getLanguage())) {

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.text, null);
                ((TextView) view.findViewById(R.id.mResultMessage)).setText(R.string
                        .initialMessage);

                new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                initialized = true;
            }
        }
    }

    /**
     * Print-size entry screen. Unlike most screens it does not reset visibility; it only reveals
     * the input panel over the current screen.
     */
    public void showGamen9() {
        ((CustomRelativeLayout) findViewById(R.id.bannerLayout)).setScreenId("g09");
        DebugLog.log(sessionId + " gamen9");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen9\n");

        // The fields are prefilled with the current sheet size, without decimals for whole
        // numbers.
        findViewById(R.id.llInputMM).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.etHeight)).setText(printPhotoSizeMm.getHeight() % 1 < 0.01f ?
                "" + (int) printPhotoSizeMm.getHeight() : "" + printPhotoSizeMm.getHeight());
        ((EditText) findViewById(R.id.etWidth)).setText(printPhotoSizeMm.getWidth() % 1 < 0.01f ? ""
                + (int) printPhotoSizeMm.getWidth() : "" + printPhotoSizeMm.getWidth());
        //通常のアスペクト
        for (int i = 0; i < printSizeList.size(); i++) {
            if ((printPhotoSizeMm.getHeight() == printSizeList.get(i).getHeight()
                    && printPhotoSizeMm.getWidth() == printSizeList.get(i).getWidth())
                    || (printPhotoSizeMm.getHeight() == printSizeList.get(i).getWidth()
                    && printPhotoSizeMm.getWidth() == printSizeList.get(i).getHeight())) {

                // When the sheet matches preset i, the radio group checks child i. The check
                // listener then rewrites the fields with the same values.
                RadioGroup rgSize = (RadioGroup) findViewById(R.id.mHeightWidthGroup);
                // This assumes child i of the radio group corresponds to entry i of
                // printSizeList.
                rgSize.check(rgSize.getChildAt(i).getId());

                break;
            }
        }
        // The screen is pushed after its views are set up, as with the other screens.
        currentGamen = 9;
        gamenStack.push(9);
    }

    /**
     * Called after a successful remote-config fetch, because useCmp comes from remote config. Each
     * successful path ends in initAds.
     */
    public void initConsent() {
        // The request declares the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(this);
        this.consentInfo = consentInfo;
        if (useCmp) {
            consentInfo.requestConsentInfoUpdate(MainActivity.this, params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    showConsentIfRequired();
                }
            }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                }
            });
        } else {
            // Without a consent-management flow, any stored consent state is reset before ads
            // start.
            consentInfo.reset();
            initAds();
        }
    }

    /**
     * Current zoom of the photo view measured against the original image. The matrix scale is
     * hypot(scaleX, skewX), which is unaffected by rotation, and it is divided by displayScale and
     * baseScale. For example, 0.6 / 0.5 / 1 gives 1.2, and the preview button warns above 1.
     */
    public float getPhotoScale() {
        PhotoView iv = findViewById(R.id.photoView);
        Matrix m = new Matrix(iv.getPhotoViewMatrix());
        float[] values = new float[9];
        m.getValues(values);

        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_X]) /
                displayScale / baseScale;
    }

    /**
     * Intent data wins. Otherwise the saved "cameraImageUri" is used and also remembered as
     * cameraImageUri.
     */
    protected Uri getImageUri(Intent intent) {
        // The camera result intent may be null or carry no data.
        Uri imageUri = (null == intent ? null : intent.getData());
        if (imageUri == null) {
            SharedPreferences sharedPreferences = getSharedPreferences("DataSave", Context
                    .MODE_PRIVATE);
            imageUri = Uri.parse(sharedPreferences.getString("mImageUri", ""));
            // The fallback URI is also remembered in cameraImageUri.
            cameraImageUri = imageUri;
        }

        // When neither source gives a usable URI, the newest image in the media store, by
        // date_added then _id, is taken as the capture.
        if (imageUri == null || Uri.EMPTY.equals(imageUri)) {
            Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images
                    .Media.EXTERNAL_CONTENT_URI, null, null, "date_added DESC,_id DESC");
            if (cursor != null) {
                // moveToFirst runs before the count check; the count check alone decides whether a
                // row is read.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images
                                    .Media._ID)));
                }
                cursor.close();
            }
            DebugLog.log("MediaStore.Images.Media.query " + imageUri);
        }
        return imageUri;
    }

    /**
     * Each flag field is named after its remote-config key.
     */
    public void loadRemoteConfig() {
        // Every value falls back to the bundled defaults until a fetch activates newer ones.
        interstitialEnabled = remoteConfig.getBoolean("intersitial_enable");
        showInterstitialGamen6 = remoteConfig.getBoolean("show_interstitial_gamen6");
        showInterstitialGamen7 = remoteConfig.getBoolean("show_interstitial_gamen7");
        showInterstitialGamen8 = remoteConfig.getBoolean("show_interstitial_gamen8");
        interstitialInterval = remoteConfig.getLong("interstitial_interval");
        nativeAdEnabled = remoteConfig.getBoolean("native_ad_enable");
        showNativeAdGamen5 = remoteConfig.getBoolean("show_native_ad_gamen5");
        showNativeAdGamen6 = remoteConfig.getBoolean("show_native_ad_gamen6");
        showNativeAdGamen8 = remoteConfig.getBoolean("show_native_ad_gamen8");
        rewardAdEnabled = remoteConfig.getBoolean("reward_enable");
        // The hour count comes in as a long and is narrowed to int.
        rewardFreqHours = (int) remoteConfig.getLong("reward_freq_hours");
        rateControl = remoteConfig.getBoolean("rate_control");
        bgButtonG5Enabled = remoteConfig.getBoolean("bgButtonG5");
        useCmp = remoteConfig.getBoolean("use_cmp");
        DebugLog.log("mIntersitialEnable " + interstitialEnabled);
        DebugLog.log("mShowInterstitialGamen6 " + showInterstitialGamen6);
        DebugLog.log("mShowInterstitialGamen7 " + showInterstitialGamen7);
        DebugLog.log("mShowInterstitialGamen8 " + showInterstitialGamen8);
        DebugLog.log("mInterstitialInterval " + interstitialInterval);
        DebugLog.log("mNativeAdEnable " + nativeAdEnabled);
        DebugLog.log("mShowNativeAdGamen5 " + showNativeAdGamen5);
        DebugLog.log("mShowNativeAdGamen6 " + showNativeAdGamen6);
        DebugLog.log("mShowNativeAdGamen8 " + showNativeAdGamen8);
        DebugLog.log("mRewardAdEnable " + rewardAdEnabled);
        DebugLog.log("mRewardFreqHr " + rewardFreqHours);
        DebugLog.log("mRateControl " + rateControl);
        DebugLog.log("mBgButtonG5 " + bgButtonG5Enabled);
        DebugLog.log("mUseCmp " + useCmp);

        // report setting
        SharedPreferences.Editor editor = getSharedPreferences("Report", Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("report_enable", remoteConfig.getBoolean("report_enable"));
        editor.putString("email_from", remoteConfig.getString("email_from"));
        editor.putString("email_to", remoteConfig.getString("email_to"));
        editor.putString("email_subject", remoteConfig.getString("email_subject"));
        editor.putString("email_smtp_host", remoteConfig.getString("email_smtp_host"));
        editor.putString("email_smtp_port", remoteConfig.getString("email_smtp_port"));
        editor.commit();

        // set background color
        String bg = remoteConfig.getString("background_color");
        DebugLog.log("background_color " + bg);
        // A name outside the five cases keeps the previous fallback resource.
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
        // Read again because the fallback may have just changed; a colour already stored under
        // mBackgroundColorARGB still wins.
        backgroundColor = getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt
                ("mBackgroundColorARGB", ImageUtils.getColor(this, defaultBackgroundColorRes));
    }

    /**
     * Pops the current screen and the one beneath it, then shows the latter, whose show method
     * pushes it back. For example, with [6,5,4], 6 and 5 are popped and showScreen5 pushes 5,
     * leaving [5,4]. With fewer than two entries it returns false and changes nothing.
     */
    public boolean goBack() {
        if (gamenStack.size() < 2) {
            return false;
        }
        logGamenStack();
        int prevGame = (int) gamenStack.pop(); // 現在のゲーム
        prevGame = (int) gamenStack.pop(); // 戻るゲーム
        DebugLog.log("prevGame " + prevGame);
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
            // showGamen8 pushes nothing itself, so the stack and currentGamen are updated here.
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
     * Picks the ad provider once consent is settled: AdMob when isAdMobAllowed, otherwise Unity
     * Ads, except on API 23, where no ads are used. The choice is kept in storage.AdCompany, and
     * onPause persists it.
     */
    public void initAds() {
        // initialize ads
        if (isAdMobAllowed()) {
            storage.AdCompany = Storage.ADCOMPANY_ADMOB;
        } else if (!(Build.VERSION.SDK_INT == 23)) {
            storage.AdCompany = Storage.ADCOMPANY_UNITYADS;
        } else {
            storage.AdCompany = Storage.ADCOMPANY_NONE;
        }

        if (storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            // Initialize the Mobile Ads SDK on a background thread.
            new Thread(() -> initializeAds()).start();
        } else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            // Unity units are loaded only after initialization completes. A failed initialization
            // leaves every Unity load flag false, so no Unity ad shows.
            UnityAds.initialize(getApplicationContext(), getString(R.string.mUnityAppId), false,
                    new
                            IUnityAdsInitializationListener() {
                                @Override
                                public void onInitializationComplete() {
                                    loadUnityBanner();
                                    loadUnityInterstitial();
                                    loadUnityRewardedAd();
                                }

                                @Override
                                public void onInitializationFailed(UnityAds
                                                                           .UnityAdsInitializationError error, String message) {
                                }
                            });
        }
    }

    /**
     * Only when interstitials are enabled is adRequestBuilder created and the first load started;
     * loadInterstitialAd depends on that builder.
     */
    protected void initInterstitialAd() {
        DebugLog.log("initInterstitialAd");
        if (interstitialEnabled) {
            // インタースティシャル広告の初期化
            adRequestBuilder = new AdRequest.Builder();
            // 読み込みを開始する
            loadInterstitialAd();
        }
    }

    /**
     * Loads up to three native ads, one for each enabled screen flag, all built from the same
     * AdRequest. Each finished ad is bound by the matching populate method.
     */
    protected void initNativeAd() {
        DebugLog.log("initNativeAd");
        if (!nativeAdEnabled) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        if (showNativeAdGamen5) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, c()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.log("onNativeAdLoaded5");
                            // An ad arriving while the activity is finishing, destroyed or
                            // changing configuration is destroyed at once instead of being bound.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                            } else {
                                populateNativeAdScreen5(unifiedNativeAd);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            DebugLog.log("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.log("check1", "NativeAdGamen5 onAdClicked");
                            // A click pauses the app-open ad, the same as the other outbound
                            // actions in this class.
                            pauseAppOpenAd();
                        }
                    })
                    .build();

            adLoader.loadAd(adRequest);
        }

        if (showNativeAdGamen6) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, j()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.log("onNativeAdLoaded6");
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                            } else {
                                populateNativeAdScreen6(unifiedNativeAd);
                            }

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            DebugLog.log("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.log("check1", "NativeAdGamen6 onAdClicked");
                            pauseAppOpenAd();
                        }
                    })
                    .build();

            adLoader.loadAd(adRequest);
        }

        if (showNativeAdGamen8) {
            AdLoader adLoader = new AdLoader.Builder(MainActivity.this, ImageUtils.getNativeAdUnitId(MainActivity.this, k()))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            DebugLog.log("onNativeAdLoaded8");
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                            } else {
                                populateNativeAdScreen8(unifiedNativeAd);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            DebugLog.log("Failed to load native ad");
                        }

                        @Override
                        public void onAdClicked() {
                            // User clicked on the ad
                            DebugLog.log("check1", "NativeAdGamen8 onAdClicked");
                            pauseAppOpenAd();
                        }

                    })
                    .build();

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * AdMob is refused for a RU locale country. On API 26 and above, an IAB TCF consent string,
     * when present, must grant purposes 1, 2, 7, 9 and 10; an absent string allows AdMob.
     */
    public boolean isAdMobAllowed() {
        if ("RU".equals(ImageUtils.getLocale(this).getCountry())) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            // The IABTCF_ keys are read from the app's default shared preferences file, named
            // after the package with a _preferences suffix.
            SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
            String cmp = prefs.getString("IABTCF_TCString", "");
            if ("".equals(cmp)) {
                return true;
            } else {
                // allowed only when purposes 1, 2, 7, 9 and 10 are consented
                TCString data = TCString.decode(cmp);
                return data.getPurposesConsent().containsAll(1, 2, 7, 9, 10);
            }
        }
        return true;
    }

    /**
     * Never true once ratedUs is stored. Otherwise it uses a counter in DataSave: right after a
     * showing the count is 0, the next nine calls within five days are held back (count 1 to 9),
     * and the tenth shows again. Any call after five days shows at once. The date defaults to
     * 20180101, so the very first call shows.
     */
    public boolean shouldShowRateDialog() {
        boolean showRate = true;
        //キャンセルされたら５日後に再度同じだけ行う。
        SharedPreferences sharedPreferences = getSharedPreferences("DataSave", MODE_PRIVATE);
        //すでにレートを行ったか？
        boolean rated = sharedPreferences.getBoolean("ratedUs", false);
        DebugLog.log("ratedUs " + rated);
        if (rated) {
            return false;
        }

        // & and &! are non-short-circuit boolean operators here, so the line reads rateControl &&
        // rewardDialogShown && !rewardEarned.
        if (rateControl & rewardDialogShown &! rewardEarned) {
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
            DebugLog.log("lastShowNum " + lastShowNum);
            DebugLog.log("betweenDays(lastShowDate, now) " + ImageUtils.daysBetween(lastShowDate,
                    now));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Shown again once five days have passed, or on the tenth call within the window.
            if (ImageUtils.daysBetween(lastShowDate, now) < 5 && lastShowNum + 1 < 10) {
                showRate = false;
                lastShowNum++;
            } else {
                // A showing resets the window start to today and the counter to 0.
                editor.putString("lastShowDateString", (String) DateFormat.format("yyyyMMdd", now));
                lastShowNum = 0;
            }
            editor.putInt("lastShowDateNum", lastShowNum);
            // The counter is saved on both paths, so each call moves it.
            editor.apply();
        } catch (ParseException e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
        }
        return showRate;
    }

    /**
     * The provider must be ready first: AdMob needs a loaded rewardedAd, Unity needs
     * unityRewardedLoaded set, and no provider never offers a reward.
     */
    public boolean isRewardAvailable() {
        // AdMob, Unity Ads and the no-provider case each need their own readiness check before the
        // time rule below applies.
        if (!rewardAdEnabled) {
            return false;
        } else {
            // & on booleans evaluates both sides but gives the same result as && here.
            if (storage.AdCompany == Storage.ADCOMPANY_ADMOB & rewardedAd == null) {
                return false;
            }else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS & !unityRewardedLoaded) {
                return false;
            }else if (storage.AdCompany == Storage.ADCOMPANY_NONE) {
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
            DebugLog.log("mIsRewardGot " + rewardEarned + " betweenHours(lastGotRewardDate, now) " +
                    "" + ImageUtils.hoursBetween(lastRewardDate, now));
            // Blocked only while rewardEarned is set and fewer than rewardFreqHours hours have
            // passed since the stored reward time. Example: a 24-hour limit with a reward 10 hours
            // ago gives false. The default date makes the gap large on first use.
            berewarded = !(rewardEarned & ImageUtils.hoursBetween(lastRewardDate, now) < rewardFreqHours)
                    ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return berewarded;
    }

    /**
     * Maps seek-bar progress 0 to 100 onto -0.5 to 0.5; for example, 75 gives 0.25 and 20 gives
     * -0.3.
     */
    public void setBrightness(int progress) {
        // progress 50 is the neutral brightness
        brightness = ((progress - 50) / 100f);

        ResultView iv = findViewById(R.id.resultView);
        // The value is stored even when nothing is redrawn, so a later preview picks it up.
        if ((originalBitmap != null) & iv != null) {
            iv.setBrightnessScale(brightness);
            iv.invalidate();
        }
    }



    private int settingCount = 24;
    private boolean thisTimeFirst = true;
    private boolean nextTimeResume = false;
    private boolean canRequestAds = false;

    /**
     * Every status leads to initAds, except REQUIRED with a form available. In that case the form
     * is shown and the status checked again after dismissal, which repeats until the status
     * changes or the form fails to load.
     */
    public void showConsentIfRequired() {
        int consentStatus = consentInfo.getConsentStatus();
        new StringBuilder().append("consentStatus ").append(consentStatus);
        if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            initAds();
        } else if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            // 同意フォームが用意できていれば表示し、閉じられたら状態を確認し直す
            if (consentInfo.isConsentFormAvailable()) {
                // The form is loaded on demand, and a failed load falls back to starting ads.
                UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

                        consentForm.show(
                                MainActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError loadAndShowError) {
                                        if (loadAndShowError != null) {
                                            new StringBuilder().append("onConsentFormDismissed ").append(loadAndShowError.getErrorCode());
                                        }
                                        // After dismissal the status is read again; a status that
                                        // is no longer REQUIRED then goes to initAds.
                                        showConsentIfRequired();
                                    }
                                });
                    }
                }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadAndShowError) {
                        new StringBuilder().append("onConsentFormLoadFailure ").append(loadAndShowError.getErrorCode());
                        initAds();
                    }
                });
            } else {
                initAds();
            }
        } else if (consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            initAds();
        } else if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            initAds();
        }
    }

    /**
     * Needs adRequestBuilder from initInterstitialAd. A failed load leaves interstitialAd null and
     * schedules no retry.
     */
    public void loadInterstitialAd() {
        DebugLog.log("loadInterstitialAd");
        InterstitialAd.load(this, ImageUtils.getInterstitialAdUnitId(this, l()), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The callback is attached as soon as the ad loads, so every show of this ad
                // reports back.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    // インタースティシャル広告をクリックしたときに呼び出されます。
                    @Override
                    public void onAdClicked() {
                        DebugLog.log("check1", "loadInterstitialAd onAdClicked");
                        pauseAppOpenAd();
                    }

                    // インタースティシャル広告が閉じられたときに呼び出されます。
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    // インタースティシャル広告の表示に失敗したときに呼び出されます。
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        // Codes 1 to 3 start a new load. Code 4 only logs, and the next load then
                        // waits for a showing or dismissal of some other ad.
                        int errorCode = adError.getCode();
                        switch (errorCode) {
                            case 1:
                            case 2:
                            case 3:
                            {
                                loadInterstitialAd();
                                break;
                            }
                            case 4:
                                DebugLog.log("check1", "ERROR_CODE_MEDIATION_SHOW_ERROR " + adError.getCause().toString());
                                break;
                        }
                    }

                    // インタースティシャル広告を表示したときに呼び出されます。
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Reloading as soon as an ad shows lets the next one load while the
                        // current one is on screen; dismissal starts a second load.
                        loadInterstitialAd();
                    }
                });
            }
        });
    }

// Unity Adsのインタースティシャル広告をロードするメソッド
    public void loadUnityInterstitial() {
        // Cleared first, so showUnityAd cannot show while the new load is pending.
        unityInterstitialLoaded = false;

        // The interstitial placement id comes from a string resource.
        UnityAds.load(getString(R.string.interstitial_id_unity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                new StringBuilder().append("onUnityAdsAdLoaded ").append(placementId);
                unityInterstitialLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                new StringBuilder().append("onUnityAdsFailedToLoad ").append(message);
                unityInterstitialLoaded = false;
            }
        });
    }

    /**
     * Unlike the interstitial, the flag is not cleared when a load starts; it stays true from an
     * earlier load until a load fails.
     */
    public void loadUnityRewardedAd() {
        UnityAds.load(getString(R.string.mUnityRewardedUnitId), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                unityRewardedLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                unityRewardedLoaded = false;
            }
        });
    }

    /**
     * Builds the print sheet: buildLayout places every stored copy, the sheet is painted white,
     * each placed copy is drawn at its slot, and, unless onlyPhoto, a size label goes in the
     * bottom-right corner. It is heavy, so prepareBoxing runs it on the worker thread.
     */
    public Boxing createLayoutSheet() {
        Boxing layout = buildLayout(canvasSize.getWidth(), canvasSize.getHeight());

        // The sheet takes the chosen layout's size, which can be portrait or landscape.
        Bitmap sheet = Bitmap.createBitmap(layout.size.getWidth(), layout.size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        Matrix m = new Matrix();
        Paint p = new Paint();
        p.setColor(Color.argb(255, 255, 255, 255));
        p.setStrokeWidth(0);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // The white fill covers the whole sheet, so areas with no slot print blank.
        canvas.drawRect(0, 0, layout.size.getWidth(), layout.size.getHeight(), p);
        for (Boxing.Item item : layout.items) {
            // Copies that did not fit on the sheet are skipped.
            if (item.placed) {
                // createPhotoBitmap decodes the item again for each copy, so three copies of one
                // photo cost three decodes.
                Bitmap b = createPhotoBitmap(item.index);
                canvas.drawBitmap(b, item.rect.left, item.rect.top, p);
            }
        }


        // Add photo height, width on canvas
        if(onlyPhoto == false) {
            p.setStrokeWidth(1);
            // The label uses the same 33.33 px text as the per-photo captions.
            p.setTextSize(33.333332f);
            Paint.FontMetrics fm = p.getFontMetrics();

            String modelName = "";
            // printSizeList and printSizeNames are read at the same index. printPhotoSizeMm matches an entry
            // in either orientation, and only the first match is used. With no match the label
            // shows the size alone.
            for (int i = 0 ; i < printSizeList.size() ; i++) {
                if (
                        ((printPhotoSizeMm.getHeight() == printSizeList.get(i).getHeight() &&
                        printPhotoSizeMm.getWidth() == printSizeList.get(i).getWidth())) ||
                        ((printPhotoSizeMm.getHeight() == printSizeList.get(i).getWidth() &&
                        printPhotoSizeMm.getWidth() == printSizeList.get(i).getHeight()))
                ) {
                    modelName += (ImageUtils.isRightToLeft(ImageUtils.getLocale(this)) ?  "\u200F" : "") +  printSizeNames.get(i) + " ";
                    break;
                }
            }

            float height = printPhotoSizeMm.getHeight();
            float width = printPhotoSizeMm.getWidth();

            // 整数のサイズは小数点なしで表示する
            String text = modelName + (ImageUtils.isRightToLeft(ImageUtils.getLocale(this)) ?  "\u200F" : "") +
                    ((height % 1f < 0.01f) ? "" + (int)height : "" + height) +
                    " x " + (ImageUtils.isRightToLeft(ImageUtils.getLocale(this)) ?  "\u200F" : "") +
                    ((width % 1f < 0.01f) ? "" + (int)width : "" + width) +
                    getString(R.string.unit_mm);

            // Line height is descent minus ascent, where ascent is negative.
            float th_text = fm.descent - fm.ascent;
            float tw = p.measureText(text);

            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(Color.BLACK);

            // x leaves 19 px from the right edge. y works out to the sheet height minus the
            // descent, so the lowest part of the text sits on the bottom edge.
            canvas.drawText(text, sheet.getWidth() - tw - 19f, sheet.getHeight() - th_text - fm.ascent, p);
        }

        layout.bitmap = sheet;
        return layout;
    }

    // ステップ2: 画像をリサイズし、カットし、枠線を付けた Bitmap を作る
    public Bitmap createPhotoBitmap(int id) {
        // Makes one slot bitmap for stored item id: grayscale when colorScale is 2, rescaled to
        // 500 dpi, then either trimmed of its 19 px margin (with corner marks in finishLayout 2)
        // or kept with a gutter, cut lines and a size caption.
        ImageStorage.ImageItem item = imageStorage.getItem(id);

        Bitmap b = imageStorage.loadBitmap(id);

        // グレースケール加工を施す
        if (item.colorScale == 2) {
            // The conversion runs on the decoded copy, before any scaling.
            b = imageStorage.toGrayscale(b);
        }

        int dpi = item.dpi;
        // Items saved at another resolution are scaled to 500 dpi. For example, 300 dpi gives
        // scale 1.667, so a 591 px wide item becomes 985 px.
        if (dpi != 500) {
            float scale = (float) 500 / dpi;
            Bitmap canvasB = Bitmap.createBitmap(
                    (int) (b.getWidth() * scale),
                    (int) (b.getHeight() * scale),
                    Bitmap.Config.ARGB_8888);

            // 画像座標のリサイズ
            Matrix m = new Matrix();
            m.postScale(scale, scale);

            Canvas c = new Canvas(canvasB);
            c.drawBitmap(b, m, new Paint());

            b = canvasB;
        }

        if (onlyPhoto == true) {
            // 余白を切り落とし、四隅に黒いカットマークを付ける
            if (finishLayout == 2) {
                // Cutting 19 px from each side leaves width - 38 by height - 38.
                Bitmap bc = Bitmap.createBitmap(b, 19, 19,
                        b.getWidth() - 38,
                        b.getHeight() - 38);
                Paint p = new Paint();
                // The canvas grows by borderWidth on each side to hold the marks; for example, a
                // 1000 px wide item gives 1000 - 38 + 14 = 976.
                Bitmap canvasBitmap = Bitmap.createBitmap(b.getWidth() - 38 + borderWidth * 2,
                        b.getHeight() - 38 + borderWidth * 2,
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(canvasBitmap);
                c.drawBitmap(bc, borderWidth, borderWidth, p);

                p.setColor(Color.argb(255, 0, 0, 0));
                p.setStrokeWidth(0);
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                // left top
                c.drawRect(0, 0, borderWidth * 2, borderWidth, p);
                c.drawRect(0, 0, borderWidth, borderWidth * 2, p);
                // right top
                c.drawRect(b.getWidth() - 38, 0, b.getWidth() - 38 + borderWidth * 2, borderWidth, p);
                c.drawRect(b.getWidth() - 38 + borderWidth, 0, b.getWidth() - 38 + borderWidth * 2, borderWidth * 2, p);
                // left bottom
                c.drawRect(0, b.getHeight() - 38 + borderWidth, borderWidth * 2, b.getHeight() - 38 + borderWidth * 2, p);
                c.drawRect(0, b.getHeight() - 38, borderWidth, b.getHeight() - 38 + borderWidth * 2, p);
                // right bottom
                c.drawRect(b.getWidth() - 38, b.getHeight() - 38 + borderWidth, b.getWidth() - 38 + borderWidth * 2, b.getHeight() - 38 + borderWidth * 2, p);
                c.drawRect(b.getWidth() - 38 + borderWidth, b.getHeight() - 38, b.getWidth() - 38 + borderWidth * 2, b.getHeight() - 38 + borderWidth * 2, p);

                // The marked bitmap is returned from here, so the caption path below never runs
                // for this mode.
                return canvasBitmap;
            }
            // 余白を切り落とすだけ
            return Bitmap.createBitmap(b, 19, 19,
                    b.getWidth() - 38,
                    b.getHeight() - 38);
        } else {
            // With captions, the whole stored photo, margin included, is kept.
            Paint p = new Paint();
            p.setColor(Color.argb(255, 0, 0, 0));
            p.setStrokeWidth(1);
            p.setTextSize(33.333332f);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(Color.BLACK);
            Paint.FontMetrics fm = p.getFontMetrics();
            float height = item.sizeMm.getHeight();
            float width = item.sizeMm.getWidth();
            // fmt_size_mm receives height then width, each without decimals when whole.
            String text = String.format(getString(R.string.fmt_size_mm),
                    (height % 1f < 0.01f ? "" + (int)height : "" + height),
                    (width % 1f < 0.01f ? "" + (int)width : "" + width));
            float th_text = fm.descent - fm.ascent;
            float tw = p.measureText(text);
            // An extra 19 px gutter goes on every side plus one text line below; for example, a
            // 600x800 photo becomes 638 wide by 838 plus the text height.
            Bitmap canvasBitmap = Bitmap.createBitmap(
                    b.getWidth() + 38,
                    (int) (b.getHeight() + 38 + th_text),
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(canvasBitmap);

            Matrix m = new Matrix();
            m.postTranslate(19f, 19f);
            // The photo is drawn 19 px in, so its own 19 px margin ends at x = 38 and at x =
            // width.
            c.drawBitmap(b, m, null);
            // cut marks
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.STROKE);

            // 左上, 右上
            c.drawLine(38, 0, 38, 19, p);
            c.drawLine(b.getWidth(), 0, b.getWidth(), 19, p);

            // 左下, 右下
            c.drawLine(38, b.getHeight() + 19, 38, b.getHeight() + 38, p);
            c.drawLine(b.getWidth(), b.getHeight() + 19, b.getWidth(), b.getHeight() + 38, p);

            // 上: 左, 右
            c.drawLine(0, 38, 19, 38, p);
            c.drawLine(b.getWidth() + 19, 38, b.getWidth() + 38, 38, p);

            // 下: 左, 右
            c.drawLine(0, b.getHeight(), 19, b.getHeight(), p);
            c.drawLine(b.getWidth() + 19, b.getHeight(), b.getWidth() + 38, b.getHeight(), p);

            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(Color.BLACK);

            // The caption starts at x = 57 with its top at the bottom edge of the gutter.
            c.drawText(text, 57f, b.getHeight() + 19 - fm.ascent, p);

            b = canvasBitmap;
        }


        return b;
    }

    /**
     * 縦向きと横向きの台紙それぞれに写真を並べ、スコアの高い方を返す。
     */
    public Boxing buildLayout(int w, int h) {
        // Both candidates use the same two dimensions, one in portrait and one in landscape,
        // whatever orientation is passed in.
        Boxing layoutV, layoutH;

        if (w > h) {
            layoutV = new Boxing(new Size(h, w), finishLayout);
            layoutH = new Boxing(new Size(w, h), finishLayout);
        } else {
            layoutV = new Boxing(new Size(w, h), finishLayout);
            layoutH = new Boxing(new Size(h, w), finishLayout);
        }

        // One Boxing.Item is added per copy (item.number), tagged with the storage index i that
        // createLayoutSheet hands to createPhotoBitmap.
        for (int i = 0; i < imageStorage.getCount(); i++) {
            ImageStorage.ImageItem item = imageStorage.getItem(i);
            for (int n = 0; n < item.number; n++) {
                // The same 500 / dpi factor that createPhotoBitmap uses.
                float scale = (float) 500 / item.dpi;

                // Slot width in sheet pixels: the 500-dpi width minus 38 when only the photo is
                // printed (plus 2 x borderWidth in mode 2), or plus 19 otherwise.
                int photoWidth = (int) ((onlyPhoto == true) ?
                        ((finishLayout == 2) ? item.sizePx.getWidth() * scale - 38f + borderWidth * 2
                                : item.sizePx.getWidth() * scale - 38f) :
                        (item.sizePx.getWidth() * scale + 19f));

                Paint p = new Paint();
                p.setStrokeWidth(1);
                p.setTextSize(33.333332f);
                Paint.FontMetrics fm = p.getFontMetrics();
                // Slot height follows the same rule, except that caption mode adds one 33.33 px
                // text line instead of 19.
                int photoHeight = (int) ((onlyPhoto == true) ?
                        ((finishLayout == 2) ? item.sizePx.getHeight() * scale - 38f + borderWidth * 2
                                : item.sizePx.getHeight() * scale - 38f) :
                        (item.sizePx.getHeight() * scale - fm.ascent + fm.descent));

                // 各画像がその台紙に含まれるよう配置する
                layoutV.items.add(new Boxing.Item(i, new Size(photoWidth, photoHeight)));

            }
        }
        // The portrait sheet is arranged and scored before the landscape items are built.
        layoutV.arrange();
        int vScore = layoutV.getScore();


        // The landscape sheet gets its own items, because each Boxing arranges only its own list.
        for (int i = 0; i < imageStorage.getCount(); i++) {
            ImageStorage.ImageItem item = imageStorage.getItem(i);
            for (int n = 0; n < item.number; n++) {
                float scale = (float) 500 / item.dpi;

                int photoWidth = (int) ((onlyPhoto == true) ?
                        ((finishLayout == 2) ? item.sizePx.getWidth() * scale - 38f + borderWidth * 2
                                : item.sizePx.getWidth() * scale - 38f) :
                        (item.sizePx.getWidth() * scale + 19f));
                Paint p = new Paint();
                p.setStrokeWidth(1);
                p.setTextSize(33.333332f);
                Paint.FontMetrics fm = p.getFontMetrics();
                int photoHeight = (int) ((onlyPhoto == true) ?
                        ((finishLayout == 2) ? item.sizePx.getHeight() * scale - 38f + borderWidth * 2
                                : item.sizePx.getHeight() * scale - 38f) :
                        (item.sizePx.getHeight() * scale - fm.ascent + fm.descent));

                // 各画像がその台紙に含まれるよう配置する
                layoutH.items.add(new Boxing.Item(i, new Size(photoWidth, photoHeight)));

            }
        }
        // On equal scores the portrait layout is kept.
        layoutH.arrange();

        // 並べ方向によるスコアを比較、大きい方を採用する。
        return layoutH.getScore() > vScore ? layoutH : layoutV;
    }

    /**
     * Positions the photo so the detected face fills the band from swB to swT of the ID frame
     * height (fractions from its top), with the tilt removed and the face centred horizontally.
     * The three guide buttons call it with their own bands.
     */
    public void updatePhotoMatrix(float swB, float swT) {
        MaskView maskView = (MaskView) findViewById(R.id.maskView);
        PhotoView photoView = findViewById(R.id.photoView);

        // Without a face box, or before the views exist, the current placement is left as it is.
        if (cropRect.isEmpty() || maskView == null || photoView == null) {
            return;
        }

        // Crop図形を取得
        RectF idPhotoRectF = maskView.getIdPhotoRectF();

        // The view's own matrix is edited in place, so the caller only needs to invalidate.
        Matrix photoMatrix = photoView.getPhotoViewMatrix();
        photoMatrix.reset();
        Bitmap b = photoView.getImageBitmap();
        int w = b.getWidth();
        int h = b.getHeight();

        // 1. Translate the photo to the center
        photoMatrix.postTranslate(-w / 2f, -h / 2f);

        // 2. Rotation
        photoMatrix.postRotate((float) Math.toDegrees(faceTilt));

        // 3. Scale
        float dstFaceHeight = idPhotoRectF.height() * (swT - swB);
        // For example, a 500 px tall frame with swB 0.11 and swT 0.86 wants a 375 px face; a 150
        // px tall cropRect then gives scale 2.5.
        float scale = dstFaceHeight / cropRect.height();
        photoMatrix.postScale(scale, scale);

        // 4. 移動
        photoMatrix.postTranslate(idPhotoRectF.centerX(), idPhotoRectF.centerY());

        // 5. カット図形の中心と上端をトリミング図形に合わせる
        float rectCutCenterX = cropRect.centerX() * scale;
        float rectCutCenterY = cropRect.top * scale;

        // The face centre lands on the frame's centre x, and the face top on frame.top + height x
        // swB; for example, 55 px below the top of a 500 px frame.
        photoMatrix.postTranslate(0 - rectCutCenterX, (idPhotoRectF.top + idPhotoRectF.height() * swB) - idPhotoRectF.centerY() - rectCutCenterY);
    }

    /**
     * Runs ML Kit selfie segmentation, using executor for its work. The result is posted to
     * uiHandler, where applySegmentationMask shows it and the progress bar is hidden. On failure
     * only the progress bar is hidden, and the segmenter is closed when the task ends either way.
     */
    public void processPhoto() {
        Segmenter segmenter = Segmentation.getClient(new SelfieSegmenterOptions.Builder().setDetectorMode(2).setExecutor(executor).build());

        // A retouched photo is segmented in preference to the plain crop.
        Bitmap source = (editedBitmap != null ? editedBitmap : originalBitmap);
        // Rotation 0, because the bitmap is already upright.
        InputImage mediaItem = InputImage.fromBitmap(source, 0);
        segmenter.process(mediaItem)
                .addOnSuccessListener(new OnSuccessListener<SegmentationMask>() {
                    @Override
                    public void onSuccess(SegmentationMask result) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applySegmentationMask(result);
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                            }
                        });
                    }
                })
                .addOnCompleteListener(task -> segmenter.close());
    }

    /**
     * Opens this app's store page through the market: scheme. The app-open ad is paused first, and
     * with no store app the exception is only logged.
     */
    public void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        pauseAppOpenAd();
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
        }
    }

    public boolean isAppDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Resets the retouching work for a new photo: the work files, their .bak copies, the matrix
     * and history prefs. Runs off the main thread, so it touches no view.
     */
    public static void clearWork(Context context) {
        // The file names match backupMakeupState and restoreSavedState, so all three must be
        // changed together.
        String[] workFileNames = {"mMakeupBitmap", "MakeupOrgBitmap", "editMakeupBitmapViewBitmap",
                "makeupTouchViewBitmap", "makeupTouchViewDiffBitmap"};
        for (String name : workFileNames) {
            context.deleteFile(name);
            context.deleteFile(name + ".bak");
        }
        SharedPreferences preferences = context.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            // Keys are matched by substring, so the underscore-prefixed backup keys written by
            // backupMakeupState are removed as well.
            if (key.contains("makeupBitmapViewMatrix") || key.contains("MakeupBitmapHistoryStack_")) {
                edit.remove(key);
            }
        }
        edit.apply();
    }

    /**
     * Undoes the interval bookkeeping of a showInterstitialAd whose chooser could not start.
     */
    public void cancelInterstitialAd() {
        lastAdShowTime = 0L;
    }

    /**
     * Saves the makeup working files as .bak copies and the matrix and history preferences under
     * underscore-prefixed keys, before MakeupActivity starts. restoreSavedState can then roll back
     * on cancel.
     */
    public void backupMakeupState() {
        File dataPath = new File(getFilesDir().getPath());
        String[] saveFileNameList = {
                "mMakeupBitmap",
                "MakeupOrgBitmap",
                "editMakeupBitmapViewBitmap",
                "makeupTouchViewBitmap",
                "makeupTouchViewDiffBitmap"
        };
        for (int i = 0; i < saveFileNameList.length; i++) {
            String saveFName = saveFileNameList[i];
            File filename = new File(dataPath + "/" + saveFName);
            File save_filename = new File(dataPath + "/" + saveFName + ".bak");
            try {
                if (filename.exists()) {
                    ImageUtils.copyFile(filename, save_filename);
                } else {
                    // A missing working file also removes its stale backup, so the backup set
                    // matches the working set.
                    if (save_filename.exists()) {
                        // delete old data
                        save_filename.delete();
                    }
                }
            } catch (IOException ioe) {
                ImageUtils.appendLog(ImageUtils.stackTraceToString(ioe) + '\n');
            }
        }
        SharedPreferences preferences = this.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        // Matrix of images in editing
        for ( int i = 0; i < 9; i++ ){
            float matrixBitmapView = preferences.getFloat("makeupBitmapViewMatrix" + i, 0);
            edit.putFloat("_makeupBitmapViewMatrix" + i, matrixBitmapView);
        }

        int makeupBitmapHistoryStackSize = preferences.getInt("MakeupBitmapHistoryStack_size", 0);
        edit.putInt("_MakeupBitmapHistoryStack_size", makeupBitmapHistoryStackSize);

        //キー名
        String keyMakeupBitmapHistory = "MakeupBitmapHistoryStack_bitmapItem";
        // Only the file name of each history entry is copied, for indexes below the stored size.
        for (int i = 0; i < makeupBitmapHistoryStackSize; i++) {
            String historyItemPath_Fname = preferences.getString(keyMakeupBitmapHistory + "_" + i + "_mFname", "");
            edit.putString("_" + keyMakeupBitmapHistory + "_" + i + "_mFname", historyItemPath_Fname);
        }
        edit.apply();
    }

    // 両目の位置から顔の傾き(ラジアン)を求める
    public double computeRotationAngle(Face faceR) {
        // Both eyes must be present to measure the tilt; otherwise 0 is returned and the photo is
        // not rotated.
        List<Landmark> fpLst = faceR.getLandmarks();
        double r = 0;

        if (fpLst != null) {
            PointF ptrL = null, ptrR = null;
            int accptPtr = 0;
            for (Landmark fp : fpLst) {
                if (fp.getType() == Landmark.LEFT_EYE) {
                    ptrL = fp.getPosition();
                    accptPtr++;
                } else if (fp.getType() == Landmark.RIGHT_EYE) {
                    ptrR = fp.getPosition();
                    accptPtr++;
                }
            }

            // Both eyes must have been found; a face with only one eye keeps r at 0.
            if (accptPtr == 2) {
                // Image y grows downward, so dy is negated. For example, a left eye at (100, 200)
                // and a right eye at (200, 190) give atan2(10, 100) ≈ 0.0997 rad. When the eyes
                // arrive in the other x order, the same left-to-right direction is measured.
                if (ptrL.x <= ptrR.x) {
                    r = Math.atan2(-ptrR.y + ptrL.y, ptrR.x - ptrL.x);
                } else {
                    r = Math.atan2(-ptrL.y + ptrR.y, ptrL.x - ptrR.x);
                }
            }
        }

        return r;
    }

    public boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }



    Uri sourceUri;
    int imageCacheSize;
    float contrastScale;




    private boolean isFirstLaunch = true;
    private boolean isSaving = false;

    boolean photoLoaded = false;
    boolean photoEdited = false;


    /**
     * Opens the colour dialog preset to backgroundColor; picking a colour applies it and closes
     * the dialog.
     */
    public void showColorPicker() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(2131427362, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        final ColorPickerView colorPicker = dialogView.findViewById(R.id.colorPicker);
        colorPicker.setColor(backgroundColor);
        colorPicker.listener = new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                DebugLog.log("check1", "colorChanged");
                backgroundColor = color;
                // 結果表示前なら写真を作り直し、表示中なら背景色だけ差し替える
                if (!resultShown) {
                    // Before a mask exists, a colour choice starts segmentation, which then draws
                    // the mask with the new colour.
                    processPhoto();
                } else {
                    ResultView resultView = findViewById(R.id.resultView);
                    resultView.setMask(
                            backgroundBitmap,
                            19,
                            backgroundColor);
                    resultView.invalidate();
                }
                dialog.dismiss();
            }
        };
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves alone a keyboard that was forced open.
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    // 明るさとコントラストを合成したカラーフィルタ
    public static ColorMatrixColorFilter createAdjustFilter(float brightness, float contrast) {
        // Positive brightness blends each channel toward white: c(1 - b) + 255b, so b = 0.2 maps
        // 100 to 131. Negative brightness scales toward black: c(1 + b), so b = -0.2 maps 100 to
        // 80.
        if (brightness >= 0) {
            ColorMatrix brightnessScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            1f - brightness, 0f, 0f, 0f, 255 * brightness,
                            0f, 1f - brightness, 0f, 0f, 255 * brightness,
                            0f, 0f, 1f - brightness, 0f, 255 * brightness,
                            0f, 0f, 0f, 1f, 0f
                    });
            // Contrast gain g = 0.5 / (0.5 - k) pivots about 127.5, since the offset equals
            // 127.5(1 - g). For example, k = 0.2 gives g = 1.667 and maps 200 to about 248; k =
            // -0.4 gives g = 0.556.
            ColorMatrix contrastScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            0.5f / (0.5f - contrast), 0f, 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0.5f / (0.5f - contrast), 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0.5f / (0.5f - contrast), 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0f, 1f, 0f
                    });
            ColorMatrix composition = new ColorMatrix();
            // setConcat(contrast, brightness) applies the brightness matrix first and contrast to
            // its result.
            composition.setConcat(contrastScalingColorMatrix, brightnessScalingColorMatrix);
            return new ColorMatrixColorFilter(composition);
        } else {
            // In this branch the offsets are 0, so black stays black and only the gain darkens.
            ColorMatrix brightnessScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            1f + brightness, 0f, 0f, 0f, 0f,
                            0f, 1f + brightness, 0f, 0f, 0f,
                            0f, 0f, 1f + brightness, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f
                    });
            ColorMatrix contrastScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            0.5f / (0.5f - contrast), 0f, 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0.5f / (0.5f - contrast), 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0.5f / (0.5f - contrast), 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0f, 1f, 0f
                    });
            ColorMatrix composition = new ColorMatrix();
            composition.setConcat(contrastScalingColorMatrix, brightnessScalingColorMatrix);
            return new ColorMatrixColorFilter(composition);
        }
    }

    /**
     * Maps progress 0 to 100 onto -0.4 to 0.4; for example, 75 gives 0.2. onRestoreInstanceState
     * inverts this with contrast x 125 + 50.
     */
    public void applyContrastProgress(int progress) {
        contrastScale = (progress - 50) * 0.008f;
        ResultView resultView = findViewById(R.id.resultView);
        if (originalBitmap != null && resultView != null) {
            resultView.setContrastScale(contrastScale);
            resultView.invalidate();
        }
    }

    /**
     * Returns the ID photo at output resolution with a 19 px margin on each side, idPhotoSizePx
     * plus 38. Without a retouch, the photo view is re-rendered through its matrix scaled back by
     * displayScale; with one, editedBitmap is used. fillBackgroundColor adds the mask, colour and
     * brightness/contrast filter.
     */
    public Bitmap buildIdPhotoBitmap(boolean fillBackgroundColor) {
        if (editedBitmap == null) {
            ImageUtils.appendLog("mMaskViewWidthSize:" + maskViewWidth + "\n");
            ImageUtils.appendLog("mMaskViewHeightSize:" + maskViewHeight + "\n");
            ImageUtils.appendLog("mDispPerActual:" + displayScale + "\n");
            ImageUtils.appendLog("mIdPhotoSizePx width:" + idPhotoSizePx.getWidth() + " height:" + idPhotoSizePx.getHeight() + "\n");
            // --------- 証明写真部分の切り取り ---------------
            int width = (int) (idPhotoSizePx.getWidth() * displayScale);
            int height = (int) (idPhotoSizePx.getHeight() * displayScale);
            ImageUtils.appendLog(" width:" + width + " height:" + height + "\n");
            // This local cropRect shadows the face-box field of the same name, and the int halves
            // round down.
            RectF cropRect = new RectF(
                    (maskViewWidth - width) / 2,
                    (maskViewHeight - height) / 2,
                    (maskViewWidth + width) / 2,
                    (maskViewHeight + height) / 2
            );
            // 上下左右に19pxの余白を付けて切り取る
            int cropX0 = (int) (cropRect.left / displayScale) - 19;
            int cropY0 = (int) (cropRect.top / displayScale) - 19;
            int cropX1 = cropX0 + idPhotoSizePx.getWidth() + 38;
            int cropY1 = cropY0 + idPhotoSizePx.getHeight() + 38;

            // The canvas only has to reach the far corner of the cut, so it is cropX1 by cropY1,
            // and createBitmap below drops everything before cropX0 and cropY0.
            Bitmap bm = Bitmap.createBitmap(
                    cropX1,
                    cropY1,
                    Bitmap.Config.ARGB_8888);
            PhotoView photoView = findViewById(R.id.photoView);
            // With no photo in the view, null is returned; callers receive it as is.
            if (photoView.getImageBitmap() == null) {
                ImageUtils.appendLog("photoView.getImageBitmap() == null\n");
                return null;
            }
            Bitmap imageLayerBitmap = photoView.getImageBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Matrix localMatrix = new Matrix(photoView.getPhotoViewMatrix());
            // Post-scaling by 1 / displayScale maps view coordinates to output pixels.
            localMatrix.postScale(1f / displayScale, 1f / displayScale);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            canvas.drawBitmap(imageLayerBitmap, localMatrix, paint);
            // The cut is idPhotoSizePx plus 38 in each dimension, i.e. the frame plus its margins.
            Bitmap trimmedBitmap = Bitmap.createBitmap(
                    bm,
                    cropX0, cropY0,
                    idPhotoSizePx.getWidth() + 38,
                    idPhotoSizePx.getHeight() + 38);
            // 色補正
            if (fillBackgroundColor) {
                paint.reset();
                // The filter is given to fillBackgroundColor as a Paint, so it applies where that
                // helper draws.
                paint.setColorFilter(createAdjustFilter(brightness, contrastScale));
                trimmedBitmap = ImageUtils.fillBackgroundColor(
                        trimmedBitmap,
                        backgroundBitmap,
                        backgroundColor,
                        paint);
            }
            return trimmedBitmap;
        } else {
            // A retouched photo is used as returned by MakeupActivity, with no further cut.
            if (fillBackgroundColor) {
                Paint paint = new Paint();
                paint.setColorFilter(createAdjustFilter(brightness, contrastScale));
                return ImageUtils.fillBackgroundColor(editedBitmap, backgroundBitmap, backgroundColor, paint);
            } else {
                return editedBitmap;
            }
        }
    }

    /**
     * Decodes uri to at most about imageCacheSize squared pixels. A bounds-only pass comes first,
     * then a power-of-two inSampleSize, then scaleToArea for the rest. baseScale is set as a side
     * effect. null is returned when the file is missing or memory runs out, after an error dialog
     * is posted.
     */
    protected Bitmap readBitmapFromUri(Uri uri) {
        ImageUtils.appendLog("readBitmapFromUri uri: " + (uri == null ? "null" : uri.toString()) + "\n");
        InputStream inputStream = null;
        InputStream inputStream2 = null;
        Bitmap orgBitmap = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                ImageUtils.appendLog("inputStream: null\n");
            }
            // 画像の大きさの取得
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // Bounds-only pass. A second stream is opened below because this one has been read.
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options1);
            int orgWidth = options1.outWidth;
            int orgHeight = options1.outHeight;
            // The target area is imageCacheSize squared; for example, 2048 allows about 4.2
            // million pixels.
            float scale = ImageUtils.scaleFactorForArea(
                    new Size(orgWidth, orgHeight),
                    imageCacheSize * imageCacheSize
            );
            ImageUtils.appendLog("orgWidth:" + orgWidth + " orgHeight:" + orgHeight + " scale:" + scale + "\n");
            // 設定値より大きい場合は縮小して読込む
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = false;
            inputStream2 = getContentResolver().openInputStream(uri);
            // A scale of 0 skips decoding, so null is returned with no dialog.
            if (scale != 0) {
                if (scale <= 1) {
                    // 縮小率を超えない最大の2の累乗をサンプルサイズにする
                    int sampleSize = 1;
                    // For example, scale 0.3: 1/2 = 0.5 is above 0.3, so the size becomes 2; 1/4 =
                    // 0.25 is not, so 2 is kept.
                    for (;;) {
                        if (!(1f / (sampleSize * 2) > scale)) {
                            break;
                        }
                        sampleSize *= 2;
                    }
                    options2.inSampleSize = sampleSize;
                    ImageUtils.appendLog("sampleSize:" + sampleSize + "\n");
                    // inSampleSize reduces the decode cheaply, and scaleToArea brings the result
                    // down to the exact area.
                    orgBitmap = ImageUtils.scaleToArea(
                            BitmapFactory.decodeStream(inputStream2, null, options2),
                            imageCacheSize * imageCacheSize
                    );
                    baseScale = scale;
                } else {
                    // Images already within the limit are decoded at full size, with baseScale 1.
                    orgBitmap = BitmapFactory.decodeStream(inputStream2, null, options2);
                    baseScale = 1;
                }
            }
        } catch (FileNotFoundException e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
            // The dialog is posted because this method can run off the main thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton(2131755079, null)
                            .setMessage(2131755343)
                            .show();
                }
            });
        } catch (OutOfMemoryError e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton(2131755079, null)
                            .setMessage(2131755345)
                            .show();
                }
            });
        } finally {
            // Each stream is closed on its own, and a close failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e2) + "\n");
                }
            }
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (IOException e3) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e3) + "\n");
                }
            }
        }
        return orgBitmap;
    }

    /**
     * Save target under the public Pictures/ID Photo folder, used when ImageUtils.hasStorageAccess
     * is false. The name comes from the current time.
     */
    public File createPhotoFile() {
        File photoDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ID Photo");
        // mkdirs returns false when the folder already exists, which is fine here.
        photoDir.mkdirs();
        String timeStamp = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
        return new File(photoDir, timeStamp);
    }

    /**
     * Base state for most screens: the view with adContainerView's id is made visible and every
     * other listed view hidden. Each show method then reveals its own views.
     */
    public void resetViewVisibility() {
        findViewById(2131230792).setVisibility(View.VISIBLE);
        findViewById(2131231090).setVisibility(View.GONE);
        findViewById(2131231273).setVisibility(View.GONE);
        ((TextView) findViewById(2131231053)).setVisibility(View.GONE);
        findViewById(2131231118).setVisibility(View.GONE);
        findViewById(2131231104).setVisibility(View.GONE);
        findViewById(2131230864).setVisibility(View.GONE);
        findViewById(2131230851).setVisibility(View.GONE);
        findViewById(2131231334).setVisibility(View.GONE);
        findViewById(2131230970).setVisibility(View.GONE);
        findViewById(2131230867).setVisibility(View.GONE);
        findViewById(2131231172).setVisibility(View.GONE);
        findViewById(2131230866).setVisibility(View.GONE);
        findViewById(2131231152).setVisibility(View.GONE);
        findViewById(2131231165).setVisibility(View.GONE);
        findViewById(2131231197).setVisibility(View.GONE);
        findViewById(2131231057).setVisibility(View.GONE);
        findViewById(R.id.photoView).setVisibility(View.GONE);
        findViewById(2131231026).setVisibility(View.GONE);
        findViewById(2131231200).setVisibility(View.GONE);
        findViewById(2131231188).setVisibility(View.GONE);
        findViewById(2131231016).setVisibility(View.GONE);
        findViewById(2131231168).setVisibility(View.GONE);
        findViewById(2131231170).setVisibility(View.GONE);
        findViewById(2131230804).setVisibility(View.GONE);
        findViewById(2131230979).setVisibility(View.GONE);
        findViewById(2131230949).setVisibility(View.GONE);
        findViewById(2131231332).setVisibility(View.GONE);
        findViewById(2131231331).setVisibility(View.GONE);
        findViewById(2131230803).setVisibility(View.GONE);
        findViewById(2131231020).setVisibility(View.GONE);
        findViewById(2131231205).setVisibility(View.GONE);
        findViewById(2131231201).setVisibility(View.GONE);
        findViewById(2131231178).setVisibility(View.GONE);
        findViewById(2131231345).setVisibility(View.GONE);
    }

    // 検出された顔のうち幅と高さの和が最大のものを返す
    public Face detectLargestFace(Context context, Bitmap frameBitmap) {
        // Builds a face detector for one bitmap and returns the face with the largest width plus
        // height, or null. The detector is released before returning.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(0)
                .setTrackingEnabled(false)
                .setLandmarkType(1)
                .setMode(0)
                .setProminentFaceOnly(false)
                .build();
        float largestSize = 0;
        Face myFace = null;
        // When isOperational() is false or no bitmap is given, null is returned.
        if (detector.isOperational() && frameBitmap != null) {
            SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(frameBitmap).build());

            int m = -1;
            for (int j = 0; j < faces.size(); ++j) {
                final Face detectedFace = faces.valueAt(j);

                // 顔の幅と高さを足した値が大きい場合選択
                if (largestSize < detectedFace.getHeight() + detectedFace.getWidth()) {
                    largestSize = detectedFace.getHeight() + detectedFace.getWidth();
                    m = j;
                }
            }
            if (m >= 0) {
                myFace = faces.valueAt(m); // 選択された顔
            }
        }
        // Released here so each call leaves no detector behind.
        detector.release();
        return myFace;
    }

    /**
     * Inverse of backupMakeupState: each .bak file is copied over its working file (a working file
     * with no backup is deleted), and the matrix and history keys are restored from their
     * underscore copies. Called when MakeupActivity is cancelled.
     */
    public void restoreSavedState() {
        // ------------ バックアップファイルから復旧
        File internalStorageFileDir = new File(this.getFilesDir().getPath());
        String[] bitmapViewBitmaps = new String[] {
                "mMakeupBitmap",
                "MakeupOrgBitmap",
                "editMakeupBitmapViewBitmap",
                "makeupTouchViewBitmap",
                "makeupTouchViewDiffBitmap" };
        for (String bmFname : bitmapViewBitmaps) {
            File src = new File(internalStorageFileDir + "/" + bmFname + ".bak");
            File dst = new File(internalStorageFileDir + "/" + bmFname);
            try {
                if (src.exists()) {
                    // バックアップファイルがあるなら復旧
                    ImageUtils.copyFile(src, dst);
                } else {
                    // バックアップファイルがない場合はファイルを削除
                    if (dst.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        dst.delete();
                    }
                }
            } catch (IOException e) {
                ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            }
        }
        // ----------------- バックアップ側の保存値を復旧 ----------------------
        SharedPreferences _mat_prefs = this.getSharedPreferences("DataSave", 0);
        SharedPreferences.Editor mat_prefs_editor = _mat_prefs.edit();
        // Missing backup values come back as 0, or as an empty name.
        for (int i = 0; i < 9; i++) {
            float matValue =
                    _mat_prefs.getFloat("_makeupBitmapViewMatrix" + i, 0) ;
            mat_prefs_editor.putFloat("makeupBitmapViewMatrix" + i, matValue);
        }
        int MakeupBitmapHistoryStack_size = _mat_prefs.getInt("_MakeupBitmapHistoryStack_size",0);
        mat_prefs_editor.putInt("MakeupBitmapHistoryStack_size",MakeupBitmapHistoryStack_size);
        for (int i = 0; i < MakeupBitmapHistoryStack_size; i++) {
            String _MakeupBitmapHistoryBitmapItemFname =
                    _mat_prefs.getString("_MakeupBitmapHistoryStack_bitmapItem_" + i + "_" + "mFname", "");
            mat_prefs_editor.putString("MakeupBitmapHistoryStack_bitmapItem_" + i + "_" + "mFname", _MakeupBitmapHistoryBitmapItemFname);
        }
        mat_prefs_editor.apply();
    }

    // 顔の傾きを求め、傾きを補正した画像から顔の矩形を検出する
    public void detectFaceRect(Context context) {
        // Runs on executor. The largest face on a copy of at most 350x350 gives the tilt and a
        // reference size. The full image is then rotated upright, squeezed to 300x300 for the
        // TFLite detector, and the first box between 0.5 and 3 times the reference size becomes
        // cropRect.
        try {
            faceTilt = 0;
            PhotoView photoView = findViewById(R.id.photoView);
            Bitmap inputImageBitmap = photoView.getImageBitmap();
            if (inputImageBitmap != null) {
                // 顔検出用の画像
                Size outLimit = new Size(350, 350);
                // Images larger than 350x350 are shrunk to fit; smaller ones are copied unchanged.
                Bitmap detectRefBitmap = ImageUtils.scaleFactorToFit(
                        new Size(inputImageBitmap.getWidth(), inputImageBitmap.getHeight()),
                        outLimit
                ) <= 1.0f
                        ? ImageUtils.scaleToSize(inputImageBitmap, outLimit)
                        : inputImageBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Face refFaceDetected = detectLargestFace(context, detectRefBitmap);

                // With no face found, faceTilt stays 0 and cropRect keeps its previous value.
                if (refFaceDetected != null) {
                    faceTilt = computeRotationAngle(refFaceDetected);
                    DebugLog.log("check1", "mDetectedFaceTilt " + faceTilt);

                    int h = inputImageBitmap.getHeight();
                    int w = inputImageBitmap.getWidth();

                    Matrix matrix = new Matrix();
                    // The rotation is about the image centre, and createBitmap enlarges the result
                    // to hold the rotated corners.
                    matrix.postRotate((float) Math.toDegrees(faceTilt), w / 2.0f, h / 2.0f);
                    Bitmap rotatedInputImageBitmap = Bitmap.createBitmap(inputImageBitmap, 0, 0, w, h, matrix, true);
                    // rotatedHeight holds the rotated height and rotatedWidth the rotated width. Both
                    // map detector coordinates back below.
                    rotatedHeight = rotatedInputImageBitmap.getHeight();
                    rotatedWidth = rotatedInputImageBitmap.getWidth();
                    // 検出器の入力サイズ 300x300 に縮小
                    int samplingPremapSh = 300;
                    int samplingPremapSw = 300;
                    // The aspect ratio is not kept, so x and y are mapped back with separate
                    // factors.
                    Bitmap premapRotatedInputImageBitmap = Bitmap.createBitmap(samplingPremapSw, samplingPremapSh, Bitmap.Config.ARGB_8888);

                    Canvas premapCanvas = new Canvas(premapRotatedInputImageBitmap);
                    Rect src = new Rect(0,0,rotatedWidth, rotatedHeight);
                    Rect dst = new Rect(0, 0, samplingPremapSw, samplingPremapSh);
                    premapCanvas.drawBitmap(rotatedInputImageBitmap,src,dst,new Paint());

                    // The model and label map are loaded from assets on every call. An IOException
                    // from loading lands in the catch, which empties cropRect.
                    List<Detector.Detection> results = TFLiteObjectDetector.create(
                            getAssets(),
                            "detect.tflite",
                            "file:///android_asset/labelmap.txt",
                            300,
                            true)
                            .detect(premapRotatedInputImageBitmap);

                    // Cleared before the search, so no match leaves it empty.
                    cropRect.setEmpty(); // クリア
                    if (results.size() > 0) {
                        // The reference size comes from the first detector, scaled from the
                        // reduced copy back to input pixels, by width and by height.
                        float refFaceWidth = refFaceDetected.getWidth() * inputImageBitmap.getWidth() / detectRefBitmap.getWidth();
                        float refFaceHeight = refFaceDetected.getHeight() * inputImageBitmap.getHeight() / detectRefBitmap.getHeight();

                        for (Detector.Detection detectedFaces : results) {
                            RectF faceRect = detectedFaces.getBounds(); // left,top,right,bottom

                            // For example, a 60 px detector box on a 1200 px wide rotated image is
                            // 240 px wide.
                            float objWidth = faceRect.width() * rotatedWidth / 300f;
                            float objHeight = faceRect.height() * rotatedHeight / 300f;
                            // 顔の大きさが 0.5倍～3倍 の範囲にある最初の検出結果を採用
                            if (objWidth < refFaceWidth * 3.0f
                                    && objHeight < 3.0f * refFaceHeight
                                    && refFaceWidth * 0.5 < objWidth
                                    && refFaceHeight * 0.5 < objHeight)
                            {
                                // Subtracting 150 measures from the centre of the 300x300 input.
                                // This matches updatePhotoMatrix, which also moves the image
                                // centre to the origin before rotating.
                                cropRect.set(
                                        (faceRect.left - 150f) * rotatedWidth / 300f,
                                        (faceRect.top - 150f) * rotatedHeight / 300f,
                                        (faceRect.right - 150f) * rotatedWidth / 300f,
                                        (faceRect.bottom - 150f) * rotatedHeight / 300f
                                );
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            cropRect.setEmpty(); // クリア
        }
    }

    /**
     * Picks the layout toggle image from finishLayout and onlyPhoto. onCreate calls it once, and
     * it runs again after each change.
     */
    public void updateToggleIcon() {
        ImageView toggleButton = findViewById(R.id.photoEditButton);
        switch (finishLayout) {
            case 0:
                toggleButton.setImageResource(2131165348);
                break;
            case 1:
                if (onlyPhoto) {
                    toggleButton.setImageResource(2131165349);
                } else {
                    toggleButton.setImageResource(2131165347);
                }
                break;
            case 2:
                toggleButton.setImageResource(2131165347);
                break;
        }
        // The icon is half transparent (alpha 128 of 255) in every state. A finishLayout outside 0
        // to 2 keeps the previous image.
        toggleButton.setImageAlpha(128);
    }

    /**
     * versionCode saved in DataSave by an earlier run, or -1 when none. onCreate uses it to
     * migrate saved items.
     */
    protected int savedVersionCode;
    Uri photoUri;
    SizeF idPhotoSizeMm;
    HashMap<Integer, Integer> printSizeIdMap;
    /**
     * Gson with Size and SizeF adapters that use mHeight/mWidth objects. It reads and writes
     * imageItems and gamenStack.
     */
    private Gson gson2 = new GsonBuilder()
            .registerTypeAdapter(Size.class, new SizeSerializer())
            .registerTypeAdapter(Size.class, new SizeDeserializer())
            .registerTypeAdapter(SizeF.class, new SizeFSerializer())
            .registerTypeAdapter(SizeF.class, new SizeFDeserializer())
            .setDateFormat("yyyy/MM/dd HH:mm:ss")
            .create();
    /**
     * Set while one face-size field writes the other, so that field's watcher does not write back
     * and start a loop.
     */
    boolean updatingFaceSize = false;
    boolean showPhishingWarning = true;
    private boolean firstStart = true;
    private boolean restoring = false;
    boolean adShowing = false;
    boolean rewardShowing = false;
    boolean resultPending = false;

    /**
     * Continuation that runs on the main thread once prepareBoxing has put the new sheet on
     * screen.
     */
    private interface Callback {
        void call();
    }

    /**
     * Started on its own thread but only posts to the UI. There it refreshes the list, rebuilds
     * the sheet, and then re-enables the tapped view and every item button.
     */
    class EnableItemRunnable implements Runnable {
        View view;
        int position;

        EnableItemRunnable(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The list refreshes before the sheet build, so the rows show the new setting
                    // while the layout runs.
                    imageItemAdapter.notifyDataSetChanged();
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            view.setEnabled(true);
                            imageItemAdapter.setButtonsEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only imageStorage.copyItem runs on the background thread. The list refresh and re-enabling
     * happen on the main thread after prepareBoxing, so the button stays disabled until the copy
     * and layout have both finished.
     */
    class CopyItemRunnable implements Runnable {
        View view;
        int position;

        CopyItemRunnable(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void run() {
            // The copy runs on this background thread; the UI update follows through uiHandler.
            imageStorage.copyItem(position);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            imageItemAdapter.notifyDataSetChanged();
                            view.setEnabled(true);
                            imageItemAdapter.setButtonsEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Order matters: cache size and window setup come before super.onCreate, threads and handlers
     * before any listener, remote config and consent start asynchronously, saved items are loaded
     * and pruned, and then every control is wired. Screen 1 is shown only on a fresh start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sessionId = new TimeClock().nextId();
        long startTime = System.nanoTime();
        DebugLog.log(sessionId + " MainActivity onCreate");
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            DebugLog.log("check1", "memoryInfo.availMem[B] = " + memoryInfo.availMem);
            // Available-memory tiers set imageCacheSize, the edge whose square caps decoded
            // images: 2048, 6144, 12288 or 16384.
            if (memoryInfo.availMem < 712441856L) {
                imageCacheSize = 2048;
            } else if (memoryInfo.availMem < 1116184576L) {
                imageCacheSize = 6144;
            } else if (memoryInfo.availMem < 1415708672L) {
                imageCacheSize = 12288;
            } else {
                imageCacheSize = 16384;
            }
        }
        // A fresh start clears any crash record left in Report preferences, using commit so it is
        // done synchronously.
        if (savedInstanceState == null) {
            SharedPreferences report = getSharedPreferences("Report", 0);
            SharedPreferences.Editor reportEditor = report.edit();
            reportEditor.remove("StackTrace");
            reportEditor.remove("isExceptionEnd");
            reportEditor.commit();
            ImageUtils.appendLog(sessionId + " MainActivity onCreate savedInstanceState == null\n");
        } else {
            ImageUtils.appendLog(sessionId + " MainActivity onCreate savedInstanceState != null\n");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The app draws edge to edge on API 30 and above, and applyWindowInsets adds the
            // margins back.
            getWindow().setDecorFitsSystemWindows(false);
        }

        super.onCreate(savedInstanceState);

        workerThread = new HandlerThread("mWKhandlerThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // Any message first hides the progress view. what 1, sent by prepareBoxing on
        // OutOfMemoryError, also shows an error dialog.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                findViewById(2131231178).setVisibility(View.GONE);
                switch (message.what) {
                    case 1:
                        new AlertDialog.Builder(MainActivity.this)
                                .setPositiveButton(2131755079, null)
                                .setMessage(getResources().getString(2131755105))
                                .show();
                        DebugLog.log("check1", "return " + message.what + " " + message.obj);
                        break;
                }
            }
        };

        setContentView(2131427356);
        View windowFrame = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(windowFrame, (view, insets) -> applyWindowInsets(view, insets));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat w = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            boolean isLightIcon = !ImageUtils.isDarkMode(this);
            w.setAppearanceLightStatusBars(isLightIcon);
        }

        // Native checks; a result below 1 throws here
        (new int[g(1)])[0] = 1;
        (new int[i(1)])[0] = 1;
        (new int[e(1)])[0] = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            RelativeLayout titleBar = (RelativeLayout) findViewById(2131231196);
            titleBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    android.graphics.Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    titleBar.setPadding(0, 0, 0, navigationInsets.bottom);
                    return v.onApplyWindowInsets(insets);
                }
            });
        }

        SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
        backgroundColor = config.getInt("mBackgroundColorARGB", ImageUtils.getColor(this, defaultBackgroundColorRes));

        // Analytics is set up on a one-off HandlerThread. firebaseAnalytics stays null until the
        // posted runnable has run.
        HandlerThread t = new HandlerThread("Firebase");
        t.start();
        Handler h = new Handler(t.getLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                Locale locale = ImageUtils.getLocale(MainActivity.this);
                String country = locale.getCountry();
                String language = locale.getLanguage();
                firebaseAnalytics.setUserProperty("country", country);
                firebaseAnalytics.setUserProperty("language", language);
            }
        });
        // 投稿済みの処理を終えたらスレッドを終了する
        t.quitSafely();

        // Firebase
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The defaults load first, so the flags are set even offline. A later successful fetch
        // reloads them and only then starts consent, so ads are initialised only after a
        // successful fetch.
        remoteConfig.setDefaultsAsync(2131951623).addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    loadRemoteConfig();
                }
            }
        });
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                remoteConfig.activate();
                if (task.isSuccessful()) {
                    boolean updated = (Boolean) task.getResult();
                    DebugLog.log("Config params updated: " + updated);
                    loadRemoteConfig();
                    initConsent();
                } else {
                    DebugLog.log("fetch failed.");
                }
            }
        });
        DebugLog.log("time 0 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        {
            // 保存済みのバージョンコード
            savedVersionCode = config.getInt("versionCode", -1);

            CustomRelativeLayout adContainerView = (CustomRelativeLayout) this.findViewById(2131230792);
            // The ad container gets its stored touch date and count; the date defaults to 20180101
            // and the count to 0.
            adContainerView.setAdTouchLastDate(config.getString("adTouchLastDate", "20180101"));
            adContainerView.setTouchNum(config.getInt("adTouchNum", 0));

            storage.mShowPhisingWarning = config.getBoolean("mShowPhisingWarning", true);
        }

        imageStorage = new ImageStorage(this);
        {
            // 保存済み画像
            String json = config.getString("imageItems", "");
            // Lists saved by version code 72 or lower use an older date layout.
            // ImageUtils.formatDates rewrites that text first, and the plain Gson without Size
            // adapters then parses it. -1 (nothing stored) is kept out of this branch and goes to
            // gson2. For an empty string, Gson returns null on either path.
            if (savedVersionCode != -1 && savedVersionCode <= 72) {
                String converted = ImageUtils.formatDates(json);
                List<ImageStorage.ImageItem> imageItems = gson.fromJson(converted, new TypeToken<ArrayList<ImageStorage.ImageItem>>() {
                }.getType());
                imageStorage.items = imageItems;
            } else {
                List<ImageStorage.ImageItem> imageItems = gson2.fromJson(json, new TypeToken<ArrayList<ImageStorage.ImageItem>>() {
                }.getType());
                imageStorage.items = imageItems;
            }

            if (imageStorage.items == null) {
                imageStorage.items = new ArrayList<>();
            } else {
                // Items saved by version 91 or lower are taken as 300 dpi.
                if (savedVersionCode <= 91) {
                    for (int i = 0; i < imageStorage.getCount(); ++i) {
                        ImageStorage.ImageItem imageItem = imageStorage.getItem(i);
                        imageItem.dpi = 300;
                    }
                }
            }
            DebugLog.log("onCreate mImageStorage.imageItems.size() " + imageStorage.items.size());
            ImageUtils.appendLog("onCreate mImageStorage.imageItems.size() " + imageStorage.items.size() + "\n");
            File directory = new File(getFilesDir().getPath());
            // Indexes go on a stack so they are removed highest first and the lower ones stay
            // valid; for example, missing items 1 and 3 are removed as 3 then 1.
            Deque<Integer> removeIndices = new ArrayDeque<Integer>();
            for (int i = 0; i < imageStorage.getCount(); ++i) {
                ImageStorage.ImageItem imageItem = imageStorage.getItem(i);
                File unusedFile = new File(directory + "/" + imageItem.filename);
                if (!unusedFile.exists()) {
                    DebugLog.log(directory + "/" + imageItem.filename + " not found");
                    ImageUtils.appendLog(directory + "/" + imageItem.filename + " not found\n");
                    removeIndices.push(i);
                } else {
                    DebugLog.log(directory + "/" + imageItem.filename + " found");
                    ImageUtils.appendLog(directory + "/" + imageItem.filename + " found\n");
                }
            }
            while (!removeIndices.isEmpty()) {
                // intValue() selects List.remove(int), removing by index rather than by value.
                imageStorage.items.remove(removeIndices.pop().intValue());
            }
            DebugLog.log("onCreate mImageStorage.imageItems.size() " + imageStorage.items.size());
            ImageUtils.appendLog("onCreate mImageStorage.imageItems.size() " + imageStorage.items.size() + "\n");

            // 管理外の画像を削除
            if (savedInstanceState == null) {
                for (String filename : directory.list()) {
                    boolean isManagedFile = false;
                    for (ImageStorage.ImageItem imageItem : (List<ImageStorage.ImageItem>) imageStorage.items) {
                        if (imageItem.filename.equals(filename)) {
                            isManagedFile = true;
                        }
                    }
                    if (!isManagedFile) {
                        Pattern p = Pattern.compile("[0-9]{14}");
                        Matcher m = p.matcher(filename);
                        if (m.find()) {
                            DebugLog.log(filename + " is not managed");
                            ImageUtils.appendLog(filename + " is not managed\n");
                            ImageUtils.appendLog("deleteFile " + filename + "\n");
                            deleteFile(filename);
                        }
                    } else {
                        DebugLog.log(filename + " is managed");
                        ImageUtils.appendLog(filename + " is managed\n");
                    }
                }
            }

            for (int i = 0; i < imageStorage.getCount(); ++i) {
                ImageStorage.ImageItem imageItem = imageStorage.getItem(i);
                // 画像サイズが未設定の場合は、画像サイズを設定
                if (imageItem.sizeMm.getWidth() == 0 && imageItem.sizeMm.getHeight() == 0 &&
                        imageItem.sizePx.getWidth() == 0 && imageItem.sizePx.getHeight() == 0) {
                    Bitmap orgBitmap = BitmapFactory.decodeFile(directory + "/" + imageItem.filename);
                    int widthPx = orgBitmap.getWidth();
                    int heightPx = orgBitmap.getHeight();
                    imageItem.sizePx = new Size(widthPx, heightPx);
                    float widthMillimeters = Math.round(widthPx / (float) (imageItem.dpi) * 25.4F - 2.0F);
                    float heightMillimeters = Math.round(heightPx / (float) (imageItem.dpi) * 25.4F - 2.0F);
                    imageItem.sizeMm = new SizeF(widthMillimeters, heightMillimeters);
                }
            }
        }
        DebugLog.log("time 4 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        printPhotoSizeMm = new SizeF(
                Float.parseFloat(getString(2131755110)),
                Float.parseFloat(getString(2131755109)));
        // For example, 127 mm gives (int)(5 x 500) = 2500 px.
        canvasSize = new Size(
                (int) ((printPhotoSizeMm.getWidth() / 25.4F) * 500),
                (int) ((printPhotoSizeMm.getHeight() / 25.4F) * 500));

        mPermissonExternalStorage = 0;
        {
            ArrayList<String> requestPermission = new ArrayList<>();
            // Write permission is requested only up to API 28 or under legacy external storage.
            if (Build.VERSION.SDK_INT <= 28 || Environment.isExternalStorageLegacy()) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.appendLog("WRITE_EXTERNAL_STORAGE is not granted\n");
                    mPermissonExternalStorage++;
                    DebugLog.log("mPermissonExternalStorage " + mPermissonExternalStorage);
                    requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (requestPermission.size() > 0) {
                String[] requestPermissionArray = new String[requestPermission.size()];
                requestPermission.toArray(requestPermissionArray);
                // Request code 1 is what onRequestPermissionsResult looks for.
                ActivityCompat.requestPermissions(this, requestPermissionArray, 1);
            }
        }

        // BackキーやBackジェスチャーを押したときのコールバック
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        final Button galleryButton = this.findViewById(2131230864);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button disables itself for 800 ms to swallow double taps; most buttons below
                // repeat this pattern.
                galleryButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        galleryButton.setEnabled(true);
                    }
                }, 800);
                showInterstitialAd();

                try {
                    pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                } catch (ActivityNotFoundException e) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(2131755287)
                            .setPositiveButton(2131755079, null)
                            .show();
                }
            }
        });
        final Button cameraButton = (Button) this.findViewById(2131230851);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cameraButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraButton.setEnabled(true);
                    }
                }, 800);
                if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton(2131755079, null)
                            .setMessage(getResources().getString(2131755311))
                            .show();
                } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // ファイルの保存先を取得
                    String photoFileName = System.currentTimeMillis() + ".jpg";
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, photoFileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    cameraImageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                    SharedPreferences.Editor configEdit = config.edit();
                    configEdit.putString("mImageUri", cameraImageUri.toString());
                    configEdit.apply();

                    Intent intent;
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    try {
                        showInterstitialAd();
                        cameraLauncher.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(2131755286)
                                .setPositiveButton(2131755079, null)
                                .show();
                    }
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton(2131755079, null)
                            .setMessage(getResources().getString(2131755284))
                            .show();
                }
            }
        });
        final Button useThisButton = (Button) this.findViewById(2131231334);
        useThisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                useThisButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        useThisButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g01_useThis", "g01_useThis", "screen");
                // Keeps only the top entry of gamenStack and drops the rest. The stack must hold
                // at least one entry, because ArrayDeque.pop throws on an empty deque.
                Integer last = gamenStack.pop();
                while (gamenStack.size() > 0) {
                    gamenStack.pop();
                }
                gamenStack.push(last);
                hideKeyboard(v);
                showScreen3();
            }
        });
        final Button makePrintButton = (Button) this.findViewById(2131230970);
        makePrintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makePrintButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makePrintButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g01_makeprint", "g01_makeprint", "screen");
                // The stack is trimmed to its top entry only after the sheet is ready, inside the
                // callback, and then screen 6 is shown.
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                        Integer last = gamenStack.pop();
                        while (gamenStack.size() > 0) {
                            gamenStack.pop();
                        }
                        gamenStack.push(last);
                        showScreen6();
                    }
                });
            }
        });
        final ImageButton phisingWarningButton = (ImageButton) this.findViewById(2131230875);
        phisingWarningButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(2131231345).setVisibility(View.GONE);
                storage.mShowPhisingWarning = false;
            }
        });
        final Button confirmButton = (Button) this.findViewById(2131231118);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                // Screen 5: the finished photo, with background fill, is added at the front of
                // imageStorage, then the sheet is rebuilt before screen 6 appears. Screen 2:
                // clearWork runs off the UI thread, then screen 3 is shown.
                switch (currentGamen) {
                    case 5:
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The photo is stored with idPhotoSizeMm as its size in mm.
                                imageStorage.addImageFirst(buildIdPhotoBitmap(true), idPhotoSizeMm);
                                imageItemAdapter.notifyDataSetChanged();
                                prepareBoxing(new Callback() {
                                    @Override
                                    public void call() {
                                        showScreen6();
                                    }
                                });
                            }
                        });
                        break;
                    case 2:
                        logSelectContent("g02_yes", "g02_yes", "screen");
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                clearWork(MainActivity.this);
                                // A new photo needs a new reward before the colour picker opens
                                // without an ad.
                                rewardEarned = false;
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showScreen3();
                                    }
                                }, 0);
                            }
                        });
                        t.start();
                        break;
                }
            }
        });
        final Button cancelButton = (Button) this.findViewById(2131231104);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                switch (currentGamen) {
                    case 2:
                        logSelectContent("g02_no", "g02_no", "screen");
                        // Cancel on screen 2 drops two entries, when present, before showGamen1
                        // pushes 1.
                        if (gamenStack.size() >= 2) {
                            gamenStack.pop();
                            gamenStack.pop();
                        }
                        showGamen1();
                        break;
                    case 5:
                        if (editedBitmap != null || backgroundBitmap != null) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(2131755155)
                                    .setPositiveButton(2131755302, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            discardResult();
                                            if (gamenStack.size() >= 2) {
                                                gamenStack.pop();
                                                gamenStack.pop();
                                            }
                                            showCropScreen();
                                        }
                                    })
                                    .setNegativeButton(2131755066, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else {
                            if (gamenStack.size() >= 2) {
                                gamenStack.pop();
                                gamenStack.pop();
                            }
                            showCropScreen();
                        }
                        break;
                }
            }
        });
        final Button idSizeOkButton = this.findViewById(2131230817);
        idSizeOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                idSizeOkButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        idSizeOkButton.setEnabled(true);
                    }
                }, 800);
                // The allowed range in mm comes from two string resources.
                float mmUpperLimit = Float.valueOf(getString(2131755201));
                float mmLowerLimit = Float.valueOf(getString(2131755204));

                // 入力エラーの場合には、入力エラーを表示
                float height, width;
                boolean isHeightMmDenied = false;
                {
                    EditText idHeightEdit = (EditText) findViewById(2131231288);
                    // An empty field counts as an error with the value 0.
                    if (idHeightEdit.length() == 0) {
                        height = 0;
                        isHeightMmDenied = true;
                    } else {
                        height = Float.parseFloat(((EditText) (findViewById(2131231288))).getText().toString());
                        isHeightMmDenied = (height < mmLowerLimit) || (mmUpperLimit < height);
                    }
                }
                boolean isWidthMmDenied = false;
                {
                    EditText idWidthEdit = (EditText) findViewById(2131231357);
                    if (idWidthEdit.length() == 0) {
                        width = 0;
                        isWidthMmDenied = true;
                    } else {
                        width = Float.parseFloat(((EditText) (findViewById(2131231357))).getText().toString());
                        isWidthMmDenied = (width < mmLowerLimit) || (mmUpperLimit < width);
                    }
                }
                if (isHeightMmDenied) {
                    ((TextView) findViewById(2131231289)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                    ((EditText) findViewById(2131231288)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((TextView) findViewById(2131231289)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                    ((EditText) findViewById(2131231288)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                }
                if (isWidthMmDenied) {
                    ((TextView) findViewById(2131231358)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                    ((EditText) findViewById(2131231357)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((TextView) findViewById(2131231358)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                    ((EditText) findViewById(2131231357)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                }
                if (isHeightMmDenied || isWidthMmDenied) {
                    // The error event is logged only when both fields held numbers.
                    if (!(height == 0 || width == 0)) {
                        String suffix = "g03_" + height + "_" + width;
                        logSelectContent(suffix, suffix, "IdSizeError");
                    }
                    (new AlertDialog.Builder(MainActivity.this))
                            .setMessage(2131755376)
                            .setPositiveButton(2131755079, null)
                            .show();
                } else {
                    String suffix = "g03_" + height + "_" + width;
                    logSelectContent(suffix, suffix, "IdSize");
                    // 証明写真サイズmm
                    idPhotoSizeMm = new SizeF(width, height);
                    // 証明写真サイズpx
                    idPhotoSizePx = new Size((int) ((idPhotoSizeMm.getWidth() / 25.4F) * 500),
                            (int) ((idPhotoSizeMm.getHeight() / 25.4F) * 500));
                    MaskView maskView = (MaskView) findViewById(2131231026);
                    // The mask view gets the pixel size so it can draw the frame at the new
                    // proportions.
                    maskView.setIdPhotoSizePx(idPhotoSizePx);
                    hideKeyboard(v);
                    maskView.setFaceDisp(false);
                    maskView.setUpper12Disp(false);
                    maskView.setUpper13Disp(false);
                    // Face detection for the new frame runs on executor while the crop screen
                    // appears, and fills cropRect when it finishes.
                    executor.execute(() -> detectFaceRect(MainActivity.this));
                    showCropScreen();
                }
            }
        });
        EditText idHeightEdit = (EditText) findViewById(2131231288);
        idHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot becomes 0., capped at 4 characters; for example, .55 becomes 0.55
                // and .555 becomes 0.55.
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    idHeightEdit.setText(sb.substring(0, sb.length() <= 4 ? sb.length() : 4));
                    idHeightEdit.setSelection(idHeightEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone 0 is cleared, so a value cannot start with 0.
                if (1 == idHeightEdit.length() && "0".equals(idHeightEdit.getText().toString())) {
                    idHeightEdit.setText("");
                }
            }
        });
        EditText idWidthEdit = (EditText) findViewById(2131231357);
        idWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    idWidthEdit.setText(sb.substring(0, sb.length() <= 4 ? sb.length() : 4));
                    idWidthEdit.setSelection(idWidthEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == idWidthEdit.length() && "0".equals(idWidthEdit.getText().toString())) {
                    idWidthEdit.setText("");
                }
            }
        });
        EditText printHeightEdit = (EditText) findViewById(2131231175);
        printHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    // The print fields allow 5 characters, so .125 becomes 0.125.
                    printHeightEdit.setText(sb.substring(0, sb.length() <= 5 ? sb.length() : 5));
                    printHeightEdit.setSelection(printHeightEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == printHeightEdit.length() && "0".equals(printHeightEdit.getText().toString())) {
                    printHeightEdit.setText("");
                }
            }
        });
        EditText printWidthEdit = (EditText) findViewById(2131231176);
        printWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    printWidthEdit.setText(sb.substring(0, sb.length() <= 5 ? sb.length() : 5));
                    printWidthEdit.setSelection(printWidthEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == printWidthEdit.length() && "0".equals(printWidthEdit.getText().toString())) {
                    printWidthEdit.setText("");
                }
            }
        });
        final EditText faceSizeEditA = (EditText) findViewById(2131231153);
        final EditText faceSizeEditB = (EditText) findViewById(2131231155);
        faceSizeEditA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (1 == faceSizeEditA.length() && "0".equals(faceSizeEditA.getText().toString())) {
                    faceSizeEditA.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingFaceSize) {
                    CheckBox aspectRatioCheckBox = (CheckBox) findViewById(2131230820);
                    if (aspectRatioCheckBox != null) {
                        if (aspectRatioCheckBox.isChecked()) {
                            if (s.length() > 0) {
                                if (savePhotoSizePx != null && savePhotoSizePx.getHeight() != 0) {
                                    // With the aspect box ticked, B follows A in savePhotoSizePx
                                    // proportions using integer arithmetic; for example, 400 with
                                    // a 600x800 size gives 400 x 600 / 800 = 300.
                                    int tmp = (int) ((Integer.parseInt(s.toString()) * savePhotoSizePx.getWidth()) / savePhotoSizePx.getHeight());
                                    updatingFaceSize = true;
                                    faceSizeEditB.setText(String.valueOf(tmp));
                                    updatingFaceSize = false;
                                }
                            } else {
                                updatingFaceSize = true;
                                faceSizeEditB.setText("");
                                updatingFaceSize = false;
                            }
                        }
                    }
                }
            }
        });
        faceSizeEditB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (1 == faceSizeEditB.length() && "0".equals(faceSizeEditB.getText().toString())) {
                    faceSizeEditB.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingFaceSize) {
                    CheckBox aspectRatioCheckBox = (CheckBox) findViewById(2131230820);
                    if (aspectRatioCheckBox != null) {
                        if (aspectRatioCheckBox.isChecked()) {
                            if (s.length() > 0) {
                                if (savePhotoSizePx != null &&
                                        savePhotoSizePx.getWidth() != 0) {
                                    // The reverse mapping: with a 600x800 size, 300 in B gives 300
                                    // x 800 / 600 = 400 in A.
                                    int tmp = (int) ((Integer.parseInt(s.toString()) * savePhotoSizePx.getHeight()) / savePhotoSizePx.getWidth());
                                    updatingFaceSize = true;
                                    faceSizeEditA.setText(String.valueOf(tmp));
                                    updatingFaceSize = false;
                                }
                            } else {
                                updatingFaceSize = true;
                                faceSizeEditA.setText("");
                                updatingFaceSize = false;
                            }
                        }
                    }
                }
            }
        });
        final Button printSizeButton = (Button) this.findViewById(2131230861);
        printSizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printSizeButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printSizeButton.setEnabled(true);
                    }
                }, 800);
                // Same validation as the ID size, with the print limits. On success, gamenStack
                // is popped only after prepareBoxing reports back.
                float mmUpperLimit = Float.valueOf(getString(2131755200));
                // The print-size limits come from their own pair of string resources.
                float mmLowerLimit = Float.valueOf(getString(2131755203));

                // 入力エラーの場合には、入力エラーを表示
                float height, width;
                boolean isHeightMmDenied = false;
                {
                    EditText printHeightEdit = (EditText) findViewById(2131231175);
                    if (printHeightEdit.length() == 0) {
                        height = 0;
                        isHeightMmDenied = true;
                    } else {
                        height = Float.parseFloat(((EditText) (findViewById(2131231175))).getText().toString());
                        isHeightMmDenied = (height < mmLowerLimit) || (mmUpperLimit < height);
                    }
                }
                boolean isWidthMmDenied = false;
                {
                    EditText printWidthEdit = (EditText) findViewById(2131231176);
                    if (printWidthEdit.length() == 0) {
                        width = 0;
                        isWidthMmDenied = true;
                    } else {
                        width = Float.parseFloat(((EditText) (findViewById(2131231176))).getText().toString());
                        isWidthMmDenied = (width < mmLowerLimit) || (mmUpperLimit < width);
                    }
                }

                if (isHeightMmDenied) {
                    ((EditText) findViewById(2131231175)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231175)).setTextColor(((TextView) findViewById(2131231058)).getTextColors());
                }
                if (isWidthMmDenied) {
                    ((EditText) findViewById(2131231176)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231176)).setTextColor(((TextView) findViewById(2131231058)).getTextColors());
                }
                if (isHeightMmDenied || isWidthMmDenied) {
                    if (!(height == 0 || width == 0)) {
                        String suffix = "g09_" + height + "_" + width;
                        logSelectContent(suffix, suffix, "PrintSizeError");
                    }
                    (new AlertDialog.Builder(MainActivity.this))
                            .setMessage(2131755333)
                            .setPositiveButton(2131755079, null)
                            .show();
                } else {
                    String suffix = "g09_" + height + "_" + width;
                    logSelectContent(suffix, suffix, "PrintSize");

                    // 印刷サイズmm
                    printPhotoSizeMm = new SizeF(width, height);
                    // The sheet pixel size is recomputed at 500 px per inch from the new
                    // millimetres.
                    canvasSize = new Size(
                            (int) ((printPhotoSizeMm.getWidth() / 25.4F) * 500),
                            (int) ((printPhotoSizeMm.getHeight() / 25.4F) * 500));
                    updateSizeText();
                    findViewById(2131231172).setVisibility(View.GONE);
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            // Runs after prepareBoxing reports back, dropping the print-size
                            // screen from the stack and returning to screen 6.
                            gamenStack.pop();
                            currentGamen = 6;
                            hideKeyboard(v);
                        }
                    });
                }
            }
        });
        {
            RadioGroup rGroup = (RadioGroup) findViewById(2131231237);
            idSizeList = new ArrayList<SizeF>();
            idSizeIdMap = new HashMap<Integer, Integer>();
            // The preset count comes from a string resource. Radio ids are generated so
            // idSizeIdMap can map a checked id back to its index.
            int size = Integer.parseInt(getString(2131755150));
            for (int i = 0; i < size; ++i) {
                String nameOutput = String.format(Locale.US, "id_size_%02d", i);
                int resourceId = getResources().getIdentifier(nameOutput, "string", getPackageName());
                String tmp = getString(resourceId);
                String[] sizes = tmp.split("/");
                SizeF sizeMm = new SizeF(Float.parseFloat(sizes[1]), Float.parseFloat(sizes[0]));
                idSizeList.add(sizeMm);
                RadioButton radioButton = new RadioButton(this);
                radioButton.setText(sizes[2]);
                int id = View.generateViewId();
                radioButton.setId(id);
                idSizeIdMap.put(id, i);
                rGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT));
            }

            rGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The fields get whole numbers when the fraction is below 0.01; for
                            // example, 35.0 shows as 35.
                            RadioButton rb = (RadioButton) findViewById(checkedId);
                            if (rb.isChecked()) {
                                Integer idx = idSizeIdMap.get(checkedId);
                                float value = idSizeList.get(idx).getHeight();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231288)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231288)).setText("" + value);
                                }
                                value = idSizeList.get(idx).getWidth();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231357)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231357)).setText("" + value);
                                }
                            }
                            hideKeyboard(rb);
                        }
                    }
            );
        }
        {
            RadioGroup rGroup = (RadioGroup) findViewById(2131231174);
            printSizeList = new ArrayList<SizeF>();
            printSizeNames = new ArrayList<String>();
            printSizeIdMap = new HashMap<Integer, Integer>();
            int size = Integer.parseInt(getString(2131755335));
            for (int i = 0; i < size; ++i) {
                String nameOutput = String.format(Locale.US, "print_size_%02d", i);
                int resourceId = getResources().getIdentifier(nameOutput, "string", getPackageName());
                String tmp = getString(resourceId);
                String[] sizes = tmp.split("/");
                SizeF sizeMm = new SizeF(Float.parseFloat(sizes[1]), Float.parseFloat(sizes[0]));
                printSizeList.add(sizeMm);
                printSizeNames.add(sizes[2]);
                RadioButton radioButton = new RadioButton(this);
                // The label shows the name, then the height and width from the preset string.
                radioButton.setText(String.format(getString(2131755334), sizes[2], sizes[0], sizes[1]));
                int id = View.generateViewId();
                radioButton.setId(id);
                printSizeIdMap.put(id, i);
                rGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT));
            }

            rGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) findViewById(checkedId);
                            if (rb.isChecked()) {
                                Integer idx = printSizeIdMap.get(checkedId);
                                float value = printSizeList.get(idx).getHeight();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231175)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231175)).setText("" + value);
                                }
                                value = printSizeList.get(idx).getWidth();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231176)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231176)).setText("" + value);
                                }
                            }
                            hideKeyboard(rb);
                        }
                    }
            );
        }
        // The three guide buttons exclude one another; turning one on refits the photo with its
        // own face band.
        final Button faceButton = (Button) this.findViewById(2131230949);
        faceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setFaceDisp(!maskView.getFaceDisp());
                if (maskView.getFaceDisp()) {
                    maskView.setUpper13Disp(false);
                    maskView.setUpper12Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    // The face guide uses the band from 0.11 to 0.86 of the frame height.
                    updatePhotoMatrix(0.11F, 0.86F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button upper13Button = (Button) this.findViewById(2131231332);
        upper13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setUpper13Disp(!maskView.getUpper13Disp());
                if (maskView.getUpper13Disp()) {
                    maskView.setFaceDisp(false);
                    maskView.setUpper12Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    // upper13 uses the band from 0.081 to 0.757.
                    updatePhotoMatrix(0.081F, 0.757F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button upper12Button = (Button) this.findViewById(2131231331);
        upper12Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setUpper12Disp(!maskView.getUpper12Disp());
                if (maskView.getUpper12Disp()) {
                    maskView.setFaceDisp(false);
                    maskView.setUpper13Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    // upper12 uses the band from 0.072 to 0.679.
                    updatePhotoMatrix(0.072F, 0.679F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button previewButton = (Button) this.findViewById(2131230804);
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previewButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewButton.setEnabled(true);
                    }
                }, 800);
                try {
                    // The preview warns when the photo would be enlarged past the original
                    // resolution, but still goes on.
                    if (getPhotoScale() > 1) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(2131755364)
                                .setPositiveButton(2131755079, null)
                                .show();
                    }
                    // The cropped bitmap becomes the new originalBitmap for screen 5.
                    originalBitmap = buildIdPhotoBitmap(false);
                    // Each new preview drops makeup and erase results, takes a fresh sessionId and
                    // reloads the stored background colour. The brightness and contrast scales are
                    // reset to 0, with both seek bars back at their midpoint of 50.
                    editedBitmap = null;

                    // 証明写真のID作成
                    TimeClock t = new TimeClock();
                    sessionId = t.nextId();

                    backgroundBitmap = null;
                    resultShown = false;
                    backgroundColor = config.getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
                    brightness = 0.0f;
                    contrastScale = 0.0f;
                    SeekBar idBrightnessSeekBar = findViewById(2131230843);
                    idBrightnessSeekBar.setProgress(50);
                    idBrightnessSeekBar.invalidate();
                    SeekBar idContrastSeekBar = findViewById(2131230889);
                    idContrastSeekBar.setProgress(50);
                    idContrastSeekBar.invalidate();

                    ResultView resultView = findViewById(2131231189);
                    resultView.setBrightnessScale(brightness);
                    resultView.setContrastScale(contrastScale);
                    resultView.setPhoto(originalBitmap, 19);
                    resultView.setMask(null, 19, backgroundColor);
                    resultView.setIdPhotoSizeMm(idPhotoSizeMm);
                    resultView.setIdPhotoSizePx(idPhotoSizePx);
                    resultView.invalidate();
                    showScreen5();
                } catch (OutOfMemoryError e) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
                    new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton(2131755079, null)
                            .setMessage(getResources().getString(2131755105))
                            .show();
                }
            }
        });
        // Each override calls super first and then starts its own follow-up step; buttons come
        // back through EnableItemRunnable or CopyItemRunnable.
        imageItemAdapter = new ImageItemAdapter(this) {
            @Override
            protected void onColorClick(View view, int position) {
                view.setEnabled(false);
                super.onColorClick(view, position);
                hideKeyboard(view);

                logSelectContent("g06_color", "g06_color", "screen");
                // colorScale 2 makes createPhotoBitmap convert to grayscale; 1 leaves the colour.
                imageStorage.getItem(position).colorScale = 1;
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onCopyClick(View view, int position) {
                // Copy and delete are guarded by the adapter-wide enabled flag, so two of them
                // cannot overlap.
                if (imageItemAdapter.isButtonsEnabled()) {
                    imageItemAdapter.setButtonsEnabled(false);

                    view.setEnabled(false);
                    super.onCopyClick(view, position);
                    hideKeyboard(view);

                    Thread t = new Thread(new CopyItemRunnable(view, position));
                    t.start();
                }
            }

            @Override
            protected void onGrayClick(View view, int position) {
                view.setEnabled(false);
                super.onGrayClick(view, position);
                hideKeyboard(view);

                logSelectContent("g06_gray", "g06_gray", "screen");
                imageStorage.getItem(position).colorScale = 2;
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onRefreshClick(View view, int position) {
                view.setEnabled(false);
                super.onRefreshClick(view, position);
                hideKeyboard(view);

                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onToggleClick(View view, int position) {
                super.onToggleClick(view, position);
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                    }
                });
            }

            @Override
            protected void onUpdateClick(View view, int position) {
                view.setEnabled(false);
                super.onUpdateClick(view, position);
                hideKeyboard(view);

                findViewById(2131231178).setVisibility(View.VISIBLE);
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onDeleteClick(View view, int position) {
                if (imageItemAdapter.isButtonsEnabled()) {
                    super.onDeleteClick(view, position);
                    imageItemAdapter.setButtonsEnabled(false);
                    hideKeyboard(view);
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(2131755348)
                            .setPositiveButton(2131755302, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The item is removed only on confirm. Cancel and back-out
                                    // just re-enable the buttons.
                                    imageStorage.removeItem(position);
                                    imageItemAdapter.setButtonsEnabled(true);
                                    imageItemAdapter.notifyDataSetChanged();
                                    prepareBoxing(new Callback() {
                                        @Override
                                        public void call() {
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(2131755283, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    imageItemAdapter.setButtonsEnabled(true);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    imageItemAdapter.setButtonsEnabled(true);
                                }
                            })
                            .show();
                }
            }

            @Override
            protected void onResizeClick(View view, int position) {
                super.onResizeClick(view, position);
                hideKeyboard(view);

                Size orgSize = imageStorage.getItem(position).sizePx;
                // The 38 px of stored margins are taken off to get the photo's own pixel size.
                savePhotoSizePx = new Size(orgSize.getWidth() - 38, orgSize.getHeight() - 38);
                savePhotoPosition = position;
                showGamen10();
            }
        };
        imageItemAdapter.setImageStorage(imageStorage);
        ListView lv = (ListView) findViewById(2131231016);
        lv.setAdapter(imageItemAdapter);
        final Button homeButton = (Button) this.findViewById(2131230803);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                showGamen1();
            }
        });
        final Button captureJpegButton = (Button) this.findViewById(2131231020);
        captureJpegButton.setOnClickListener(new CaptureClickListener(this, captureJpegButton));
        final Button saveButton = (Button) this.findViewById(2131231205);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g07_save", "g07_save", "screen");
                PrintPhotoView printPhotoView = (PrintPhotoView) findViewById(2131231171);

                Bitmap photoBitmap = printPhotoView.getImageBitmap();
                {
                    // Screen 8 goes on the stack before the save finishes; SaveImageRunnable shows
                    // it once the file is written.
                    findViewById(2131231178).setVisibility(View.VISIBLE);
                    currentGamen = 8;
                    gamenStack.push(8);
                }

                // The interval ad is shown only when enabled for this action and more than
                // interstitialInterval seconds have passed since lastAdShowTime.
                if (interstitialEnabled && showInterstitialGamen7) {
                    // 前回広告を表示してから間隔を超えていたら広告を表示
                    Date date1 = new Date();
                    long date1Long = date1.getTime();
                    if (ImageUtils.secondsBetween(lastAdShowTime, date1Long) > interstitialInterval) {
                        showInterstitialAd();
                    }
                }

                // With storage access, a pending MediaStore row (IS_PENDING 1) under Pictures/ID
                // Photo is created and then filled on a thread. Without it, a file from
                // createPhotoFile is written directly.
                if (ImageUtils.hasStorageAccess()) {
                    // 保存処理
                    String dateStr = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, dateStr);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ID Photo");

                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                    Thread t = new Thread(new SaveImageRunnable(photoBitmap, uri, dateStr));
                    t.start();
                } else {
                    File file = createPhotoFile();
                    Thread t = new Thread(new SaveImageRunnable(photoBitmap, file));
                    t.start();
                }
            }
        });
        {
            final Button giveFeedbackButton = (Button) findViewById(2131231182);
            giveFeedbackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    giveFeedbackButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            giveFeedbackButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_rate", "g08_rate", "screen");
                    openStoreListing();
                }
            });
            final Button finishButton = (Button) findViewById(2131230971);
            finishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_goStart", "g08_goStart", "screen");
                    showGamen1();
                }
            });
            final Button printButton = (Button) findViewById(2131231163);
            printButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_print", "g08_print", "screen");
                    (new AlertDialog.Builder(MainActivity.this))
                            .setMessage(2131755068)
                            .setPositiveButton(2131755302, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PrintPhotoView printPhotoView = (PrintPhotoView) findViewById(2131231171);
                                    Bitmap bitmap = printPhotoView.getImageBitmap();

                                    // The sheet is handed to the system print flow under the job
                                    // name IDPhoto.
                                    new PrintHelper(MainActivity.this)
                                            .printBitmap("IDPhoto", bitmap);
                                }
                            })
                            .show();
                }
            });
            final Button sendImageButton = (Button) findViewById(2131231229);
            sendImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sendImageButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendImageButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_shareOtherApp", "g08_shareOtherApp", "screen");
                    // Sharing needs a saved sheet; before the first save, or before the scan
                    // reports a URI, the tap does nothing.
                    if (lastUri != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, lastUri);
                        intent.setType("image/jpeg");
                        // From API 30 the chooser is started directly and a missing handler is
                        // caught. On earlier versions the installed handlers are queried first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                showInterstitialAd();
                                startActivity(Intent.createChooser(intent, getResources().getText(2131755369)));
                            } catch (android.content.ActivityNotFoundException e) {
                                cancelInterstitialAd();
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(2131755289)
                                        .setPositiveButton(2131755079, null)
                                        .show();
                            }
                        } else {
                            PackageManager pm = getPackageManager();
                            List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                            if (appList.isEmpty()) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(2131755289)
                                        .setPositiveButton(2131755079, null)
                                        .show();
                            } else {
                                showInterstitialAd();
                                startActivity(Intent.createChooser(intent, getResources().getText(2131755369)));
                            }
                        }
                    }
                }
            });
            final Button printConvenienceStoreButton = (Button) findViewById(2131231164);
            printConvenienceStoreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printConvenienceStoreButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printConvenienceStoreButton.setEnabled(true);
                        }
                    }, 800);

                    logSelectContent("g08_printConvenienceButton", "g08_printConvenienceButton", "screen");
                    showConbiniPrintScreen();
                }
            });
            final Button printMassRetailerButton = (Button) findViewById(2131231167);
            printMassRetailerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printMassRetailerButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printMassRetailerButton.setEnabled(true);
                        }
                    }, 800);

                    logSelectContent("g08_printMassRetailer", "g08_printMassRetailer", "screen");
                    showStorePrintScreen();
                }
            });
            final Button paperSizeButton = findViewById(2131231173);
            paperSizeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    paperSizeButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            paperSizeButton.setEnabled(true);
                        }
                    }, 800);
                    hideKeyboard(v);
                    showGamen9();
                }
            });
        }
        final CheckBox layoutCheckBox = (CheckBox) findViewById(2131231120);
        layoutCheckBox.setChecked(onlyPhoto);
        layoutCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new checkbox state takes effect at once, and the sheet is rebuilt.
                onlyPhoto = layoutCheckBox.isChecked();
                if (onlyPhoto) {
                    // Switching the box clamps finishLayout into its new range: 0 to 2 with only the
                    // photo, 0 to 1 without. Example: mode 2 with the box cleared becomes 0.
                    finishLayout %= 3;
                } else {
                    finishLayout %= 2;
                }
                updateToggleIcon();
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                    }
                });
            }
        });
        final Button sizeFaceButton = (Button) findViewById(2131231204);
        sizeFaceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sizeFaceButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sizeFaceButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                // The face-size limits in pixels come from string resources.
                int maxValue = Integer.valueOf(getString(2131755199));
                int minValue = Integer.valueOf(getString(2131755202));

                // 入力エラーの場合には、入力エラーを表示
                int sizeA = 0;
                int sizeB = 0;
                boolean isAErr = false;
                {
                    EditText faceSizeA = (EditText) findViewById(2131231153);
                    if (faceSizeA.length() == 0) {
                        isAErr = true;
                    } else {
                        sizeA = Integer.parseInt(((EditText) (findViewById(2131231153))).getText().toString());
                        isAErr = sizeA < minValue || maxValue < sizeA;
                    }
                }
                boolean isBErr = false;
                {
                    EditText faceSizeB = (EditText) findViewById(2131231155);
                    if (faceSizeB.length() == 0) {
                        isBErr = true;
                    } else {
                        sizeB = Integer.parseInt(((EditText) (findViewById(2131231155))).getText().toString());
                        isBErr = sizeB < minValue || maxValue < sizeB;
                    }
                }

                if (isAErr) {
                    ((EditText) findViewById(2131231153)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231153)).setTextColor(((TextView) findViewById(2131231157)).getTextColors());
                }
                if (isBErr) {
                    ((EditText) findViewById(2131231155)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231155)).setTextColor(((TextView) findViewById(2131231157)).getTextColors());
                }
                if (isAErr || isBErr) {
                    if (!(sizeA == 0 || sizeB == 0)) {
                        String suffix = "g10_" + sizeA + "_" + sizeB;
                        logSelectContent(suffix, suffix, "FaceSizeError");
                    }
                    (new AlertDialog.Builder(MainActivity.this))
                            .setMessage(2131755314)
                            .setPositiveButton(2131755079, null)
                            .show();
                } else {
                    String suffix = "g10_" + sizeA + "_" + sizeB;
                    logSelectContent(suffix, suffix, "FaceSize");

                    SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                    SharedPreferences.Editor configEdit = config.edit();
                    // The chosen item and target size go to DataSave before the save thread
                    // starts. SaveIdPhotoRunnable reads them back and removes them when it is
                    // done.
                    configEdit.putInt("mSavePhotoPosition", savePhotoPosition);
                    configEdit.putInt("mSavePhotoSizePxWidth", sizeB);
                    configEdit.putInt("mSavePhotoSizePxHeight", sizeA);
                    configEdit.apply();

                    if (interstitialEnabled && showInterstitialGamen6) {
                        // 前回広告を表示してから間隔を超えていたら広告を表示
                        Date date1 = new Date();
                        long date1Long = date1.getTime();
                        if (ImageUtils.secondsBetween(lastAdShowTime, date1Long) > interstitialInterval) {
                            showInterstitialAd();
                        }
                    }

                    if (ImageUtils.hasStorageAccess()) {
                        String dateStr = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, dateStr);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ID Photo");

                        values.put(MediaStore.Images.Media.IS_PENDING, 1);

                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                        Thread t = new Thread(new SaveIdPhotoRunnable(uri, dateStr));
                        t.start();
                    } else {
                        File file = createPhotoFile();
                        Thread t = new Thread(new SaveIdPhotoRunnable(file));
                        t.start();
                    }
                }
            }
        });
        final SeekBar idBrightnessSeekBar = (SeekBar) findViewById(2131230843);
        // Both seek bars range from 0 to 100 and start at the midpoint of 50. Each change passes
        // the raw progress to setBrightness or applyContrastProgress.
        idBrightnessSeekBar.setMax(100);
        idBrightnessSeekBar.setProgress(50);
        idBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final SeekBar idContrastSeekBar = (SeekBar) findViewById(2131230889);
        idContrastSeekBar.setMax(100);
        idContrastSeekBar.setProgress(50);
        idContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyContrastProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final Button makeupButton = (Button) this.findViewById(2131231022);
        makeupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makeupButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeupButton.setEnabled(true);
                    }
                }, 800);
                Intent intent = new Intent(MainActivity.this, MakeupActivity.class);
                // mContinue tells MakeupActivity whether a retouch already exists.
                intent.putExtra("mContinue", editedBitmap == null ? false : true);
                // save brightness, contrast
                SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                SharedPreferences.Editor configEdit = config.edit();
                configEdit.putFloat("mBrightnessScale", brightness);
                configEdit.putFloat("mContrastScale", contrastScale);
                configEdit.apply();

                // The current photo, editedBitmap when set, goes to MakeupActivity as the internal
                // file mMakeupBitmap with no background fill. The working state is backed up first
                // so a cancel can roll back.
                Bitmap mMakeupBitmap = buildIdPhotoBitmap(false);
                ImageUtils.saveBitmapToInternal(MainActivity.this, "mMakeupBitmap", mMakeupBitmap);
                {
                    backupMakeupState();
                }

                showInterstitialAd();
                makeupLauncher.launch(intent);
            }
        });
        final Button giveColorButton = (Button) findViewById(2131230836);
        giveColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                giveColorButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giveColorButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g05_bgAuto", "g05_bgAuto", "screen");
                // Without an earned reward and with an ad ready, a reward offer appears; otherwise
                // the picker opens directly.
                if (!rewardEarned && isRewardAvailable()) {
                    logSelectContent("dialog", "dialog", "reward");
                    LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
                    View dialogView = layoutInflaterAndroid.inflate(2131427446, null);
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilderUserInput.setView(dialogView);
                    AlertDialog d = alertDialogBuilderUserInput.show();
                    rewardDialogShown = true;
                    Button rewardButton = (Button) dialogView.findViewById(2131231346);
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            logSelectContent("watch", "watch", "reward");
                            rewardButton.setEnabled(false);
                            // メインスレッドの実行をPost
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rewardButton.setEnabled(true);
                                }
                            }, 800);
                            d.dismiss();
                            showRewardedAd();
                        }
                    });
                    Button dialogCancelButton = (Button) dialogView.findViewById(2131230829);
                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialogCancelButton.setEnabled(false);
                            // メインスレッドの実行をPost
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialogCancelButton.setEnabled(true);
                                }
                            }, 800);
                            d.dismiss();
                        }
                    });
                } else {
                    showColorPicker();
                }
            }
        });
        final Button launchRemoverButton = (Button) findViewById(2131230835);
        launchRemoverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchRemoverButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchRemoverButton.setEnabled(true);
                    }
                }, 800);

                // The eraser app must be installed at versionCode 37 or later; otherwise its store
                // page opens.
                String packageName = getString(2131755049);
                boolean isInstalled = true;
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    DebugLog.log("check1", "versionCode " + info.versionCode);
                    if (info.versionCode < 37) {
                        isInstalled = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }

                if (!isInstalled) {
                    // ストア画面を開く
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    try {
                        showInterstitialAd();
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No store app: nothing opens, and the ad shown for it is cancelled as on the
                        // share path.
                        cancelInterstitialAd();
                        ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
                    }
                } else {
                    Bitmap photoBitmap = buildIdPhotoBitmap(false);

                    File directory = new File(getFilesDir(), "images");
                    directory.mkdirs();
                    // The photo goes to files/images/mOrgBitmap with an empty mask file beside it.
                    // Both are shared through FileProvider URIs with read and write grants, so the
                    // other app can write the mask back.
                    File bitmapFile = new File(directory, "mOrgBitmap");
                    File maskFile = new File(directory, "mEraseBitmap");

                    ImageUtils.saveBitmapToFile(bitmapFile.getPath(), photoBitmap);
                    ImageUtils.createEmptyFile(maskFile.getPath());
                    orgBitmapUri = FileProvider.getUriForFile(MainActivity.this, getString(2131755339), bitmapFile);
                    eraseBitmapUri = FileProvider.getUriForFile(MainActivity.this, getString(2131755339), maskFile);
                    DebugLog.log("check1", orgBitmapUri.toString());
                    DebugLog.log("check1", eraseBitmapUri.toString());
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setClassName(packageName, getResources().getString(2131755048));
                    // sessionId and the colour go along so the eraser app can label and tint its
                    // result.
                    intent.putExtra("mId", sessionId);
                    intent.putExtra("mBackgroundColorARGB", backgroundColor);
                    intent.putExtra("versionCode", ImageUtils.getVersionCode(MainActivity.this));
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(orgBitmapUri);
                    uris.add(eraseBitmapUri);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    showInterstitialAd();
                    eraseLauncher.launch(intent);
                }
            }
        });
        {
            ImageButton phishingAlertOKButton = (ImageButton) findViewById(2131230874);
            phishingAlertOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(2131231201).setVisibility(View.GONE);
                    showPhishingWarning = false;
                }
            });
            final ImageButton rotateLeftButton = (ImageButton) findViewById(2131231197);
            rotateLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoView photoView = findViewById(2131231154);
                    if (photoView != null) {
                        {
                            findViewById(2131231178).setVisibility(View.VISIBLE);
                        }

                        final Bitmap bitmap = photoView.getImageBitmap();
                        // Rotation runs on a plain thread. The result is then set on the UI
                        // thread, face detection runs again on executor, and the view is refitted
                        // to its size.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.log("check1", "Thread run");
                                final Bitmap rotatedBitmap = ImageUtils.rotate(bitmap, 90);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // this code will be executed on the main thread
                                        photoView.setImageBitmap(rotatedBitmap);
                                        executor.execute(() -> detectFaceRect(MainActivity.this));
                                        float scale = ImageUtils.scaleFactorToFit(new Size(rotatedBitmap.getWidth(), rotatedBitmap.getHeight()),
                                                new Size(photoView.getWidth(), photoView.getHeight()));
                                        // The matrix is reset and scaled to fit, so any earlier
                                        // pan or zoom is dropped.
                                        photoView.getPhotoViewMatrix().reset();
                                        photoView.getPhotoViewMatrix().postScale(scale, scale);
                                        photoView.invalidate();
                                        findViewById(2131231178).setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                }
            });
            final ImageButton flipHButton = (ImageButton) findViewById(2131231057);
            flipHButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoView photoView = findViewById(2131231154);
                    if (photoView != null) {
                        {
                            findViewById(2131231178).setVisibility(View.VISIBLE);
                        }

                        final Bitmap bitmap = photoView.getImageBitmap();
                        // Flipping follows the same thread, detection and refit steps as rotation.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.log("check1", "Thread run");
                                final Bitmap reversedBitmap = ImageUtils.flipHorizontal(bitmap);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // this code will be executed on the main thread
                                        photoView.setImageBitmap(reversedBitmap);
                                        executor.execute(() -> detectFaceRect(MainActivity.this));
                                        float scale = ImageUtils.scaleFactorToFit(new Size(reversedBitmap.getWidth(), reversedBitmap.getHeight()),
                                                new Size(photoView.getWidth(), photoView.getHeight()));
                                        photoView.getPhotoViewMatrix().reset();
                                        photoView.getPhotoViewMatrix().postScale(scale, scale);
                                        photoView.invalidate();
                                        findViewById(2131231178).setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                }
            });
            ImageButton layoutToggleButton = findViewById(2131230955);
            // The icon is set once before any click, so it matches the initial finishLayout.
            updateToggleIcon();
            layoutToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.log("check1", "click layoutToggleButton");
                    // finishLayout cycles through 0, 1, 2 with only the photo and 0, 1 without.
                    // Example: mode 2 with only the photo wraps to 0.
                    finishLayout++;
                    if (onlyPhoto) {
                        finishLayout = finishLayout % 3;
                    } else {
                        finishLayout = finishLayout % 2;
                    }
                    updateToggleIcon();
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                        }
                    });
                }
            });
        }
        DebugLog.log("time 10 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        // A recreated activity does not show screen 1 here.
        if (savedInstanceState == null) {
            showGamen1();
        }
    }










    /**
     * Destroys the screen 6 and 8 native ads, then shuts down executor after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        DebugLog.log(sessionId + " MainActivity onDestroy");
        ImageUtils.appendLog(sessionId + " MainActivity onDestroy\n");
        if (nativeAdScreen6 != null) nativeAdScreen6.destroy();
        if (nativeAdScreen8 != null) nativeAdScreen8.destroy();
        super.onDestroy();
        if (executor != null && executor.isShutdown() == false) {
            executor.shutdown();
        }
    }

    /**
     * Persists the item list, the warning flag, the colour and the ad provider with commit, so
     * they are on disk before the activity can be killed.
     */
    @Override
    protected void onPause() {
        DebugLog.log(sessionId + " MainActivity onPause");
        ImageUtils.appendLog(sessionId + " MainActivity onPause" + "\n");
        super.onPause();

        SharedPreferences save = getSharedPreferences("DataSave", MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();

        DebugLog.log("mImageStorage " + gson2.toJson(imageItemAdapter.imageStorage.items));
        // imageItems is written with gson2, the same adapters onCreate reads with for newer
        // versions.
        editor.putString("imageItems", gson2.toJson(imageItemAdapter.imageStorage.items));
        editor.putBoolean("mShowPhisingWarning", storage.mShowPhisingWarning);

        editor.putInt("mBackgroundColorARGB", backgroundColor);
        editor.putInt("AdCompany", storage.AdCompany);

        editor.commit();
    }

    /**
     * Only request code 1 from onCreate is handled.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            // The dialog appears only for a refused write permission while
                            // mPermissonExternalStorage is positive; every other result decrements mPermissonExternalStorage.
                            if (grantResult != PackageManager.PERMISSION_GRANTED && mPermissonExternalStorage > 0) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setPositiveButton(R.string.ok, null)
                                        .setMessage(getResources().getString(R.string.rationale_strage))
                                        .show();
                                ImageUtils.appendLog("WRITE_EXTERNAL_STORAGE is denied" + "\n");
                            } else {
                                --mPermissonExternalStorage;
                                DebugLog.log("mPermissonExternalStorage " + mPermissonExternalStorage);
                                ImageUtils.appendLog("WRITE_EXTERNAL_STORAGE is granted" + "\n");
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        DebugLog.log(sessionId + " MainActivity onRestart");
        ImageUtils.appendLog(sessionId + " MainActivity onRestart" + "\n");                super.onRestart();
    }


    /**
     * Reads back the keys onSaveInstanceState wrote and derives the seek-bar positions. Then it
     * either clears destroyed at once or hands the saved work request, input URI and bundle to a
     * WorkStateObserver.
     */
    @Override
    protected void onRestoreInstanceState(Bundle intState) {
        final String TAG = "onRestoreInstanceState";

        DebugLog.log(sessionId + " " + TAG + " start");
        ImageUtils.appendLog(sessionId + " MainActivity onRestoreInstanceState" + "\n");
        // Back presses are ignored from here on until restoration reports done.
        destroyed = true;
        // 復帰処理
        sessionId = intState.getLong("mId");
        savePhotoPosition = intState.getInt("mSavePhotoPosition");
        // Bundle.getInt gives 0 for a missing key, so when savePhotoSizePx was null at save time it
        // comes back as 0x0, not null.
        int width = intState.getInt("mSavePhotoSizePxWidth");
        int height = intState.getInt("mSavePhotoSizePxHeight");
        savePhotoSizePx = new Size(width, height);

        currentGamen = intState.getInt("mCurrentGamen");
        idPhotoSizeMm = intState.getSizeF("mIdPhotoSizeMm");
        idPhotoSizePx = intState.getSize("mIdPhotoSizePx");
        printPhotoSizeMm = intState.getSizeF("mPrintPhotoSizeMm");
        canvasSize = intState.getSize("mPrintPhotoSizePx");
        displayScale = intState.getFloat("mDispPerActual");
        baseScale = intState.getFloat("mReadScale");
        cropRect = ImageUtils.getRectF(intState, "mDetectedFaceRectF");
        maskViewWidth = intState.getInt("mMaskViewWidthSize");
        maskViewHeight = intState.getInt("mMaskViewHeightSize");
        String uriString = intState.getString("mInputUri");
        imageUri = uriString != null ? Uri.parse(uriString) : null;

        MaskView maskview = findViewById(R.id.maskView);
        if (maskview != null) {
            maskview.setDispPerActual(intState.getFloat("maskViewDispPerActual"));
            maskview.setIdPhotoSizePx(intState.getSize("maskViewIdPhotoSizePx"));
            maskview.setIdPhotoRectF(ImageUtils.getRectF(intState, "maskViewIdPhotoRectF"));
        }

        brightness = intState.getFloat("mBrightnessScale");
        contrastScale = intState.getFloat("mContrastScale");

        SeekBar brightnessBar = (SeekBar) findViewById(R.id.brightness);
        if (brightnessBar != null) {
            // Inverts setBrightness; for example, 0.25 gives progress 75.
            brightnessBar.setProgress((int) (brightness * 100 + 50));
        }
        SeekBar contrastBar = (SeekBar) findViewById(R.id.contrast);
        if (contrastBar != null) {
            // Inverts applyContrastProgress; for example, 0.2 gives 0.2 x 125 + 50 = 75.
            contrastBar.setProgress((int) (contrastScale * 125 + 50));
        }

        onlyPhoto = intState.getBoolean("mOnlyPhoto");
        finishLayout = intState.getInt("mFinishLayout");
        String orgUriPath = intState.getString("mOrgBitmapUri");
        orgBitmapUri = orgUriPath != null ? Uri.parse(orgUriPath) : null;
        String eraseUriPath = intState.getString("mEraseBitmapUri");
        eraseBitmapUri = eraseUriPath != null ? Uri.parse(eraseUriPath) : null;

        // Fields are restored before super restores view state.
        super.onRestoreInstanceState(intState);

        resultShown = intState.getBoolean("mIsSegmentated");
        String json = intState.getString("mGamenStack");
        if (json != null) {
            // gson2 rebuilds the stack from the JSON that onSaveInstanceState stored, and null
            // input falls back to an empty stack.
            gamenStack = gson2.fromJson(json, new TypeToken<Deque<Integer>>() {
            }.getType());
            if (gamenStack == null) {
                gamenStack = new ArrayDeque<>();
            }
        } else {
            gamenStack = new ArrayDeque<>();
        }
        logGamenStack();

        final String saveUriPath = uriString;

        String requestIdStr = intState.getString("workRequestId");
        if (requestIdStr == null) {
            destroyed = false;
            return;
        }
        UUID requestId = UUID.fromString(requestIdStr);

        WorkManager.getInstance(this)
                .getWorkInfoByIdLiveData(requestId)
                .observe(this, new WorkStateObserver(this, requestId, saveUriPath, intState));

        DebugLog.log(TAG + " end");
    }

    @Override
    protected void onResume() {
        DebugLog.log(sessionId + " MainActivity onResume");
        ImageUtils.appendLog(sessionId + " MainActivity onResume" + "\n");        super.onResume();

        // Screens 11 and 12 keep the app-open ad paused.
        if (currentGamen != 11 && currentGamen != 12) {
            resumeAppOpenAd();
        }

    }

    /**
     * Small state goes into the bundle synchronously, together with the id of a new
     * BitmapSavingWorker request. Large bitmaps go to saveInstanceState on executor, which
     * enqueues that request after writing them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        final String TAG = "onSaveInstanceState";


        // 復帰時に作業状態を監視するため、BitmapSavingWorker の要求 ID を保存する
        DebugLog.log(sessionId + " " + TAG);
        ImageUtils.appendLog(sessionId + " MainActivity onSaveInstanceState" + "\n");
        super.onSaveInstanceState(outState);


        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BitmapSavingWorker.class).build();
        UUID requestId = request.getId();
        // The id is stored before the request is enqueued, so the restore side can observe it by
        // id.
        outState.putString("workRequestId", requestId.toString());
        outState.putLong("mId", sessionId);
        if (imageUri != null) {
            outState.putString("mInputUri", imageUri.toString());
        }

        // ビューの位置関係の保存
        PhotoView photoView = findViewById(R.id.photoView);
        if (photoView != null) {
            Matrix matrix = photoView.getPhotoViewMatrix();
            if (matrix != null) {
                ImageUtils.putMatrix(outState, "photoViewMatrix", matrix);
            }
        }
        MaskView maskview = findViewById(R.id.maskView);
        if (maskview != null) {
            outState.putFloat("maskViewDispPerActual", maskview.getDispPerActual());
            outState.putSize("maskViewIdPhotoSizePx", maskview.getIdPhoteSizePx());
            ImageUtils.putRectF(outState, "maskViewIdPhotoRectF", maskview.getIdPhotoRectF());
        }
        outState.putInt("mMaskViewWidthSize", maskViewWidth);
        outState.putInt("mMaskViewHeightSize", maskViewHeight);

        // 選択結果画面の状態の保存
        ResultView resultView = findViewById(R.id.resultView);
        outState.putFloat("mBrightnessScale", brightness);
        outState.putFloat("mContrastScale", contrastScale);
        if (resultView != null) {
            outState.putSizeF("resultViewIdPhotoSizeMm", resultView.getIdPhotoSizeMm());
            outState.putSize("resultViewIdPhotoSizePx", resultView.getIdPhotoSizePx());
        }

        outState.putInt("mCurrentGamen", currentGamen);
        outState.putSizeF("mIdPhotoSizeMm", idPhotoSizeMm);
        outState.putSize("mIdPhotoSizePx", idPhotoSizePx);
        outState.putSizeF("mPrintPhotoSizeMm", printPhotoSizeMm);
        outState.putSize("mPrintPhotoSizePx", canvasSize);

        // 各画面に共通な表示情報
        outState.putFloat("mDispPerActual", displayScale);
        outState.putFloat("mReadScale", baseScale);

        // 証明写真選択の記憶
        outState.putInt("mSavePhotoPosition", savePhotoPosition);
        // Width and height are written only for a non-null savePhotoSizePx; restore then reads both as
        // 0.
        if (savePhotoSizePx != null) {
            outState.putInt("mSavePhotoSizePxWidth", savePhotoSizePx.getWidth());
            outState.putInt("mSavePhotoSizePxHeight", savePhotoSizePx.getHeight());
        }
        ImageUtils.putRectF(outState, "mDetectedFaceRectF", cropRect);

        // gamenStack is stored as JSON through gson2.
        outState.putString("mGamenStack", gson2.toJson(gamenStack));

        outState.putBoolean("mOnlyPhoto", onlyPhoto);
        outState.putInt("mFinishLayout", finishLayout);
        outState.putString("mOrgBitmapUri", orgBitmapUri != null ? orgBitmapUri.toString() : null);
        outState.putString("mEraseBitmapUri", eraseBitmapUri != null ? eraseBitmapUri.toString() : null);
        outState.putBoolean("mIsSegmentated", resultShown);
        // The file writes run off the main thread.
        executor.execute(() -> {
            saveInstanceState(request);
        });

    }

    @Override
    protected void onStart() {
        DebugLog.log(sessionId + " MainActivity onStart");
        ImageUtils.appendLog(sessionId + " MainActivity onStart" + "\n");
        super.onStart();
    }

    @Override
    protected void onStop() {
        DebugLog.log(sessionId + " MainActivity onStop");
        ImageUtils.appendLog(sessionId + " MainActivity onStop" + "\n");
        super.onStop();
    }

    /**
     * Appends D to the id, name and type before logging a select_content event. Nothing is logged
     * until analytics has been initialised.
     */
    protected void logSelectContent(String itemId, String itemName, String contentType) {
        String id = itemId + "D";
        String name = itemName + "D";
        String type = contentType + "D";
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Sets the print-size button to the preset name, when the sheet matches one, followed by
     * height, x and width on separate lines, each with the unit string.
     */
    public void updateSizeText() {
        String sizeName = "";
        // Sizes match in either orientation with exact float equality; the first match wins and
        // printSizeNames is indexed in parallel with printSizeList.
        for (int j = 0; j < printSizeList.size(); j++) {
            if (
                    (printPhotoSizeMm.getHeight() == printSizeList.get(j).getHeight() && printPhotoSizeMm.getWidth() == printSizeList.get(j).getWidth()) ||
                            (printPhotoSizeMm.getHeight() == printSizeList.get(j).getWidth() && printPhotoSizeMm.getWidth() == printSizeList.get(j).getHeight())
            ) {
                sizeName = printSizeNames.get(j) + "\n";
                break;
            }
        }
        float height = printPhotoSizeMm.getHeight();
        float width = printPhotoSizeMm.getWidth();
        String text = sizeName + (height % 1 < 0.01F ? ("" + (int) height) : ("" + height)) + getString(R.string.unit_mm) + "\n"
                + "x" + "\n"
                + (width % 1 < 0.01F ? ("" + (int) width) : ("" + width)) + getString(R.string.unit_mm);
        ((Button) findViewById(R.id.set_size_button)).setAllCaps(false);
        ((Button) findViewById(R.id.set_size_button)).setText(text);
    }

    /**
     * Start screen. It shows the photo if the photo view already holds one, the history menu only
     * when items exist, and the warning menu while mShowPhisingWarning is set.
     */
    public void showGamen1() {

        ((CustomRelativeLayout) findViewById(R.id.bannerLayout)).setScreenId("g01");

        DebugLog.log(sessionId + " gamen1 mImageStorage.imageItems.size() " + imageStorage.items.size());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen1 mImageStorage.imageItems.size() " + imageStorage.items.size() + "\n");
        resetViewVisibility();
        for (int id : new int[]{2131230864, 2131230851, 2131231200}) findViewById(id).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textViewHeader)).setText(getString(R.string.description_input));
        ((TextView) findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);

        PhotoView photoView = findViewById(R.id.photoView);

        findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.navi_frame_menu).setVisibility(View.VISIBLE);
        if (photoView.image != null) {
            findViewById(R.id.navi_size_button).setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.navi_input_photo).setVisibility(View.VISIBLE);
        }

        if (imageStorage.getCount() > 0) {
            findViewById(R.id.navi_history_menu).setVisibility(View.VISIBLE);
        }

        if (storage.mShowPhisingWarning) {
            findViewById(R.id.navi_menu).setVisibility(View.VISIBLE);
        }

        // Screen 1 is pushed on every visit.
        currentGamen = 1;
        gamenStack.push(currentGamen);
    }

    /**
     * Shows the progress view, builds the sheet on the worker thread, then on the UI thread puts
     * it in the screen-6 preview and runs callback. On OutOfMemoryError the callback never runs
     * and uiHandler shows an error.
     */
    public void prepareBoxing(Callback callback) {
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Boxing boxing = createLayoutSheet();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.progressLayout).setVisibility(View.GONE);
                            PrintPhotoView printPhotoView = findViewById(R.id.printPhotoImageView);
                            // The preview view takes the sheet bitmap that createLayoutSheet
                            // stored on the Boxing.
                            printPhotoView.setImageBitmap(boxing.bitmap);
                            printPhotoView.invalidate();

                            callback.call();
                        }
                    });
                } catch (OutOfMemoryError e) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
                    Message message = Message.obtain();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Face-size screen. Like showGamen9 it does not reset other views; the field named
     * input_with_value gets the height and input_height_value the width.
     */
    public void showGamen10() {
        ((CustomRelativeLayout) findViewById(R.id.bannerLayout)).setScreenId("g10");
        DebugLog.log(sessionId + " gamen10");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen10" + "\n");
        findViewById(R.id.navi_editing).setVisibility(View.VISIBLE);

        ((EditText) findViewById(R.id.input_with_value)).setText(String.valueOf(savePhotoSizePx.getHeight()));
        ((EditText) findViewById(R.id.input_height_value)).setText(String.valueOf(savePhotoSizePx.getWidth()));
        currentGamen = 10;
        gamenStack.push(currentGamen);
    }

    /**
     * Shows whatever ad is loaded, with no interval check; callers that need the interval check it
     * first. lastAdShowTime changes only when AdMob had an ad, and the Unity path sets it inside
     * showUnityAd.
     */
    public void showInterstitialAd() {
        DebugLog.log("showInterstitialAd");
        if (storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            if (interstitialAd != null) {
                logSelectContent("showInterstitialAd", "showInterstitialAd", "screen");
                interstitialAd.show(this);
                lastAdShowTime = new Date().getTime();
            }
        } else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            showUnityAd();
        }
    }




    int backColorGrayRate;














    /**
     * Static guide screen with clickable links, which needs LinkMovementMethod. The app-open ad is
     * paused while the screen is open.
     */
    public void showConbiniPrintScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g11");

        resetViewVisibility();
        findViewById(2131230979).setVisibility(View.VISIBLE);
        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen11").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen11\n");

        findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);

        TextView textView = findViewById(R.id.textView11);
        // FROM_HTML_MODE_COMPACT needs API 24; older versions use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            textView.setText(Html.fromHtml("<html><body><h3>コンビニで写真プリント</h3><br><br><h4>専用アプリを使用する場合</h4><br>" +
                    "専用のアプリが提供されています。アプリの指示に従ってプリントしてください。<br><br>GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.fujifilm.fb.netprint.kantan&hl=ja\">セブン-イレブン － かんたんnetprint</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.familymart.famimaphoto&hl=ja\">ファミリマート － ファミマネットワークプリント</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.sharp.printsystem&hl=ja\">ローソン － PrintSmash</a>" +
                    "<br><br><br><h4>LINEアプリを使用する場合</h4><br>" +
                    "LINEアプリをお使いの方は、アプリダウンロード不要でLINEアプリからの印刷サービスが提供されています。<br><br>" +
                    "公式アカウントを友達だち追加しての利用になります。詳しくは各ページを参照ください。<br><br>" +
                    "・セブン-イレブン<br>" +
                    "　<a href=\"https://www.printing.ne.jp/support/line/landing_line.html\">写真とPDFをLINEからプリント</a><br><br>" +
                    "・ファミリーマート、ローソン<br>" +
                    "　<a href=\"https://networkprint.ne.jp/line/ja/sp/nps_line.html\">LINEでネットワークプリント利用方法</a>" +
                    "<br></body></html>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml("<html><body><h3>コンビニで写真プリント</h3><br><br><h4>専用アプリを使用する場合</h4><br>" +
                    "専用のアプリが提供されています。アプリの指示に従ってプリントしてください。<br><br>GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.fujifilm.fb.netprint.kantan&hl=ja\">セブン-イレブン － かんたんnetprint</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.familymart.famimaphoto&hl=ja\">ファミリマート － ファミマネットワークプリント</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.sharp.printsystem&hl=ja\">ローソン － PrintSmash</a>" +
                    "<br><br><br><h4>LINEアプリを使用する場合</h4><br>" +
                    "LINEアプリをお使いの方は、アプリダウンロード不要でLINEアプリからの印刷サービスが提供されています。<br><br>" +
                    "公式アカウントを友達だち追加しての利用になります。詳しくは各ページを参照ください。<br><br>" +
                    "・セブン-イレブン<br>" +
                    "　<a href=\"https://www.printing.ne.jp/support/line/landing_line.html\">写真とPDFをLINEからプリント</a><br><br>" +
                    "・ファミリーマート、ローソン<br>" +
                    "　<a href=\"https://networkprint.ne.jp/line/ja/sp/nps_line.html\">LINEでネットワークプリント利用方法</a>" +
                    "<br></body></html>"));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        pauseAppOpenAd();
        currentGamen = 11;
        gamenStack.push(11);
    }

    /**
     * Positive opens the store listing and stores ratedUs, which stops shouldShowRateDialog for
     * good. The close button only dismisses.
     */
    public void showRateDialog() {
        // カスタムレイアウトからView取得
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        // ダイアログ作成
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        // ボタン取得
        final Button positiveButton = dialogView.findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveButton.setEnabled(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        positiveButton.setEnabled(true);
                    }
                }, 800);
                DebugLog.log("alertDialog onClick");
                openStoreListing();

                // 評価済みフラグをSharedPreferencesに保存
                SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = data.edit();
                editor.putBoolean("ratedUs", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        final ImageButton negativeButton = dialogView.findViewById(R.id.btnNegative);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Second static guide screen, built the same way as screen 11 with its own text.
     */
    public void showStorePrintScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g12");

        resetViewVisibility();
        findViewById(2131230979).setVisibility(View.VISIBLE);
        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen12").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen12\n");

        findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);
        TextView textView = findViewById(R.id.textView11);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            textView.setText(Html.fromHtml("<html><body><h3>家電量販店・プリントサービス利用</h3><br>" +
                    "ご利用予定のお店にスマホ対応の印刷サービスがあるか、ご確認ください。<br><br>" +
                    "お店によって<br>" +
                    "・セルフプリント機に接続して印刷する<br>" +
                    "・専用アプリから写真を指定して印刷する<br>" +
                    "・アプリから注文して店頭受取・配送<br>" +
                    "など、方法が異なります。<br><br>" +
                    "ご確認のうえ、ご利用ください。<br><br>" +
                    "GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.co.fujifilm.ocneo_wifi&hl=ja\">FUJIFILMおみせプリント （わいぷり）</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.photo&hl=ja\">カメラのキタムラ － プリント直行便</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.shimapri.PhotoPrint2&hl=ja\">しまうまプリントの写真注文アプリ</a>" +
                    "<br><br></body></html>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml("<html><body><h3>家電量販店・プリントサービス利用</h3><br>" +
                    "ご利用予定のお店にスマホ対応の印刷サービスがあるか、ご確認ください。<br><br>" +
                    "お店によって<br>" +
                    "・セルフプリント機に接続して印刷する<br>" +
                    "・専用アプリから写真を指定して印刷する<br>" +
                    "・アプリから注文して店頭受取・配送<br>" +
                    "など、方法が異なります。<br><br>" +
                    "ご確認のうえ、ご利用ください。<br><br>" +
                    "GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.co.fujifilm.ocneo_wifi&hl=ja\">FUJIFILMおみせプリント （わいぷり）</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.photo&hl=ja\">カメラのキタムラ － プリント直行便</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.shimapri.PhotoPrint2&hl=ja\">しまうまプリントの写真注文アプリ</a>" +
                    "<br><br></body></html>"));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        pauseAppOpenAd();
        currentGamen = 12;
        gamenStack.push(12);
    }

    /**
     * Confirmation screen for the loaded photo, with yes and cancel plus the picker and camera
     * buttons.
     */
    public void showScreen2() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g02");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen2").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen2\n");
        resetViewVisibility();
        for (int id : new int[]{2131231200, 2131231104}) findViewById(id).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen2_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonGalleryG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonCameraG2).setVisibility(View.VISIBLE);
        findViewById(R.id.photoView).setVisibility(View.VISIBLE);
        findViewById(R.id.btnYes).setVisibility(View.VISIBLE);
        currentGamen = 2;
        gamenStack.push(2);
    }

    /**
     * ID-size entry screen, shown with a progress bar and a cancel button.
     */
    public void showScreen3() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g03");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen3").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen3\n");
        resetViewVisibility();
        findViewById(2131231273).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen3_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.VISIBLE);
        currentGamen = 3;
        gamenStack.push(3);
    }

    public void showUnityAd(){
        // unityInterstitialLoaded makes each load show at most one ad. It is cleared before
        // showing, so a second call during the show returns early.
        if (!unityInterstitialLoaded) return;
        unityInterstitialLoaded = false;

        lastAdShowTime = new Date().getTime();
        UnityAds.show(this, getString(R.string.interstitial_id_unity), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                new StringBuilder().append("onUnityAdsShowFailure ").append(message);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                new StringBuilder().append("onUnityAdsShowStart ").append(placementId);

            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                new StringBuilder().append("onUnityAdsShowClick ").append(placementId);

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                new StringBuilder().append("onUnityAdsShowComplete ").append(placementId);
                // The next Unity interstitial is loaded once this one completes.
                loadUnityInterstitial();
            }
        });
    }

    /**
     * Crop screen. The ID frame can be sized only after layout, so a one-shot global layout
     * listener measures the mask view, sets displayScale to fit the frame in 60% of it, centres
     * idPhotoRectF, and reveals the fix button.
     */
    public void showCropScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g04");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen4").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen4\n");

        resetViewVisibility();
        for (int id : new int[]{2131231200, 2131231154, 2131231197, 2131231057, 2131230949, 2131231332, 2131231331}) findViewById(id).setVisibility(View.VISIBLE);

        final MaskView maskView1 = findViewById(R.id.maskView);
        maskView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.log(new StringBuilder().append("onGlobalLayout ").append(maskView1.getWidth()).append(" ").append(maskView1.getHeight()).toString());
                maskViewWidth = maskView1.getWidth();
                maskViewHeight = maskView1.getHeight();

                ImageUtils.appendLog("onGlobalLayout mMaskViewWidthSize:" + maskViewWidth + "\n");
                ImageUtils.appendLog("mMaskViewHeightSize:" + maskViewHeight + "\n");

                final double ratio = 0.6;
                // ピクセル単位のID写真サイズに合うようにスケーリング
                // 表示位置も制御する
                displayScale = ImageUtils.scaleFactorToFit(new Size(idPhotoSizePx.getWidth(), idPhotoSizePx.getHeight()),
                        new Size((int)(maskView1.getWidth() * ratio), (int)(maskView1.getHeight() * ratio))
                );

                // The mask view draws the frame at this same scale.
                maskView1.setDispPerActual(displayScale);

                ImageUtils.appendLog("mDispPerActual:" + displayScale + "\n");

                int idPhotoWidth = (int)(idPhotoSizePx.getWidth() * displayScale);
                int idPhotoHeight = (int)(idPhotoSizePx.getHeight() * displayScale);

                // maskView1のidPhotoRectFにIDサイズのRectFをセット
                RectF idPhotoRectF = maskView1.getIdPhotoRectF();
                // The int halves round down, the same as buildIdPhotoBitmap's centring, so both
                // agree on the frame position.
                idPhotoRectF.set((maskViewWidth - idPhotoWidth) / 2, (maskViewHeight - idPhotoHeight) / 2, (maskViewWidth + idPhotoWidth) / 2, (maskViewHeight + idPhotoHeight) / 2);
                findViewById(R.id.fixButton).setVisibility(View.VISIBLE);
                // The listener removes itself, so it runs once per showing.
                maskView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen4_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.maskView).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonBack2).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton2).setVisibility(View.VISIBLE);
        findViewById(R.id.hResetRadioButton).setVisibility(View.VISIBLE);
        findViewById(R.id.hAdjustSeekBar).setVisibility(View.VISIBLE);
        findViewById(R.id.vAdjustSeekBar).setVisibility(View.VISIBLE);
        currentGamen = 4;
        gamenStack.push(4);
    }

    /**
     * Result screen. The native ad replaces the banner container when it is ready. The background
     * button is shown unless bgButtonG5Enabled is false and the partner app has no launch intent.
     */
    public void showScreen5() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.bannerLayout);
        mainLayout.setScreenId("g05");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen5").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen5\n");
        resetViewVisibility();
        for (int id : new int[]{2131231188, 2131231118, 2131231104}) findViewById(id).setVisibility(View.VISIBLE);
        // Non-short-circuit & evaluates all three conditions. None of them dereferences
        // nativeAdViewScreen5, so a null ad is still just a false result.
        if (nativeAdEnabled & showNativeAdGamen5 & nativeAdViewScreen5 != null) {
            mainLayout.setVisibility(View.GONE);

            // レイアウトrelativeLayout_g5nにネイティブ広告を表示し、画面IDを設定
            CustomRelativeLayout bannerLayout = findViewById(R.id.relativeLayout_g5n);
            // A view can have only one parent. Clearing the container first lets
            // nativeAdViewScreen5 be added again when this screen is shown a second time.
            bannerLayout.removeAllViews();
            bannerLayout.addView(this.nativeAdViewScreen5);
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setScreenId("g05n");
        }

        findViewById(R.id.progressBarG5).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen5_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonGalleryG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonCameraG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonG5_bg).setVisibility(View.VISIBLE);

        // 対象アプリがインストールされている場合のみボタンを表示
        if (!bgButtonG5Enabled) {
            Button bgButtonG5 = findViewById(R.id.buttonG5_bg);
            String packageName = getResources().getString(R.string.partner_app_package);
            PackageManager packageManager=getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                bgButtonG5.setVisibility(View.VISIBLE);
            } else {
                bgButtonG5.setVisibility(View.GONE);
            }
        }

        currentGamen = 5;
        gamenStack.push(5);
    }


    private int workMode;




    // 画像格納用





    HashMap cacheMap;




    int screenCount = 7;





    private boolean showAd = true;
    private boolean adClicked = false;
    private boolean saving = false;
    private boolean paused = false;
    private boolean firstResume = true;
    private boolean closing = false;




    /**
     * Sheet and item list. The banner container is hidden when the native list ad is available,
     * and %s in the size message is replaced with an inline 50x50 icon from assets.
     */
    public void showScreen6() {
        final CustomRelativeLayout currentScreen = findViewById(R.id.bannerLayout);
        currentScreen.setScreenId("g06");
        DebugLog.log(sessionId + " gamen6 mImageStorage.imageItems.size() " + imageStorage.items.size());

        logGamenStack();

        ImageUtils.appendLog( sessionId + " gamen6 mImageStorage.imageItems.size() " + imageStorage.items.size()+"\n");

        resetViewVisibility();
        for (int id : new int[]{2131231168, 2131231170, 2131231016, 2131230803}) findViewById(id).setVisibility(View.VISIBLE);

        // Both flags and a non-null nativeAdViewScreen6 are needed for the screen container to be
        // hidden. Both operands are plain booleans, so & gives the same result as &&.
        if(nativeAdEnabled & showNativeAdGamen6) {
            if (nativeAdViewScreen6 != null) {
                currentScreen.setVisibility(View.GONE);
            }
        }

        View frame = findViewById(R.id.editImagePreviewLayout6);
        frame.setVisibility(View.VISIBLE);

        TextView screenTitle = (TextView)findViewById(R.id.screenTitle6);
        screenTitle.setText(this.getString(R.string.screen_title_6));
        screenTitle.setVisibility(View.VISIBLE);

        if (autoCrop) {
            View btnCropLayout6 = findViewById(R.id.btnCropLayout6);
            btnCropLayout6.setVisibility(View.VISIBLE);
        }

        View btnSaveDraftLayout6 = findViewById(R.id.btnSaveDraftLayout6);
        btnSaveDraftLayout6.setVisibility(View.VISIBLE);

        View btnCreateLayout6 = findViewById(R.id.btnCreateLayout6);
        btnCreateLayout6.setVisibility(View.VISIBLE);

        View msgLayout6 = findViewById(R.id.msgLayout6);
        msgLayout6.setVisibility(View.VISIBLE);

        // 文言中の "%s" をアイコン画像に置き換える
        String str = getString(R.string.message_6_sizeset);
        final SpannableString sizeSetMessage = new SpannableString(str);

        Drawable d = null;
        // A missing or unreadable asset leaves d null, and the message stays as plain text.
        try (InputStream inputStream = getAssets().open("download.png")) {
            final Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            d = new BitmapDrawable(getResources(), bmp);
            d.setBounds(0, 0, 50, 50);
        } catch (IOException e) {
        }

        if (d != null) {
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // indexOf finds the first %s, and the span covers its two characters.
            int start = str.indexOf("%s");
            sizeSetMessage.setSpan(span, start, start+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView label6 = (TextView) findViewById(R.id.label6);
        label6.setText(sizeSetMessage);

        // The print-size button text is refreshed on every visit.
        updateSizeText();

        // 現在の画面を退避
        currentGamen = 6;
        gamenStack.push(currentGamen);

    };

    /**
     * Save screen, with the print guide and the remove-ads panel.
     */
    public void showScreen7() {
        final CustomRelativeLayout currentScreen = findViewById(R.id.bannerLayout);
        currentScreen.setScreenId("g07");

        logSelectContent("g07_load", "g07_load", "screen");

        DebugLog.log(sessionId + " gamen7");

        logGamenStack();

        ImageUtils.appendLog( sessionId + " gamen7\n");

        resetViewVisibility();
        for (int id : new int[]{2131230866, 2131231205}) findViewById(id).setVisibility(View.VISIBLE);

        View printGuideLayout7 = findViewById(R.id.printGuideLayout7);
        printGuideLayout7.setVisibility(View.VISIBLE);

        View adRemoveD = findViewById(R.id.adRemoveD);
        adRemoveD.setVisibility(View.VISIBLE);

        // 現在の画面を退避
        currentGamen = 7;
        gamenStack.push(currentGamen);

    };

    public native int e(int p0);

    public native int g(int p0);

    public native int i(int p0);

    /**
     * Called by applySegmentationMask with the mask buffer and the bitmap it allocated.
     */
    public native void setSegmentationResult(ByteBuffer p0, Bitmap p1);

    /**
     * Writes the print sheet as a JPEG off the UI thread, then shows screen 8 with a success
     * snackbar. A failure hides the progress view and shows a dialog.
     */
    class SaveImageRunnable implements Runnable {
        Bitmap bitmap;
        Uri destUri;
        String displayName;
        File outputFile;

        SaveImageRunnable(Bitmap bitmap, File outputFile){
            this.bitmap=bitmap;
            this.outputFile=outputFile;
        }

        SaveImageRunnable(Bitmap bitmap, Uri destUri, String displayName){
            this.bitmap=bitmap;
            this.destUri=destUri;
            this.displayName=displayName;
        }

        @Override
        public void run(){
            try {
                DebugLog.log("savePicture run start");

                // With storage access the bytes go to destUri through the ContentResolver, and
                // outputFile is unused. Otherwise destUri and displayName go unused and the file is
                // written directly and then scanned. Each constructor fills only the fields its
                // branch reads.
                if (ImageUtils.hasStorageAccess()) {
                    ContentResolver resolver = getContentResolver();
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(destUri, "w", null);
                    ByteArrayOutputStream mem = new ByteArrayOutputStream();

                    // Quality 100, compressed fully into memory before any file is opened for
                    // writing.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                    byte[] bytes = mem.toByteArray();

                    mem.close();

                    // Closing the stream also closes pfd.
                    try (FileOutputStream fos = new ParcelFileDescriptor.AutoCloseOutputStream(pfd)) {
                        // ImageUtils.writeHeaderField is given 500, the sheet's pixels per inch.
                        ImageUtils.writeHeaderField(bytes, 500);

                        fos.write(bytes);
                        fos.flush();
                        // sync forces the bytes to disk before the row is published.
                        fos.getFD().sync();
                    }

                    // 処理中のファイルを公開
                    ContentValues values2 = new ContentValues();
                    // Clearing IS_PENDING publishes the row so other apps can see the image.
                    values2.put(MediaStore.Images.Media.IS_PENDING, 0);

                    resolver.update(destUri, values2, null, null);

                    // 保存先URIを記録
                    lastUri = destUri;
                    SharedPreferences prefs = getSharedPreferences("DataSave", MODE_PRIVATE); // データの保存.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mSavedPictureUri", lastUri.toString());
                    editor.commit();

                } else {
                    ByteArrayOutputStream mem = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                    byte[] bytes = mem.toByteArray();

                    mem.close();

                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        ImageUtils.writeHeaderField(bytes, 500);

                        fos.write(bytes);
                        fos.flush();
                        fos.getFD().sync();
                    }

                    // URIはスキャン完了時に記録
                    lastUri = null;
                    // The scan is delayed 1 s on the worker thread, then MediaScanTask runs it on
                    // the UI thread and records the URI.
                    workerHandler.postDelayed(
                        new MainActivity.MediaScanTask(
                                new String[]{outputFile.getAbsolutePath()},
                                new String[]{"image/jpeg"},
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        DebugLog.log("onScanCompleted " + path + " " + uri.toString());
                                        lastUri = uri;
                                        SharedPreferences prefs = getSharedPreferences("DataSave", MODE_PRIVATE); // データの保存.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("mSavedPictureUri", lastUri.toString());
                                        editor.commit();
                                    }
                                }
                        )
                        , 1000
                    );
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("savePicture mUIhandler run start");

                        findViewById(R.id.progressLayout).setVisibility(View.GONE);

                        showGamen8();

                        final Snackbar snackbar = Snackbar.make(
                                (CoordinatorLayout) findViewById(R.id.coordinatorLayout), R.string.message_save_success, Snackbar.LENGTH_INDEFINITE);
                        snackbar.setActionTextColor(Color.YELLOW);
                        long currentDate = new Date().getTime();

                        DebugLog.log("check1", "betweenSeconds "+ImageUtils.secondsBetween(lastAdShowTime,currentDate));

                        // 経過秒数に応じて表示時間を切り替える
                        if (ImageUtils.secondsBetween(lastAdShowTime,currentDate) > 3) {
                            snackbar.setDuration(12000);
                        } else {
                            snackbar.setDuration(20000);
                        }

                        snackbar.setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });

                        TextView textView = (TextView)snackbar.getView()
                                .findViewById(R.id.snackbar_text);
                        textView.setMaxLines(5);
                        snackbar.show();

                        DebugLog.log("savePicture mUIhandler run end");
                    }
                });

                DebugLog.log("savePicture run end");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        findViewById(R.id.progressLayout).setVisibility(View.GONE);

                        // 保存に失敗しました
                        new AlertDialog.Builder(MainActivity.this)
                                .setPositiveButton(R.string.ok, null) // 何もしない
                                .setMessage(R.string.save_failure).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.progressLayout).setVisibility(View.GONE);

                        // 保存に失敗しました
                        new AlertDialog.Builder(MainActivity.this)
                                .setPositiveButton(R.string.ok, null) // 何もしない
                                .setMessage(R.string.save_error).show();
                    }
                });
            }
        }
    }

    /**
     * Saves one stored ID photo at a chosen pixel size: the 19 px margin is trimmed, the photo
     * scaled to the width and height from DataSave, and the file written with the item's dpi.
     * Nothing happens while any of the three keys is missing.
     */
    class SaveIdPhotoRunnable implements Runnable {
        Uri uri;
        String displayName;
        File outputFile;

        SaveIdPhotoRunnable(File outputFile){
            this.outputFile=outputFile;
        }

        SaveIdPhotoRunnable(Uri uri, String displayName){
            this.uri=uri;
            this.displayName=displayName;
        }

        @Override
        public void run(){
            try {
                final SharedPreferences prefs = getSharedPreferences("DataSave",Context.MODE_PRIVATE);

                int imageItemPosition = prefs.getInt("mSavePhotoPosition", -1);
                int sizePxWidth = prefs.getInt("mSavePhotoSizePxWidth", -1);
                int sizePxHeight = prefs.getInt("mSavePhotoSizePxHeight", -1);

                if (imageItemPosition != -1 && sizePxWidth != -1 && sizePxHeight != -1) {
                    ImageStorage.ImageItem imageItem = imageStorage.getItem(imageItemPosition);
                    Size sizePx = imageItem.sizePx;
                    Bitmap editedBmp = imageStorage.loadBitmap(imageItemPosition);

                    Bitmap guideBitmap = editedBmp;

                    // Grayscale items are converted before cropping, as on the sheet.
                    if (imageItem.colorScale == 2) {
                        guideBitmap =  imageStorage.toGrayscale(editedBmp);
                    }

                    // 周囲19pxを切り取り、指定サイズに拡大縮小
                    int borderWidthPx = 19;
                    int cropWidth = (int)(sizePx.getWidth()-borderWidthPx*2);
                    int cropHeight = (int)(sizePx.getHeight()-borderWidthPx*2);

                    Bitmap croppedBitmap = Bitmap.createBitmap(
                            guideBitmap,
                            (int)borderWidthPx,
                            (int)borderWidthPx,
                            cropWidth,
                            cropHeight
                    );

                    // The scale is free-form; for example, a 600x800 trim saved as 300x400 halves
                    // both sides.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                            croppedBitmap, sizePxWidth, sizePxHeight, true);

                    if (ImageUtils.hasStorageAccess()) {
                        ContentResolver resolver = getContentResolver();
                        ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);
                        ByteArrayOutputStream mem = new ByteArrayOutputStream();
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                        byte[] bytes = mem.toByteArray();
                        mem.close();
                        // Closing the stream also closes pfd.
                        try (FileOutputStream fos = new ParcelFileDescriptor.AutoCloseOutputStream(pfd)) {
                            // The header gets the item's own dpi rather than 500.
                            ImageUtils.writeHeaderField(bytes, imageItem.dpi);

                            fos.write(bytes);
                            fos.flush();
                            fos.getFD().sync();
                        }

                        // 処理中のファイルを公開
                        ContentValues values2 = new ContentValues();
                        values2.put(MediaStore.Images.Media.IS_PENDING, 0);

                        resolver.update(uri, values2, null, null);
                    } else {

                        ByteArrayOutputStream mem = new ByteArrayOutputStream();
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                        byte[] bytes = mem.toByteArray();
                        mem.close();
                        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                            ImageUtils.writeHeaderField(bytes, imageItem.dpi);

                            fos.write(bytes);
                            fos.flush();
                            fos.getFD().sync();
                        }
                        // The scan uses the logging-only listener, so lastUri is not changed by
                        // this save.
                        workerHandler.postDelayed(
                            new MainActivity.MediaScanTask(
                                    new String[]{outputFile.getAbsolutePath()},
                                    new String[]{"image/jpeg"}),
                        1000);
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Drops screen 10 and the screen under it before showScreen6 pushes 6.
                            if (gamenStack.size() >= 2) {
                                // 前の2つの画面を捨てる
                                gamenStack.pop();
                                gamenStack.pop();
                            }

                            showScreen6();

                            final Snackbar snackbar = Snackbar.make(
                                    (CoordinatorLayout) findViewById(R.id.coordinatorLayout), R.string.message_save_success, Snackbar.LENGTH_INDEFINITE);
                            long currentDate = new Date().getTime();

                            DebugLog.log("check1", "betweenSeconds "+ImageUtils.secondsBetween(lastAdShowTime,currentDate));

                            // 経過秒数に応じて表示時間を切り替える
                            if (ImageUtils.secondsBetween(lastAdShowTime,currentDate) > 3) {
                                snackbar.setDuration(12000);
                            } else {
                                snackbar.setDuration(20000);
                            }

                            snackbar.setActionTextColor(Color.YELLOW);

                            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });

                            TextView textView = (TextView)snackbar.getView()
                                    .findViewById(R.id.snackbar_text);

                            textView.setMaxLines(5);
                            snackbar.show();
                        }
                    });

                    // The keys are removed after a successful write, so the same request cannot
                    // run twice.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("mSavePhotoPosition");
                    editor.remove("mSavePhotoSizePxWidth");
                    editor.remove("mSavePhotoSizePxHeight");
                    editor.apply();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 保存に失敗しました
                        new AlertDialog.Builder(MainActivity.this)
                                .setPositiveButton(R.string.ok, null) // 何もしない
                                .setMessage(R.string.save_failure).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 保存に失敗しました
                        new AlertDialog.Builder(MainActivity.this)
                                .setPositiveButton(R.string.ok, null) // 何もしない
                                .setMessage(R.string.save_error).show();
                    }
                });
            }
        }
    }

    /**
     * Runs the media scan on the UI thread through uiHandler. The two-argument constructor
     * supplies a listener that only logs.
     */
    class MediaScanTask implements Runnable {
        private String[] paths;
        private String[] mimeTypes;
        private MediaScannerConnection.OnScanCompletedListener scanListener;

        MediaScanTask(String[] paths,  String[] mimeTypes) {
            this.paths=paths;
            this.mimeTypes=mimeTypes;
            this.scanListener = new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    DebugLog.log("onScanCompleted " + path + " " + uri.toString());
                }
            };
        }

        MediaScanTask(String[] paths,  String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener scanListener) {
            this.paths=paths;
            this.mimeTypes=mimeTypes;
            this.scanListener=scanListener;
        }

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaScannerConnection.scanFile(
                            MainActivity.this,
                            paths,
                            mimeTypes,
                            scanListener
                    );
                }
            });


        }
    }





    /**
     * Writes a Size as an object with mHeight and mWidth.
     */
    private class SizeSerializer implements JsonSerializer<Size> {

        @Override
        public JsonElement serialize(Size src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj=new JsonObject();
            obj.addProperty("mHeight", src.getHeight());
            obj.addProperty("mWidth", src.getWidth());
            return obj;
        }
    }

    /**
     * Reads the same names; a missing part becomes 0, and anything other than an object becomes
     * 0x0.
     */
    private class SizeDeserializer implements JsonDeserializer<Size> {
        @Override
        public Size deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            if(json.isJsonObject()) {
                JsonObject obj = json.getAsJsonObject();
                JsonElement mHeightObj = obj.get("mHeight");
                int height = mHeightObj != null ? mHeightObj.getAsInt() : 0;
                JsonElement mWidthObj = obj.get("mWidth");
                int width = mWidthObj != null ? mWidthObj.getAsInt() : 0;

                return new Size(width, height);
            } else {
                return new Size(0, 0);
            }
        }
    }

    /**
     * Writes a SizeF with the same mHeight and mWidth names as Size.
     */
    private class SizeFSerializer implements JsonSerializer<SizeF> {

        @Override
        public JsonElement serialize(SizeF src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj=new JsonObject();
            obj.addProperty("mHeight", src.getHeight());
            obj.addProperty("mWidth", src.getWidth());
            return obj;
        }
    }

    /**
     * Reads a SizeF the same way; missing parts and non-objects become 0.0.
     */
    private class SizeFDeserializer implements JsonDeserializer<SizeF> {
        @Override
        public SizeF deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            if(json.isJsonObject()) {
                JsonObject obj = json.getAsJsonObject();
                JsonElement mHeightObj = obj.get("mHeight");
                float height = mHeightObj != null ? mHeightObj.getAsFloat() : 0.0f;
                JsonElement mWidthObj = obj.get("mWidth");
                float width = mWidthObj != null ? mWidthObj.getAsFloat() : 0.0f;

                return new SizeF(width, height);
            } else {
                return new SizeF(0.0f, 0.0f);
            }
        }
    }


}
