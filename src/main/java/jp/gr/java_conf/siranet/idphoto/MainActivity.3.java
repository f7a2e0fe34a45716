package jp.gr.java_conf.siranet.idphoto;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.util.Size;
import android.util.SizeF;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends CustomActivity {

    private InterstitialAd interstitialAd;
    private AdRequest.Builder adRequestBuilder;
    SizeF photoSize;
    Size canvasSize;
    int gamenIndex;
    ImageStorage imageStorage;
    Bitmap originalBitmap;
    private ConsentInformation consentInfo;
    Bitmap editedBitmap;
    private long sessionId;
    ArrayList backgroundList;
    ArrayList nameList;
    Handler uiHandler;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is the width in px of the border that carries the cut marks.
     */
    int borderWidth = 7;
    private RectF cropRect = new RectF();
    private double faceTilt = 0;
    private int layoutMode = 0;
    boolean checkboxChecked = false;
    int brushSize = 0;
    private int settingCount = 24;
    private boolean thisTimeFirst = true;
    private boolean nextTimeResume = false;
    private boolean canRequestAds = false;
    private boolean adsEnabled = true;
    private boolean adPending = false;
    private boolean isLoading = false;
    private boolean isExporting = false;
    ActivityResultLauncher cameraLauncher = registerForActivityResult(new e.f_2(),
            result -> onCameraResult(this, (ActivityResult) result));

    public void showConsentIfRequired() {
        int consentStatus = consentInfo.getConsentStatus();
        new StringBuilder().append("consentStatus ").append(consentStatus);
        // Every status other than REQUIRED goes straight to initAds.
        if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            initAds();
        } else if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            // 同意フォームが用意できていれば表示し、閉じられたら状態を確認し直す
            if (consentInfo.b()) {
                UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

                        consentForm.show(
                                MainActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError loadAndShowError) {
                                        if (loadAndShowError != null) {
                                            new StringBuilder().append("onConsentFormDismissed ").append(loadAndShowError.a());
                                        }
                                        // The status is read again after the form closes. While it
                                        // stays REQUIRED the form is shown again; otherwise the
                                        // call ends in initAds.
                                        showConsentIfRequired();
                                    }
                                });
                    }
                }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadAndShowError) {
                        new StringBuilder().append("onConsentFormLoadFailure ").append(loadAndShowError.a());
                        // Ads are still initialised when the form cannot be loaded.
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

    public void loadInterstitialAd() {
        DebugLog.log("loadInterstitialAd");
        InterstitialAd.load(this, Utils.getInterstitialAdUnitId(this, getAdUnitIndex()), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    // インタースティシャル広告をクリックしたときに呼び出されます。
                    @Override
                    public void onAdClicked() {
                        DebugLog.logWithTag("check1", "loadInterstitialAd onAdClicked");
                        // Called here because a click takes the user out of the app;
                        // openStoreListing does the same before starting the store intent.
                        pauseAppOpenAd();
                    }

                    // インタースティシャル広告が閉じられたときに呼び出されます。
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        // Both showing and dismissing start a new load, so a fresh ad is requested
                        // as soon as one is used.
                        loadInterstitialAd();
                    }

                    // インタースティシャル広告の表示に失敗したときに呼び出されます。
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        int errorCode = adError.getCode();
                        // Codes 1 to 3 start a new load. Code 4 only logs, and any other code
                        // leaves interstitialAd null until loadInterstitialAd is called again.
                        switch (errorCode) {
                            case 1:
                            case 2:
                            case 3:
                            {
                                loadInterstitialAd();
                                break;
                            }
                            case 4:
                                DebugLog.logWithTag("check1", "ERROR_CODE_MEDIATION_SHOW_ERROR " + adError.a().toString());
                                break;
                        }
                    }

                    // インタースティシャル広告を表示したときに呼び出されます。
                    @Override
                    public void onAdShowedFullScreenContent() {
                        loadInterstitialAd();
                    }
                });
            }
        });
    }

