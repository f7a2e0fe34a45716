package jp.gr.java_conf.siranet.idphoto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.widget.TextView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;

public class MainActivity extends CustomActivity {

    private int workMode;

    Uri imageUri;

    private boolean adLoaded;
    private boolean adRequested;

    Size previewSize;
    Size photoSize;

    // 画像格納用
    ImageStorage imageStorage;

    AdViewHelper adHelper;

    Bitmap editedBitmap;

    private long sessionId;

    ArrayList backgroundList;

    HashMap cacheMap;

    Handler uiHandler;
    Handler workerHandler;

    private Gson gson = new Gson();

    int currentGamen = 0;
    Deque gamenStack = new ArrayDeque<>();

    int screenCount = 7;

    boolean autoCrop = true;

    Uri lastUri = null;

    private long lastAdShowTime = 0L;

    private NativeAdView adView2 = null;

    private boolean showAd = true;
    private boolean adClicked = false;
    private boolean saving = false;
    private boolean paused = false;
    private boolean firstResume = true;
    private boolean closing = false;

    /**
     * Registration happens during construction, before the activity starts, which is when
     * registerForActivityResult must be called.
     */
    ActivityResultLauncher cameraLauncher = registerForActivityResult(new e.f_2(),
            result -> handleCameraResult(this, (ActivityResult) result));

    ActivityResultLauncher makeupLauncher = registerForActivityResult(new e.f_2(),
            result -> handleMakeupResult(this, (ActivityResult) result));


