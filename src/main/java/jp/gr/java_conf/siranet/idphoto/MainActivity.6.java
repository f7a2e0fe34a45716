package jp.gr.java_conf.siranet.idphoto;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the numbered screens, keeping the current screen ID and a stack of visited ones, and
 * carries work state across recreation through the instance bundle and shared preferences.
 */
public class MainActivity extends CustomActivity {

    private FirebaseAnalytics firebaseAnalytics;

    private NativeAd nativeAd = null;
    private NativeAd nativeAdScreen8 = null;
    private m1.a_2 interstitialAd;

    /**
     * One thread, so queued state saves run one at a time in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private long sessionId;

    /**
     * Reads and writes both the saved history items and the screen stack; changing the adapters or
     * the date format breaks reading JSON already stored in preferences.
     */
    private Gson gson2 = new GsonBuilder()
            .registerTypeAdapter(Size.class, new SizeSerializer())
            .registerTypeAdapter(Size.class, new SizeDeserializer())
            .registerTypeAdapter(SizeF.class, new SizeFSerializer())
            .registerTypeAdapter(SizeF.class, new SizeFDeserializer())
            .setDateFormat("yyyy/MM/dd HH:mm:ss")
            .create();      /** 現在の画面ID */
    /**
     * 0 until a screen is shown; each showGamen method sets its own ID and pushes it onto
     * gamenStack.
     */
    int currentGamen = 0;
    Deque<Integer> gamenStack = new ArrayDeque();
    boolean isReady = false;

    // 外部ストレージ書き込み権限の状態 (mPermissonExternalStorage)
    private int cropMode;
    /** 検出した顔領域 */
    private RectF cropRect = new RectF();

    Uri imageUri;
    AdViewHelper adHelper;

    Handler uiHandler;   // UI 更新用のハンドラ
    Handler workerHandler;   // レイアウト生成用のハンドラ

    int backgroundColor;                             /** 背景色 */

    SizeF idPhotoSizeMm;
    Size idPhotoSizePx;
    SizeF printPhotoSizeMm;
    Size canvasSize;
    Size previewSize;
    int gamenIndex;
    float baseScale;
    float displayScale;
    ImageStorage imageStorage;
    float brightness;
    float contrastScale;
    ArrayList<SizeF> backgroundList;
    ArrayList<String> nameList;
    int maskViewWidth = 0;
    int maskViewHeight = 0;
    boolean checkboxChecked = false;
    int brushSize = 0;
    private Uri eraseBitmapUri;
    private Uri orgBitmapUri;
    private boolean resultShown = false;

    private long lastAdShowTime = 0L;

    /**
     * Launchers are registered at field initialization because registration must happen before the
     * activity is started.
     */
    ActivityResultLauncher makeupLauncher = registerForActivityResult(new e.f_2(), result -> onMakeupResult(this, (ActivityResult) result));
    ActivityResultLauncher eraseLauncher = registerForActivityResult(new e.f_2(), result -> onEraseResult(this, (ActivityResult) result));

    @Override
    protected void onDestroy() {
        DebugLog.log(sessionId + " MainActivity onDestroy");
        ImageUtils.appendLog(sessionId + " MainActivity onDestroy\n");
        if (nativeAd != null) nativeAd.destroy();
        if (nativeAdScreen8 != null) nativeAdScreen8.destroy();
        super.onDestroy();
        // shutdown() lets already queued save tasks finish; it only refuses new ones.
        if (executor != null && executor.isShutdown() == false) {
            executor.shutdown();
        }
    }