// Unity Adsのインタースティシャル広告をロードするメソッド
    public void loadUnityInterstitial() {
        // Cleared before loading so that an earlier success does not count. Only
        // onUnityAdsAdLoaded sets it to true.
        adPending = false;

        UnityAds.load(getString(R.string.interstitial_id_unity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                new StringBuilder().append("onUnityAdsAdLoaded ").append(placementId);
                adPending = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                new StringBuilder().append("onUnityAdsFailedToLoad ").append(message);
                adPending = false;
            }
        });
    }

    public void loadUnityBanner2() {
        UnityAds.load(getString(R.string.banner_id2), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isLoading = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isLoading = false;
            }
        });
    }

    public Boxing createLayoutSheet() {
        Boxing layout = buildLayout(canvasSize.getWidth(), canvasSize.getHeight());

        Bitmap sheet = Bitmap.createBitmap(layout.size.getWidth(), layout.size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        Matrix m = new Matrix();
        Paint p = new Paint();
        p.setColor(Color.argb(255, 255, 255, 255));
        p.setStrokeWidth(0);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // The sheet is filled white first, so areas without photos print white.
        canvas.drawRect(0, 0, layout.size.getWidth(), layout.size.getHeight(), p);
        // Only placed items are drawn. Photos that did not fit are left off the sheet.
        for (Boxing.Item item : layout.items) {
            if (item.placed) {
                Bitmap b = createPhotoBitmap(item.index);
                canvas.drawBitmap(b, item.rect.left, item.rect.top, p);
            }
        }


        // Add photo height, width on canvas
        if(checkboxChecked == false) {
            p.setStrokeWidth(1);
            p.setTextSize(33.333332f);
            Paint.FontMetrics fm = p.getFontMetrics();

            String modelName = "";
            // backgroundList and nameList are read at the same index. photoSize matches an entry
            // in either orientation, and only the first match is used. With no match the label
            // shows the size alone.
            for (int i = 0 ; i < backgroundList.size() ; i++) {
                if (
                        ((photoSize.getHeight() == ((SizeF)backgroundList.get(i)).getHeight() &&
                        photoSize.getWidth() == ((SizeF)backgroundList.get(i)).getWidth())) ||
                        ((photoSize.getHeight() == ((SizeF)backgroundList.get(i)).getWidth() &&
                        photoSize.getWidth() == ((SizeF)backgroundList.get(i)).getHeight()))
                ) {
                    // For right-to-left languages a right-to-left mark goes in front of each part,
                    // so the name and numbers keep their intended order.
                    modelName += (Utils.isRtlLanguage(Utils.getLanguage(this)) ?  "\u200F" : "") +  (String)nameList.get(i) + " ";
                    break;
                }
            }

            float height = (float)photoSize.getHeight();
            float width = (float)photoSize.getWidth();

            // 整数のサイズは小数点なしで表示する
            String text = modelName + (Utils.isRtlLanguage(Utils.getLanguage(this)) ?  "\u200F" : "") +
                    ((height % 1f < 0.01f) ? "" + (int)height : "" + height) +
                    " x " + (Utils.isRtlLanguage(Utils.getLanguage(this)) ?  "\u200F" : "") +
                    ((width % 1f < 0.01f) ? "" + (int)width : "" + width) +
                    getString(R.string.unit_mm);

            float th_text = fm.descent - fm.ascent;
            float tw = p.measureText(text);

            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(Color.BLACK);

            // The baseline is height - (descent - ascent) - ascent, so the descent ends exactly at
            // the bottom edge. The right end of the text sits 19 px from the right edge.
            canvas.drawText(text, sheet.getWidth() - tw - 19f, sheet.getHeight() - th_text - fm.ascent, p);
        }

        layout.bitmap = sheet;
        return layout;
    }

    // ステップ2: 画像をリサイズし、カットし、枠線を付けた Bitmap を作る
    public Bitmap createPhotoBitmap(int id) {
        ImageStorage.ImageItem item = imageStorage.getItem(id);

        Bitmap b = imageStorage.loadBitmap(id);

        // グレースケール加工を施す
        if (item.colorScale == 2) {
            b = imageStorage.toGrayscale(b);
        }

        int dpi = item.dpi;
        if (dpi != 500) {
            // Every image is brought to 500 dpi. For example, dpi 250 gives scale 2, and a 300 x
            // 400 bitmap becomes 600 x 800. The int casts drop any fraction.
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

        if (checkboxChecked == true) {
            // 余白を切り落とし、四隅に黒いカットマークを付ける
            if (brushSize == 2) {
                // The bitmap carries a 19 px margin on each side, so 38 px come off each
                // dimension. Width and height must both exceed 38.
                Bitmap bc = Bitmap.createBitmap(b, 19, 19,
                        b.getWidth() - 38,
                        b.getHeight() - 38);
                Paint p = new Paint();
                // This leaves room for a border of borderWidth on every side. With 7, a 600 px
                // wide input gives 562 + 14 = 576.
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

                return canvasBitmap;
            }
            // 余白を切り落とすだけ
            return Bitmap.createBitmap(b, 19, 19,
                    b.getWidth() - 38,
                    b.getHeight() - 38);
        } else {
            Paint p = new Paint();
            p.setColor(Color.argb(255, 0, 0, 0));
            p.setStrokeWidth(1);
            p.setTextSize(33.333332f);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setColor(Color.BLACK);
            Paint.FontMetrics fm = p.getFontMetrics();
            float height = item.sizeMm.getHeight();
            float width = item.sizeMm.getWidth();
            // Sizes within 0.01 of a whole number lose their decimals, so 35.0 shows as "35" and
            // 35.5 as "35.5".
            String text = String.format(getString(R.string.fmt_size_mm),
                    (height % 1f < 0.01f ? "" + (int)height : "" + height),
                    (width % 1f < 0.01f ? "" + (int)width : "" + width));
            float th_text = fm.descent - fm.ascent;
            float tw = p.measureText(text);
            // The photo keeps its margin and gains 19 px on every side, plus one text line
            // underneath for the size label.
            Bitmap canvasBitmap = Bitmap.createBitmap(
                    b.getWidth() + 38,
                    (int) (b.getHeight() + 38 + th_text),
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(canvasBitmap);

            Matrix m = new Matrix();
            m.postTranslate(19f, 19f);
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

            // Baseline minus ascent puts the top of the text at height + 19, right under the drawn
            // photo. x = 57 is 19 px inside the left trim edge.
            c.drawText(text, 57f, b.getHeight() + 19 - fm.ascent, p);

            b = canvasBitmap;
        }


        return b;
    }

    /**
     * 縦向きと横向きの台紙それぞれに写真を並べ、スコアの高い方を返す。
     */
    public Boxing buildLayout(int w, int h) {
        Boxing layoutV, layoutH;

        // layoutV always gets the portrait sheet (shorter side as width) and layoutH the landscape
        // one, whichever way canvasSize is oriented.
        if (w > h) {
            layoutV = new Boxing(new Size(h, w), brushSize);
            layoutH = new Boxing(new Size(w, h), brushSize);
        } else {
            layoutV = new Boxing(new Size(w, h), brushSize);
            layoutH = new Boxing(new Size(h, w), brushSize);
        }

        // Each copy gets its own Boxing.Item. An item with number 4 adds four entries with the
        // same index i, and number 0 adds none.
        for (int i = 0; i < imageStorage.getCount(); i++) {
            ImageStorage.ImageItem item = imageStorage.getItem(i);
            for (int n = 0; n < item.number; n++) {
                float scale = (float) 500 / item.dpi;

                // In the checkbox cases these sizes equal what createPhotoBitmap returns: width *
                // scale minus the 38 px margin, plus 2 * borderWidth when cut marks are drawn.
                int photoWidth = (int) ((checkboxChecked == true) ?
                        ((brushSize == 2) ? item.sizePx.getWidth() * scale - 38f + borderWidth * 2
                                : item.sizePx.getWidth() * scale - 38f) :
                        (item.sizePx.getWidth() * scale + 19f));

                Paint p = new Paint();
                p.setStrokeWidth(1);
                p.setTextSize(33.333332f);
                Paint.FontMetrics fm = p.getFontMetrics();
                int photoHeight = (int) ((checkboxChecked == true) ?
                        ((brushSize == 2) ? item.sizePx.getHeight() * scale - 38f + borderWidth * 2
                                : item.sizePx.getHeight() * scale - 38f) :
                        (item.sizePx.getHeight() * scale - fm.ascent + fm.descent));

                // 各画像がその台紙に含まれるよう配置する
                layoutV.items.add(new Boxing.Item(i, new Size(photoWidth, photoHeight)));

            }
        }
        layoutV.arrange();
        int vScore = layoutV.getScore();


        for (int i = 0; i < imageStorage.getCount(); i++) {
            ImageStorage.ImageItem item = imageStorage.getItem(i);
            for (int n = 0; n < item.number; n++) {
                float scale = (float) 500 / item.dpi;

                int photoWidth = (int) ((checkboxChecked == true) ?
                        ((brushSize == 2) ? item.sizePx.getWidth() * scale - 38f + borderWidth * 2
                                : item.sizePx.getWidth() * scale - 38f) :
                        (item.sizePx.getWidth() * scale + 19f));
                Paint p = new Paint();
                p.setStrokeWidth(1);
                p.setTextSize(33.333332f);
                Paint.FontMetrics fm = p.getFontMetrics();
                int photoHeight = (int) ((checkboxChecked == true) ?
                        ((brushSize == 2) ? item.sizePx.getHeight() * scale - 38f + borderWidth * 2
                                : item.sizePx.getHeight() * scale - 38f) :
                        (item.sizePx.getHeight() * scale - fm.ascent + fm.descent));

                // 各画像がその台紙に含まれるよう配置する
                layoutH.items.add(new Boxing.Item(i, new Size(photoWidth, photoHeight)));

            }
        }
        layoutH.arrange();

        // 並べ方向によるスコアを比較、大きい方を採用する。
        return layoutH.getScore() > vScore ? layoutH : layoutV;
    }

    public void updatePhotoMatrix(float swB, float swT) {
        MaskView maskView = (MaskView) findViewById(R.id.maskView);
        PhotoView photoView = (PhotoView) findViewById(R.id.previewView);

        // With no crop rectangle yet there is nothing to align to, so the matrix is left
        // unchanged.
        if (cropRect.isEmpty() || maskView == null || photoView == null) {
            return;
        }

        // Crop図形を取得
        RectF idPhotoRectF = maskView.getIdPhotoRectF();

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
        // The face box is fitted to the band between swB and swT of the ID photo height. For
        // example, height 400 with swB 0.2 and swT 0.8 gives 240 px, and a cropRect height of 120
        // then gives scale 2. swT must be larger than swB, or the scale becomes zero or negative.
        float scale = dstFaceHeight / cropRect.height();
        photoMatrix.postScale(scale, scale);

        // 4. 移動
        photoMatrix.postTranslate(idPhotoRectF.centerX(), idPhotoRectF.centerY());

        // 5. カット図形の中心と上端をトリミング図形に合わせる
        float rectCutCenterX = cropRect.centerX() * scale;
        float rectCutCenterY = cropRect.top * scale;

        // The bitmap was centred on the origin before rotating and scaling, so cropRect has to be
        // in that centred, rotated frame. This shift puts its top-centre at
        // (idPhotoRectF.centerX(), idPhotoRectF.top + idPhotoRectF.height() * swB).
        photoMatrix.postTranslate(0 - rectCutCenterX, (idPhotoRectF.top + idPhotoRectF.height() * swB) - idPhotoRectF.centerY() - rectCutCenterY);
    }

    public void processPhoto() {
        // Segmentation runs on the single-thread executor. Results are handed to uiHandler because
        // the views are changed there.
        Segmenter segmenter = Segmentation.getClient(new SelfieSegmenterOptions.Builder().setDetectorMode(2).setExecutor(executor).build());

        // The edited bitmap is used when one exists; otherwise the original is used. Rotation 0
        // passes the bitmap to the segmenter as it stands.
        Bitmap source = (editedBitmap != null ? editedBitmap : originalBitmap);
        InputImage mediaItem = InputImage.fromBitmap(source, 0);
        segmenter.process(mediaItem)
                .addOnSuccessListener(new OnSuccessListener<SegmentationMask>() {
                    @Override
                    public void onSuccess(SegmentationMask result) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applySegmentation(result);
                                // The progress bar is hidden on both the success path and the
                                // failure path.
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
                });
    }

    public void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        pauseAppOpenAd();
        startActivity(intent);
    }

    public boolean isAppDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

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
                // When the source file is missing, any old .bak is deleted so the backup matches
                // the current state. An IOException is only logged, and the loop moves on to the
                // next file.
                if (filename.exists()) {
                    Utils.copyFile(filename, save_filename);
                } else {
                    if (save_filename.exists()) {
                        // delete old data
                        save_filename.delete();
                    }
                }
            } catch (IOException ioe) {
                Utils.appendLog(Utils.getStackTraceText(ioe) + '\n');
            }
        }
        SharedPreferences preferences = this.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        // Matrix of images in editing
        for ( int i = 0; i < 9; i++ ){
            float matrixBitmapView = preferences.getFloat("makeupBitmapViewMatrix" + i, 0);
            edit.putFloat("_makeupBitmapViewMatrix" + i, matrixBitmapView);
        }

        // Missing keys default to 0 and "", so with no saved history no file names are copied.
        // apply() writes the changes in the background.
        int makeupBitmapHistoryStackSize = preferences.getInt("MakeupBitmapHistoryStack_size", 0);
        edit.putInt("_MakeupBitmapHistoryStack_size", makeupBitmapHistoryStackSize);

        //キー名
        String keyMakeupBitmapHistory = "MakeupBitmapHistoryStack_bitmapItem";
        for (int i = 0; i < makeupBitmapHistoryStackSize; i++) {
            String historyItemPath_Fname = preferences.getString(keyMakeupBitmapHistory + "_" + i + "_mFname", "");
            edit.putString("_" + keyMakeupBitmapHistory + "_" + i + "_mFname", historyItemPath_Fname);
        }
        edit.apply();
    }

    // 両目の位置から顔の傾き(ラジアン)を求める
    public double computeRotationAngle(Face faceR) {
        List<FaceLandmark> fpLst = faceR.getAllLandmarks();
        double r = 0;

        // The method returns 0 (no tilt) when landmarks are null or when both eyes are not found.
        if (fpLst != null) {
            PointF ptrL = null, ptrR = null;
            int accptPtr = 0;
            for (FaceLandmark fp : fpLst) {
                if (fp.getLandmarkType() == FaceLandmark.LEFT_EYE) {
                    ptrL = fp.getPosition();
                    accptPtr++;
                } else if (fp.getLandmarkType() == FaceLandmark.RIGHT_EYE) {
                    ptrR = fp.getPosition();
                    accptPtr++;
                }
            }

            if (accptPtr == 2) {
                // Image y grows downward, so dy is negated. For example, a left eye at (100, 200)
                // and a right eye at (200, 190) give atan2(10, 100) ≈ 0.0997 rad. When the eyes
                // arrive in the other x order, adding π gives the same left-to-right direction.
                if (ptrL.x <= ptrR.x) {
                    r = Math.atan2(-ptrR.y + ptrL.y, ptrR.x - ptrL.x);
                } else {
                    r = Math.atan2(-ptrL.y + ptrR.y, ptrL.x - ptrR.x) + Math.PI;
                }
            }
        }

        return r;
    }

    public boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

}
