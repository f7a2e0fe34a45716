package jp.gr.java_conf.siranet.idphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Size;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.ump.ConsentInformation;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends CustomActivity {

    Uri sourceUri;
    Size idPhotoSizePx;
    int imageCacheSize;
    float baseScale;
    float displayScale;
    Bitmap originalBitmap;
    float brightness;
    float contrastScale;
    private ConsentInformation consentInformation;
    Bitmap editedBitmap;
    Handler uiHandler;
    int backgroundColor;
    Bitmap backgroundBitmap;

    ExecutorService executor = Executors.newSingleThreadExecutor();
    private Gson gson = new Gson();

    private RectF cropRect = new RectF();
    private double faceTilt = 0;
    private int layoutMode = 0;
    private int rotatedWidth = 0;

    int maskViewWidth = 0;
    int maskViewHeight = 0;
    boolean checkboxChecked = false;
    int brushSize = 0;

    private boolean resultShown = false;
    private boolean isFirstLaunch = true;
    private boolean isLoading = false;
    private boolean isExporting = false;
    private boolean isSaving = false;

    boolean cameraCaptured = false;
    boolean photoLoaded = false;
    boolean photoEdited = false;

    d.c_2 pickImageLauncher = registerForActivityResult(new e.d_2(), uri -> onPickImageResult(this, (Uri) uri));
    d.c_2 cameraLauncher = registerForActivityResult(new e.f_2(), result -> onCameraResult(this, (d.a_2) result));
    d.c_2 makeupLauncher = registerForActivityResult(new e.f_2(), result -> onMakeupResult(this, (d.a_2) result));

    public void showColorPicker() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(2131427362, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        final ColorPickerView colorPicker = dialogView.findViewById(R.id.colorPicker);
        colorPicker.setColor(backgroundColor);
        colorPicker.onColorSelectedListener = new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                DebugLog.debug("check1", "colorChanged");
                backgroundColor = color;
                // 結果表示前なら写真を作り直し、表示中なら背景色だけ差し替える
                if (!resultShown) {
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
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    // 明るさとコントラストを合成したカラーフィルタ
    public ColorMatrixColorFilter createAdjustFilter(float brightness, float contrast) {
        // Non-negative brightness pulls each channel toward white as out = (1 - b) * in + 255 * b.
        // With b = 0.2, 0 becomes 51 and 255 stays 255. Alpha is never changed.
        if (brightness >= 0) {
            ColorMatrix brightnessScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            1f - brightness, 0f, 0f, 0f, 255 * brightness,
                            0f, 1f - brightness, 0f, 0f, 255 * brightness,
                            0f, 0f, 1f - brightness, 0f, 255 * brightness,
                            0f, 0f, 0f, 1f, 0f
                    });
            // The slope 0.5 / (0.5 - c) and offset 255 * (0.5 - 0.25 / (0.5 - c)) keep 127.5
            // fixed. c = 0 is the identity, and c = 0.25 gives slope 2 and offset -127.5. The
            // slope grows without bound as c nears 0.5, and c = 0.5 divides by zero.
            ColorMatrix contrastScalingColorMatrix =
                    new ColorMatrix(new float[] {
                            0.5f / (0.5f - contrast), 0f, 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0.5f / (0.5f - contrast), 0f, 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0.5f / (0.5f - contrast), 0f, 255 * (0.5f - 0.25f / (0.5f - contrast)),
                            0f, 0f, 0f, 1f, 0f
                    });
            ColorMatrix composition = new ColorMatrix();
            // setConcat(contrast, brightness) applies the brightness matrix first and the contrast
            // matrix to its result. Swapping the arguments changes the output.
            composition.setConcat(contrastScalingColorMatrix, brightnessScalingColorMatrix);
            return new ColorMatrixColorFilter(composition);
        } else {
            // Negative brightness only scales toward black as out = (1 + b) * in. With b = -0.2,
            // 255 becomes 204 and 0 stays 0.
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

    public void applyContrastProgress(int progress) {
        // Progress 50 maps to contrast 0 and each step moves it by 0.008, so 100 maps to 0.4, a
        // slope of 5 in createAdjustFilter. The field is set even when there is no image or view,
        // so later builds still use it.
        contrastScale = (progress - 50) * 0.008f;
        ResultView resultView = findViewById(R.id.resultView);
        if (originalBitmap != null && resultView != null) {
            resultView.setContrastScale(contrastScale);
            resultView.invalidate();
        }
    }

    public Bitmap buildIdPhotoBitmap(boolean fillBackgroundColor) {
        // Without an edited bitmap, the photo is rendered from the photo view's current matrix
        // with a 19 px margin on every side. Otherwise editedBitmap is used as is, and it is
        // returned itself when no fill is requested.
        if (editedBitmap == null) {
            ImageUtils.appendLog("mMaskViewWidthSize:" + maskViewWidth + "\n");
            ImageUtils.appendLog("mMaskViewHeightSize:" + maskViewHeight + "\n");
            ImageUtils.appendLog("mDispPerActual:" + displayScale + "\n");
            ImageUtils.appendLog("mIdPhotoSizePx width:" + idPhotoSizePx.getWidth() + " height:" + idPhotoSizePx.getHeight() + "\n");
            // --------- 証明写真部分の切り取り ---------------
            int width = (int) (idPhotoSizePx.getWidth() * displayScale);
            int height = (int) (idPhotoSizePx.getHeight() * displayScale);
            ImageUtils.appendLog(" width:" + width + " height:" + height + "\n");
            // This local cropRect shadows the field of the same name, which is not changed here.
            // Integer division happens before the values become floats.
            RectF cropRect = new RectF(
                    (maskViewWidth - width) / 2,
                    (maskViewHeight - height) / 2,
                    (maskViewWidth + width) / 2,
                    (maskViewHeight + height) / 2
            );
            // 上下左右に19pxの余白を付けて切り取る
            int positivePartCropRectX0 = (int) (cropRect.left / displayScale) - 19;
            int positivePartCropRectY0 = (int) (cropRect.top / displayScale) - 19;
            // With mask 1000x1200, displayScale 2 and ID size 300x400, the crop is 600x800 at
            // (200, 200). So x0 = y0 = 100 - 19 = 81, the canvas is 419x519 and the trimmed result
            // is 338x438.
            int negativePartCropRectX1 = positivePartCropRectX0 + idPhotoSizePx.getWidth() + 38;
            int negativePartCropRectY1 = positivePartCropRectY0 + idPhotoSizePx.getHeight() + 38;

            // The canvas only reaches the far corner of the margin box, because everything before
            // x0, y0 is cut away afterwards.
            Bitmap bm = Bitmap.createBitmap(
                    negativePartCropRectX1,
                    negativePartCropRectY1,
                    Bitmap.Config.ARGB_8888);
            PhotoView photoView = findViewById(R.id.photoView);
            if (photoView.getImageBitmap() == null) {
                ImageUtils.appendLog("photoView.getImageBitmap() == null\n");
                return null;
            }
            Bitmap imageLayerBitmap = photoView.getImageBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Matrix localMatrix = new Matrix(photoView.getPhotoViewMatrix());
            // Dividing by displayScale after the view matrix turns view coordinates into ID-photo
            // pixels.
            localMatrix.postScale(1f / displayScale, 1f / displayScale);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            canvas.drawBitmap(imageLayerBitmap, localMatrix, paint);
            Bitmap trimmedBitmap = Bitmap.createBitmap(
                    bm,
                    positivePartCropRectX0, positivePartCropRectY0,
                    idPhotoSizePx.getWidth() + 38,
                    idPhotoSizePx.getHeight() + 38);
            // 色補正
            if (fillBackgroundColor) {
                // The paint was already used for drawing above, so reset clears its state before
                // the adjust filter is set.
                paint.reset();
                paint.setColorFilter(createAdjustFilter(brightness, contrastScale));
                trimmedBitmap = ImageUtils.fillBackgroundColor(
                        trimmedBitmap,
                        backgroundBitmap,
                        backgroundColor,
                        paint);
            }
            return trimmedBitmap;
        } else {
            if (fillBackgroundColor) {
                Paint paint = new Paint();
                paint.setColorFilter(createAdjustFilter(brightness, contrastScale));
                return ImageUtils.fillBackgroundColor(editedBitmap, backgroundBitmap, backgroundColor, paint);
            } else {
                return editedBitmap;
            }
        }
    }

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
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options1);
            int orgWidth = options1.outWidth;
            int orgHeight = options1.outHeight;
            float scale = ImageUtils.scaleFactorForArea(
                    new Size(orgWidth, orgHeight),
                    imageCacheSize * imageCacheSize
            );
            ImageUtils.appendLog("orgWidth:" + orgWidth + " orgHeight:" + orgHeight + " scale:" + scale + "\n");
            // 設定値より大きい場合は縮小して読込む
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = false;
            // A second stream is opened because the bounds-only decode has already consumed the
            // first one.
            inputStream2 = getContentResolver().openInputStream(uri);
            // When scale is 0 nothing is decoded, null is returned and baseScale keeps its
            // previous value.
            if (scale != 0) {
                if (scale <= 1) {
                    // 縮小率を超えない最大の2の累乗をサンプルサイズにする
                    int sampleSize = 1;
                    // Doubles the sample size while half of it would still stay above the target
                    // scale, so the decode is never smaller than requested and scaleToArea shrinks
                    // the rest. With scale 0.3 the loop stops at 2: the image is decoded at half
                    // size, then reduced to the cache area.
                    for (;;) {
                        if (!(1f / (sampleSize * 2) > scale)) {
                            break;
                        }
                        sampleSize *= 2;
                    }
                    options2.inSampleSize = sampleSize;
                    ImageUtils.appendLog("sampleSize:" + sampleSize + "\n");
                    orgBitmap = ImageUtils.scaleToArea(
                            BitmapFactory.decodeStream(inputStream2, null, options2),
                            imageCacheSize * imageCacheSize
                    );
                    baseScale = scale;
                } else {
                    // An image already within the cache area is decoded at full size and never
                    // enlarged, so baseScale is 1.
                    orgBitmap = BitmapFactory.decodeStream(inputStream2, null, options2);
                    baseScale = 1;
                }
            }
        } catch (FileNotFoundException e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
            // The dialog is posted through uiHandler so it runs on that handler's thread. The
            // method then returns null.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .k(2131755079, null)
                            .f(2131755343)
                            .o();
                }
            });
        } catch (OutOfMemoryError e) {
            ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
            e.printStackTrace();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .k(2131755079, null)
                            .f(2131755345)
                            .o();
                }
            });
        } finally {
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

    public File createPhotoFile() {
        File photoDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ID Photo");
        // The result is ignored, so an existing directory does not stop the call.
        photoDir.mkdirs();
        // Locale.US keeps the digits ASCII. Names have one-second resolution, so two calls within
        // the same second return the same file.
        String timeStamp = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
        return new File(photoDir, timeStamp);
    }

    public void resetViewVisibility() {
        // This view is the only one left visible; every other listed view is hidden.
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
    public X1.b_2 detectLargestFace(Context context, Bitmap frameBitmap) {
        X1.c_2 detector = new X1.c_2.a_2(context)
                .b(0)
                .f(false)
                .c(1)
                .d(0)
                .e(false)
                .a();
        float xxx = 0;
        X1.b_2 myFace = null;
        // When c() is false or no bitmap is given, null is returned.
        if (detector.c() && frameBitmap != null) {
            SparseArray<X1.b_2> faces = detector.b(new W1.b_2.a_2().b(frameBitmap).a());

            int m = -1;
            for (int j = 0; j < faces.size(); ++j) {
                final X1.b_2 detectedFace = faces.valueAt(j);

                // 顔の幅(d)と高さ(a)を足した値が大きい場合選択
                if (xxx < detectedFace.a() + detectedFace.d()) {
                    xxx = detectedFace.a() + detectedFace.d();
                    m = j;
                }
            }
            if (m >= 0) {
                myFace = faces.valueAt(m); // 選択された顔
            }
        }
        // This runs whether or not detection happened.
        detector.a();
        return myFace;
    }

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
            // Each listed file is reset to its .bak copy. A file without a backup is deleted, so
            // only backed-up files remain.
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
        // Copies the nine matrix values from the underscore-prefixed backup keys. A missing value
        // becomes 0.
        for (int i = 0; i < 9; i++) {
            float matValue =
                    _mat_prefs.getFloat("_makeupBitmapViewMatrix" + i, 0) ;
            mat_prefs_editor.putFloat("makeupBitmapViewMatrix" + i, matValue);
        }
        int MakeupBitmapHistoryStack_size = _mat_prefs.getInt("_MakeupBitmapHistoryStack_size",0);
        mat_prefs_editor.putInt("MakeupBitmapHistoryStack_size",MakeupBitmapHistoryStack_size);
        // Names are copied only up to the backed-up size, and a missing name becomes an empty
        // string. Entries above that size are left in place.
        for (int i = 0; i < MakeupBitmapHistoryStack_size; i++) {
            String _MakeupBitmapHistoryBitmapItemFname =
                    _mat_prefs.getString("_MakeupBitmapHistoryStack_bitmapItem_" + i + "_" + "mFname", "");
            mat_prefs_editor.putString("MakeupBitmapHistoryStack_bitmapItem_" + i + "_" + "mFname", _MakeupBitmapHistoryBitmapItemFname);
        }
        // apply writes to disk asynchronously, but the new values are visible in memory at once.
        mat_prefs_editor.apply();
    }

    // 顔の傾きを求め、傾きを補正した画像から顔の矩形を検出する
    public void detectFaceRect(Context context) {
        try {
            // The tilt is reset first so that a failed or faceless detection does not keep the
            // previous value.
            faceTilt = 0;
            PhotoView photoView = findViewById(R.id.photoView);
            Bitmap inputImageBitmap = photoView.getImageBitmap();
            if (inputImageBitmap != null) {
                // 顔検出用の画像
                Size outLimit = new Size(350, 350);
                // An input larger than 350x350 is scaled to fit it. Otherwise a copy at its own
                // size is used.
                Bitmap detectRefBitmap = ImageUtils.scaleFactorToFit(
                        new Size(inputImageBitmap.getWidth(), inputImageBitmap.getHeight()),
                        outLimit
                ) <= 1.0f
                        ? ImageUtils.scaleToSize(inputImageBitmap, outLimit)
                        : inputImageBitmap.copy(Bitmap.Config.ARGB_8888, true);

                X1.b_2 refFaceDetected = detectLargestFace(context, detectRefBitmap);

                if (refFaceDetected != null) {
                    faceTilt = computeRotationAngle(refFaceDetected);
                    DebugLog.debug("check1", "mDetectedFaceTilt " + faceTilt);

                    int h = inputImageBitmap.getHeight();
                    int w = inputImageBitmap.getWidth();

                    Matrix matrix = new Matrix();
                    // Rotates about the centre with filtering. The result is the bounding box of
                    // the turned image, so it can be larger than the input.
                    matrix.postRotate((float) Math.toDegrees(faceTilt), w / 2.0f, h / 2.0f);
                    Bitmap rotatedInputImageBitmap = Bitmap.createBitmap(inputImageBitmap, 0, 0, w, h, matrix, true);
                    // layoutMode holds the rotated height and rotatedWidth the rotated width. Both
                    // map detector coordinates back below.
                    layoutMode = rotatedInputImageBitmap.getHeight();
                    rotatedWidth = rotatedInputImageBitmap.getWidth();
                    // 検出器の入力サイズ 300x300 に縮小
                    int samplingPremapSh = 300;
                    int samplingPremapSw = 300;
                    // The rotated image is stretched to 300x300 rather than letterboxed, so x and
                    // y are scaled back by separate factors.
                    Bitmap premapRotatedInputImageBitmap = Bitmap.createBitmap(samplingPremapSw, samplingPremapSh, Bitmap.Config.ARGB_8888);

                    Canvas premapCanvas = new Canvas(premapRotatedInputImageBitmap);
                    Rect src = new Rect(0,0,rotatedWidth, layoutMode);
                    Rect dst = new Rect(0, 0, samplingPremapSw, samplingPremapSh);
                    premapCanvas.drawBitmap(rotatedInputImageBitmap,src,dst,new Paint());

                    List<Detector.Detection> results = TFLiteObjectDetector.create(
                            getAssets(),
                            "detect.tflite",
                            "file:///android_asset/labelmap.txt",
                            300,
                            true)
                            .detect(premapRotatedInputImageBitmap);

                    // cropRect stays empty when no result fits, and it is also cleared on
                    // IOException.
                    cropRect.setEmpty(); // クリア
                    if (results.size() > 0) {
                        // The reference size comes from the first detector, scaled from the
                        // reduced copy back to input pixels: d() by width and a() by height.
                        float species35pooledWidth = refFaceDetected.d() * inputImageBitmap.getWidth() / detectRefBitmap.getWidth();
                        float species3pooledHeight = refFaceDetected.a() * inputImageBitmap.getHeight() / detectRefBitmap.getHeight();

                        // Only the first result whose width and height both lie strictly between
                        // 0.5 and 3 times the reference is taken.
                        for (Detector.Detection detectedFaces : results) {
                            RectF faceRect = detectedFaces.getBounds(); // left,top,right,bottom

                            float objWidth = faceRect.width() * rotatedWidth / 300f;
                            float objHeight = faceRect.height() * layoutMode / 300f;
                            // 顔の大きさが 0.5倍～3倍 の範囲にある最初の検出結果を採用
                            if (objWidth < species35pooledWidth * 3.0f
                                    && objHeight < 3.0f * species3pooledHeight
                                    && species35pooledWidth * 0.5 < objWidth
                                    && species3pooledHeight * 0.5 < objHeight)
                            {
                                // Subtracting 150 makes coordinates relative to the centre of the
                                // rotated image. With rotatedWidth 600, a left edge of 100 maps to
                                // (100 - 150) * 2 = -100.
                                cropRect.set(
                                        (faceRect.left - 150f) * rotatedWidth / 300f,
                                        (faceRect.top - 150f) * layoutMode / 300f,
                                        (faceRect.right - 150f) * rotatedWidth / 300f,
                                        (faceRect.bottom - 150f) * layoutMode / 300f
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

    public void updateToggleIcon() {
        ImageView button3 = (ImageButton) findViewById(R.id.photoEditButton);
        switch (brushSize) {
            case 0:
                button3.setImageResource(2131165348);
                break;
            case 1:
                // In state 1 the unchecked icon is the same as the one for state 2.
                if (checkboxChecked) {
                    button3.setImageResource(2131165349);
                } else {
                    button3.setImageResource(2131165347);
                }
                break;
            case 2:
                button3.setImageResource(2131165347);
                break;
        }
        // The icon is half transparent (alpha 128 of 255) in every state. A brushSize outside 0 to
        // 2 keeps the previous image.
        button3.setImageAlpha(128);
    }
}