    @Override
    protected void onPause() {
        DebugLog.log(sessionId + " MainActivity onPause");
        ImageUtils.appendLog(sessionId + " MainActivity onPause" + "\n");
        super.onPause();

        // commit() writes synchronously, so the values are on disk before the activity can be
        // killed while paused.
        SharedPreferences save = getSharedPreferences("DataSave", MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();

        DebugLog.log("mImageStorage " + gson2.toJson(adHelper.imageStorage.items));
        editor.putString("imageItems", gson2.toJson(adHelper.imageStorage.items));
        editor.putBoolean("mShowPhisingWarning", storage.mShowPhisingWarning);

        editor.putInt("mBackgroundColorARGB", backgroundColor);
        editor.putInt("AdCompany", storage.AdCompany);

        editor.commit();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Assumes permissions and grantResults have the same length.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            // The dialog appears only for a refused write permission while
                            // cropMode is positive; every other result decrements cropMode.
                            if (grantResult != PackageManager.PERMISSION_GRANTED && cropMode > 0) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .k(R.string.ok, null)
                                        .g(getResources().getString(R.string.rationale_strage))
                                        .o();
                                ImageUtils.appendLog("WRITE_EXTERNAL_STORAGE is denied" + "\n");
                            } else {
                                --cropMode;
                                DebugLog.log("mPermissonExternalStorage " + cropMode);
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

    boolean destroyed = false;

    @Override
    protected void onRestoreInstanceState(Bundle intState) {
        final String TAG = "onRestoreInstanceState";

        DebugLog.log(sessionId + " " + TAG + " start");
        ImageUtils.appendLog(sessionId + " MainActivity onRestoreInstanceState" + "\n");
        // Stays true only when a saved work request ID leads to observing the worker; the early
        // return below clears it.
        destroyed = true;
        // 復帰処理
        sessionId = intState.getLong("mId");
        gamenIndex = intState.getInt("mSavePhotoPosition");
        // Bundle.getInt gives 0 for a missing key, so when previewSize was null at save time it
        // comes back as 0x0, not null.
        int Width = intState.getInt("mSavePhotoSizePxWidth");
        int height = intState.getInt("mSavePhotoSizePxHeight");
        previewSize = new Size(Width, height);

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

        // The views may not be inflated yet, so their state is applied only when they are found.
        MaskView maskview = (MaskView) findViewById(R.id.mask_view);
        if (maskview != null) {
            maskview.setDispPerActual(intState.getFloat("maskViewDispPerActual"));
            maskview.setIdPhotoSizePx(intState.getSize("maskViewIdPhotoSizePx"));
            maskview.setIdPhotoRectF(ImageUtils.getRectF(intState, "maskViewIdPhotoRectF"));
        }

        brightness = intState.getFloat("mBrightnessScale");
        contrastScale = intState.getFloat("mContrastScale");

        SeekBar brightnessBar = (SeekBar) findViewById(R.id.brightness);
        if (brightnessBar != null) {
            // Progress is brightness*100+50, so 0 maps to 50 and 0.2 maps to 70; keep this in step
            // with the code that turns progress back into brightness.
            brightnessBar.setProgress((int) (brightness * 100 + 50));
        }
        SeekBar contrastBar = (SeekBar) findViewById(R.id.contrast);
        if (contrastBar != null) {
            // Progress is contrastScale*125+50, so 0 maps to 50 and 0.4 maps to 100.
            contrastBar.setProgress((int) (contrastScale * 125 + 50));
        }

        checkboxChecked = intState.getBoolean("mOnlyPhoto");
        // Read under the key "mFinishLayout" to match the save side; keys pair by string, not by
        // field name.
        brushSize = intState.getInt("mFinishLayout");
        String orgUriPath = intState.getString("mOrgBitmapUri");
        orgBitmapUri = orgUriPath != null ? Uri.parse(orgUriPath) : null;
        String eraseUriPath = intState.getString("mEraseBitmapUri");
        eraseBitmapUri = eraseUriPath != null ? Uri.parse(eraseUriPath) : null;

        super.onRestoreInstanceState(intState);

        resultShown = intState.getBoolean("mIsSegmentated");
        String json = intState.getString("mGamenStack");
        if (json != null) {
            // A stored JSON "null" deserializes to null, so both null cases fall back to an empty
            // stack.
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
        // No saved request ID means there is nothing to observe, and the method returns without
        // the end log.
        if (requestIdStr == null) {
            destroyed = false;
            return;
        }
        // A malformed stored ID makes UUID.fromString throw IllegalArgumentException.
        UUID requestId = UUID.fromString(requestIdStr);

        // The observer is tied to this activity's lifecycle and gets the raw input URI string,
        // which may be null, along with the whole restored bundle.
        WorkManager.getInstance(this)
                .getWorkInfoByIdLiveData(requestId)
                .observe(this, new WorkStateObserver(this, requestId, saveUriPath, intState));

        DebugLog.log(TAG + " end");
    }

    @Override
    protected void onResume() {
        DebugLog.log(sessionId + " MainActivity onResume");
        ImageUtils.appendLog(sessionId + " MainActivity onResume" + "\n");        super.onResume();

        // The app-open ad is not resumed on screens 11 and 12.
        if (currentGamen != 11 && currentGamen != 12) {
            resumeAppOpenAd();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        final String TAG = "onSaveInstanceState";


        // 復帰時に作業状態を監視するため、BitmapSavingWorker の要求 ID を保存する
        DebugLog.log(sessionId + " " + TAG);
        ImageUtils.appendLog(sessionId + " MainActivity onSaveInstanceState" + "\n");
        super.onSaveInstanceState(outState);


        // A new request ID is stored on every save, and the same request is passed to
        // saveInstanceState on the executor, so the restored activity watches the work started by
        // this save.
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BitmapSavingWorker.class).build();
        UUID requestId = request.getId();
        outState.putString("workRequestId", requestId.toString());
        outState.putLong("mId", sessionId);
        // The key is omitted for a null URI, and restore reads a missing key as null.
        if (imageUri != null) {
            outState.putString("mInputUri", imageUri.toString());
        }

        // ビューの位置関係の保存
        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        if (photoView != null) {
            Matrix matrix = photoView.getPhotoViewMatrix();
            if (matrix != null) {
                ImageUtils.putMatrix(outState, "photoViewMatrix", matrix);
            }
        }
        MaskView maskview = (MaskView) findViewById(R.id.mask_view);
        if (maskview != null) {
            outState.putFloat("maskViewDispPerActual", maskview.getDispPerActual());
            outState.putSize("maskViewIdPhotoSizePx", maskview.getIdPhoteSizePx());
            ImageUtils.putRectF(outState, "maskViewIdPhotoRectF", maskview.getIdPhotoRectF());
        }
        outState.putInt("mMaskViewWidthSize", maskViewWidth);
        outState.putInt("mMaskViewHeightSize", maskViewHeight);

        // 選択結果画面の状態の保存
        ResultView resultView = (ResultView) findViewById(R.id.preview_view);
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
        outState.putInt("mSavePhotoPosition", gamenIndex);
        // Width and height are written only for a non-null previewSize; restore then reads both as
        // 0.
        if (previewSize != null) {
            outState.putInt("mSavePhotoSizePxWidth", previewSize.getWidth());
            outState.putInt("mSavePhotoSizePxHeight", previewSize.getHeight());
        }
        ImageUtils.putRectF(outState, "mDetectedFaceRectF", cropRect);

        outState.putString("mGamenStack", gson2.toJson(gamenStack));

        outState.putBoolean("mOnlyPhoto", checkboxChecked);
        outState.putInt("mFinishLayout", brushSize);
        // Null URIs are stored as null strings and restored as null.
        outState.putString("mOrgBitmapUri", orgBitmapUri != null ? orgBitmapUri.toString() : null);
        outState.putString("mEraseBitmapUri", eraseBitmapUri != null ? eraseBitmapUri.toString() : null);
        outState.putBoolean("mIsSegmentated", resultShown);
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
     * Each argument gets "D" appended; the first goes to ITEM_ID and the second to ITEM_NAME, so
     * ("x","y","screen") logs "xD", "yD", "screenD".
     */
    protected void logSelectContent(String a, String b, String c) {
        String name = a + "D";
        String id = b + "D";
        String type = c + "D";
        // Nothing is logged while analytics is not set.
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public void updateSizeText() {
        String sizeName = "";
        // Sizes match in either orientation with exact float equality; the first match wins and
        // nameList is indexed in parallel with backgroundList.
        for (int j = 0; j < backgroundList.size(); j++) {
            if (
                    (printPhotoSizeMm.getHeight() == backgroundList.get(j).getHeight() && printPhotoSizeMm.getWidth() == backgroundList.get(j).getWidth()) ||
                            (printPhotoSizeMm.getHeight() == backgroundList.get(j).getWidth() && printPhotoSizeMm.getWidth() == backgroundList.get(j).getHeight())
            ) {
                sizeName = nameList.get(j) + "\n";
                break;
            }
        }
        float height = printPhotoSizeMm.getHeight();
        float width = printPhotoSizeMm.getWidth();
        // Values with a fraction under 0.01 print as integers: 45.0 gives "45", 35.5 stays "35.5",
        // and 45.005 also gives "45".
        String text = sizeName + (height % 1 < 0.01F ? ("" + (int) height) : ("" + height)) + getString(R.string.milimeter) + "\n"
                + "x" + "\n"
                + (width % 1 < 0.01F ? ("" + (int) width) : ("" + width)) + getString(R.string.milimeter);
        ((Button) findViewById(R.id.set_size_button)).setAllCaps(false);
        ((Button) findViewById(R.id.set_size_button)).setText(text);
    }

    public void showGamen1() {

        ((CustomRelativeLayout) findViewById(R.id.main)).setScreenId("g01");

        DebugLog.log(sessionId + " gamen1 mImageStorage.imageItems.size() " + imageStorage.items.size());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen1 mImageStorage.imageItems.size() " + imageStorage.items.size() + "\n");
        resetViewVisibility();
        ((TextView) findViewById(R.id.progress_message)).setText(getString(R.string.description_input));
        ((TextView) findViewById(R.id.progress_message)).setVisibility(View.VISIBLE);

        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);

        findViewById(R.id.ads_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.navi_frame_menu).setVisibility(View.VISIBLE);
        // Without a loaded image the input prompt is shown instead of the size button.
        if (photoView.image != null) {
            findViewById(R.id.navi_size_button).setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.navi_input_photo).setVisibility(View.VISIBLE);
        }

        // The history menu is shown only when stored items exist.
        if (imageStorage.getCount() > 0) {
            findViewById(R.id.navi_history_menu).setVisibility(View.VISIBLE);
        }

        if (storage.mShowPhisingWarning) {
            findViewById(R.id.navi_menu).setVisibility(View.VISIBLE);
        }

        currentGamen = 1;
        gamenStack.push(currentGamen);
    }

    public void prepareBoxing(Callback callback) {
        findViewById(R.id.navi_progress).setVisibility(View.VISIBLE);
        // createLayoutSheet runs on the worker handler, and view updates are posted back to
        // uiHandler.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Boxing boxing = createLayoutSheet();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.navi_progress).setVisibility(View.GONE);
                            PrintPhotoView printPhotoView = (PrintPhotoView) findViewById(R.id.print_view);
                            printPhotoView.setImageBitmap(boxing.bitmap);
                            printPhotoView.invalidate();

                            // The callback runs only on success.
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

    public void showGamen10() {
        ((CustomRelativeLayout) findViewById(R.id.main)).setScreenId("g10");
        DebugLog.log(sessionId + " gamen10");
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen10" + "\n");
        findViewById(R.id.navi_editing).setVisibility(View.VISIBLE);

        ((EditText) findViewById(R.id.input_with_value)).setText(String.valueOf(previewSize.getHeight()));
        ((EditText) findViewById(R.id.input_height_value)).setText(String.valueOf(previewSize.getWidth()));
        currentGamen = 10;
        gamenStack.push(currentGamen);
    }

    public void showInterstitialAd() {
        DebugLog.log("showInterstitialAd");
        // lastAdShowTime is updated only on the AdMob path, and only when an interstitial is held.
        if (storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            if (interstitialAd != null) {
                logSelectContent("showInterstitialAd", "showInterstitialAd", "screen");
                interstitialAd.e(this);
                lastAdShowTime = new Date().getTime();
            }
        } else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            showUnityAd();
        }
    }

    private interface Callback {
        void call();
    }
}