    public void showScreen6() {
        final CustomRelativeLayout currentScreen = (CustomRelativeLayout)findViewById(R.id.screen_6);
        currentScreen.setScreenId("g06");
        DebugLog.log(sessionId + " gamen6 mImageStorage.imageItems.size() " + imageStorage.imageItems.size());

        logGamenStack();

        ImageUtils.appendLog( sessionId + " gamen6 mImageStorage.imageItems.size() " + imageStorage.imageItems.size()+"\n");

        // Visibility is reset first and this screen's views are shown afterwards. Reversing the
        // order would hide them again.
        resetViewVisibility();

        // Both flags and a non-null adView2 are needed for the screen container to be hidden. Both
        // operands are plain booleans, so & gives the same result as &&.
        if(adLoaded & adRequested) {
            if (adView2 != null) {
                currentScreen.setVisibility(View.GONE);
            }
        }

        View frame = findViewById(R.id.editImagePreviewLayout6);
        frame.setVisibility(View.VISIBLE);

        TextView screenTitle = (TextView)findViewById(R.id.screenTitle6);
        screenTitle.setText(this.getString(R.string.screen_title_6));
        screenTitle.setVisibility(View.VISIBLE);

        // The crop button is shown only while autoCrop is set. Otherwise it keeps the state
        // resetViewVisibility leaves.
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
        final SpannableString sss = new SpannableString(str);

        Drawable d = null;
        try {
            InputStream inputStream = getAssets().open("download.png");
            final Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            d = new BitmapDrawable(getResources(), bmp);
            // The icon is drawn at 50x50 px whatever the asset's own size.
            d.setBounds(0, 0, 50, 50);
        } catch (IOException e) {
        }

        // If the asset cannot be opened, d stays null and the message shows with "%s" left in the
        // text.
        if (d != null) {
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // The string must contain "%s". Otherwise indexOf returns -1 and setSpan throws
            // IndexOutOfBoundsException. The span covers exactly the two characters of "%s".
            int start = str.indexOf("%s");
            sss.setSpan(span, start, start+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView label6 = (TextView) findViewById(R.id.label6);
        label6.setText(sss);

        updateSizeText();

        // 現在の画面を退避
        currentGamen = 6;
        // Every call pushes, so showing screen 6 twice in a row leaves two 6 entries on the stack.
        gamenStack.push(currentGamen);

    };

    public void showScreen7() {
        final CustomRelativeLayout currentScreen = (CustomRelativeLayout)findViewById(R.id.screen_6);
        currentScreen.setScreenId("g07");

        logSelectContent("g07_load", "g07_load", "screen");

        DebugLog.log(sessionId + " gamen7");

        logGamenStack();

        ImageUtils.appendLog( sessionId + " gamen7\n");

        resetViewVisibility();

        View printGuideLayout7 = findViewById(R.id.printGuideLayout7);
        printGuideLayout7.setVisibility(View.VISIBLE);

        View adRemoveD = findViewById(R.id.adRemoveD);
        adRemoveD.setVisibility(View.VISIBLE);

        // 現在の画面を退避
        currentGamen = 7;
        // As with screen 6, each call adds one entry, even if 7 is already on top.
        gamenStack.push(currentGamen);

    };

    public native int e(int p0);

    public native int g(int p0);

    public native int i(int p0);

    /**
     * The body comes from a native library. Calling it before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native void setSegmentationResult(ByteBuffer p0, Bitmap p1);

    class SaveImageRunnable implements Runnable {
        Bitmap bitmap;
        Uri destUri;
        String mimeType;
        File outputFile;

        /**
         * Use this constructor only for the branch without storage access. destUri stays null and
         * would fail in the other branch.
         */
        SaveImageRunnable(Bitmap bitmap, File outputFile){
            this.bitmap=bitmap;
            this.outputFile=outputFile;
        }

        SaveImageRunnable(Bitmap bitmap, Uri destUri, String mimeType){
            this.bitmap=bitmap;
            this.destUri=destUri;
            this.mimeType=mimeType;
        }

        @Override
        public void run(){
            try {
                DebugLog.log("savePicture run start");

                // With storage access the bytes go to destUri through the ContentResolver, and
                // outputFile is unused. Otherwise destUri and mimeType are unused and the file is
                // written directly and then scanned. Each constructor fills only the fields its
                // branch reads.
                if (ImageUtils.hasStorageAccess()) {
                    ContentResolver resolver = getContentResolver();
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(destUri, "w", null);
                    ByteArrayOutputStream mem = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                    byte[] bytes = mem.toByteArray();

                    mem.close();

                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

                    // The header field is patched in the in-memory JPEG bytes before they are
                    // written, so the file is written in one pass and never exists without it.
                    ImageUtils.writeHeaderField(bytes, 500);

                    fos.write(bytes);
                    fos.flush();
                    fos.getFD().sync();
                    fos.close();

                    // 処理中のファイルを公開
                    ContentValues values2 = new ContentValues();
                    // IS_PENDING is cleared only after write, flush and sync, so the MediaStore
                    // entry becomes visible only once its bytes are complete.
                    values2.put(MediaStore.Images.Media.IS_PENDING, 0);

                    resolver.update(destUri, values2, null, null);

                    // 保存先URIを記録
                    lastUri = destUri;
                    SharedPreferences prefs = getSharedPreferences("DataSave", MODE_PRIVATE); // データの保存.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mSavedPictureUri", lastUri.toString());
                    // commit writes synchronously, which is acceptable here because run() executes
                    // off the UI thread.
                    editor.commit();

                } else {
                    ByteArrayOutputStream mem = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                    byte[] bytes = mem.toByteArray();

                    mem.close();

                    FileOutputStream fos = new FileOutputStream(outputFile);

                    ImageUtils.writeHeaderField(bytes, 500);

                    fos.write(bytes);
                    fos.flush();
                    fos.getFD().sync();
                    fos.close();

                    // URIはスキャン完了時に記録
                    lastUri = null;
                    workerHandler.postDelayed(
                        new MainActivity.MediaScanTask(
                                new String[]{outputFile.getAbsolutePath()},
                                new String[]{"image/jpeg"},
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        DebugLog.log("onScanCompleted " + path + " " + uri.toString());
                                        // This runs when the scan completes, after the 1000 ms
                                        // delay plus the scan itself, and it overwrites lastUri
                                        // and the stored "mSavedPictureUri".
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
                        snackbar.q0(Color.YELLOW);
                        long currentDate = new Date().getTime();

                        DebugLog.logWithTag("check1", "betweenSeconds "+ImageUtils.secondsBetween(lastAdShowTime,currentDate));

                        // 経過秒数に応じて表示時間を切り替える
                        if (ImageUtils.secondsBetween(lastAdShowTime,currentDate) > 3) {
                            // More than 3 seconds since lastAdShowTime selects 12000; for example,
                            // an ad shown 2 seconds ago selects 20000.
                            snackbar.S(12000);
                        } else {
                            snackbar.S(20000);
                        }

                        snackbar.setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.w();
                            }
                        });

                        TextView textView = (TextView)snackbar.G()
                                .findViewById(R.id.snackbar_text);
                        // Up to 5 lines are allowed so a long success message is not cut off.
                        textView.setMaxLines(5);
                        snackbar.W();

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
                                .k(R.string.ok, null) // 何もしない
                                .f(R.string.save_failure).o();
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
                                .k(R.string.ok, null) // 何もしない
                                .f(R.string.save_error).o();
                    }
                });
            }
        }
    }

    class SaveIdPhotoRunnable implements Runnable {
        Uri uri;
        String mimeType;
        File outputFile;

        SaveIdPhotoRunnable(File outputFile){
            this.outputFile=outputFile;
        }

        /**
         * This constructor is for the storage-access branch. outputFile stays null.
         */
        SaveIdPhotoRunnable(Uri uri, String mimeType){
            this.uri=uri;
            this.mimeType=mimeType;
        }

        @Override
        public void run(){
            try {
                final SharedPreferences prefs = getSharedPreferences("DataSave",Context.MODE_PRIVATE);

                int imageItemPosition = prefs.getInt("mSavePhotoPosition", -1);
                int sizePxWidth = prefs.getInt("mSavePhotoSizePxWidth", -1);
                int sizePxHeight = prefs.getInt("mSavePhotoSizePxHeight", -1);

                // All three keys default to -1, so if any one is missing the run does nothing: no
                // file, no screen change, no snackbar, and the keys stay as they are.
                if (imageItemPosition != -1 && sizePxWidth != -1 && sizePxHeight != -1) {
                    ImageStorage.ImageItem imageItem = imageStorage.getItem(imageItemPosition);
                    Size sizePx = imageItem.sizePx;
                    Bitmap editedBmp = imageStorage.loadBitmap(imageItemPosition);

                    Bitmap guideBitmap = editedBmp;

                    // Only colorScale 2 converts to grayscale, and that happens before cropping.
                    // Every other value uses the edited bitmap unchanged.
                    if (imageItem.colorScale == 2) {
                        guideBitmap =  imageStorage.toGrayscale(editedBmp);
                    }

                    // 周囲19pxを切り取り、指定サイズに拡大縮小
                    int borderWidthPx = 19;
                    // The crop uses the item's recorded sizePx, not the loaded bitmap's size:
                    // sizePx 600x800 gives a 562x762 region starting at (19,19). The bitmap must
                    // be at least sizePx, and sizePx must exceed 38 in each dimension, or
                    // createBitmap throws IllegalArgumentException, which no catch here handles.
                    int cropWidth = (int)(sizePx.getWidth()-borderWidthPx*2);
                    int cropHeight = (int)(sizePx.getHeight()-borderWidthPx*2);

                    Bitmap croppedBitmap = Bitmap.createBitmap(
                            guideBitmap,
                            (int)borderWidthPx,
                            (int)borderWidthPx,
                            cropWidth,
                            cropHeight
                    );

                    // The cropped region is then stretched to the size stored in preferences. For
                    // example, 562x762 becomes sizePxWidth x sizePxHeight, so the aspect ratio
                    // follows the stored size, not the crop.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                            croppedBitmap, sizePxWidth, sizePxHeight, true);

                    if (ImageUtils.hasStorageAccess()) {
                        ContentResolver resolver = getContentResolver();
                        ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);
                        ByteArrayOutputStream mem = new ByteArrayOutputStream();
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                        byte[] bytes = mem.toByteArray();
                        mem.close();
                        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

                        ImageUtils.writeHeaderField(bytes, imageItem.dpi);

                        fos.write(bytes);
                        fos.flush();
                        fos.getFD().sync();
                        fos.close();

                        // 処理中のファイルを公開
                        ContentValues values2 = new ContentValues();
                        values2.put(MediaStore.Images.Media.IS_PENDING, 0);

                        resolver.update(uri, values2, null, null);
                    } else {

                        ByteArrayOutputStream mem = new ByteArrayOutputStream();
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem);

                        byte[] bytes = mem.toByteArray();
                        mem.close();
                        FileOutputStream fos = new FileOutputStream(outputFile);

                        ImageUtils.writeHeaderField(bytes, imageItem.dpi);

                        fos.write(bytes);
                        fos.flush();
                        fos.getFD().sync();
                        fos.close();
                        workerHandler.postDelayed(
                            new MainActivity.MediaScanTask(
                                    new String[]{outputFile.getAbsolutePath()},
                                    new String[]{"image/jpeg"}),
                        1000);
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // ArrayDeque.pop throws NoSuchElementException on an empty stack,
                            // hence the size guard. With fewer than two entries nothing is
                            // dropped, and showScreen6 then pushes 6 on top of whatever is left.
                            if (gamenStack.size() >= 2) {
                                // 前の2つの画面を捨てる
                                gamenStack.pop();
                                gamenStack.pop();
                            }

                            showScreen6();

                            final Snackbar snackbar = Snackbar.make(
                                    (CoordinatorLayout) findViewById(R.id.coordinatorLayout), R.string.message_save_success, Snackbar.LENGTH_INDEFINITE);
                            long currentDate = new Date().getTime();

                            DebugLog.logWithTag("check1", "betweenSeconds "+ImageUtils.secondsBetween(lastAdShowTime,currentDate));

                            // 経過秒数に応じて表示時間を切り替える
                            if (ImageUtils.secondsBetween(lastAdShowTime,currentDate) > 3) {
                                // The same rule as the plain save applies: over 3 seconds gives
                                // 12000, otherwise 20000.
                                snackbar.S(12000);
                            } else {
                                snackbar.S(20000);
                            }

                            snackbar.q0(Color.YELLOW);

                            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.w();
                                }
                            });

                            TextView textView = (TextView)snackbar.G()
                                    .findViewById(R.id.snackbar_text);

                            textView.setMaxLines(5);
                            snackbar.W();
                        }
                    });

                    // The keys are removed only after a successful write. On an exception they
                    // stay set.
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
                                .k(R.string.ok, null) // 何もしない
                                .f(R.string.save_failure).o();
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
                                .k(R.string.ok, null) // 何もしない
                                .f(R.string.save_error).o();
                    }
                });
            }
        }
    }

    class MediaScanTask implements Runnable {
        private String[] paths;
        private String[] mimeTypes;
        private MediaScannerConnection.OnScanCompletedListener scanListener;

        /**
         * This constructor only logs the scan result. Use the other one when the resulting Uri
         * must be kept.
         */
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
                    // Each scan is posted to the UI thread after the 1000 ms delay on the worker.
                    // The listener receives the Uri the scanner assigns to each path.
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

    class EnableItemRunnable implements Runnable {
        View view;
        int position;

        EnableItemRunnable(View view, int position){
            this.view=view;
            this.position=position;
        }

        @Override
        public void run(){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adHelper.notifyDataSetChanged();
                    // Here the list is refreshed before the preparation step, and the view and
                    // adapter stay disabled until its callback runs.
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            view.setEnabled(true);
                            adHelper.setClickable(true);
                        }
                    });
                }
            });
        }
    }

    class ProcessItemRunnable implements Runnable {
        View view;
        int position;

        ProcessItemRunnable(View view, int position){
            this.view=view;
            this.position=position;
        }

        @Override
        public void run(){
            // The copy runs on the calling worker thread. The list refresh and re-enabling wait
            // until the copy and the preparation step are both done.
            imageStorage.copyItem(position);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            adHelper.notifyDataSetChanged();
                            view.setEnabled(true);
                            adHelper.setClickable(true);
                        }
                    });
                }
            });
        }
    }



    /**
     * The "mHeight" and "mWidth" keys must match SizeDeserializer and any JSON already stored.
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

    private class SizeDeserializer implements JsonDeserializer<Size> {
        @Override
        public Size deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            // A missing key reads as 0 and a non-object reads as 0x0. A non-numeric value makes
            // getAsInt throw.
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
     * The keys must stay the same as in SizeFDeserializer.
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
     * This mirrors SizeDeserializer for floats: a missing key gives 0.0f and a non-object gives
     * 0x0.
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

    private interface Callback {
        void call();
    }
}
