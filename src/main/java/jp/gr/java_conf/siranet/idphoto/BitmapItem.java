package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds a bitmap until it is written to internal storage. When saved is true, bitmap is null and
 * fileName names the file.
 */
public class BitmapItem {
    protected Bitmap bitmap;
    protected String fileName;
    protected boolean saved;
    /** The thread that offloads this item; null for an item rebuilt from prefs. */
    private HandlerThread offloadThread;

    BitmapItem(Bitmap bitmap, Context context) {
        this.bitmap = bitmap;
        this.saved = false;
        final Context c = context;
        // Each item gets its own thread, so the offload runs off the caller's thread.
        HandlerThread ht = new HandlerThread("BitmapItem");
        offloadThread = ht;
        ht.start();
        Handler handler = new Handler(ht.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                offload(c);
            }
        });
        // 投稿済みの処理を終えたらスレッドを終了する
        ht.quitSafely();
    }

    protected void saveBitmapFile(Context context) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        fileName = "BitmapItem_" + sdf.format(date);

        ImageUtils.saveBitmapToInternal(context, fileName, bitmap);
    }

    protected void offload(Context context) {
        saveBitmapFile(context);
        this.saved = true;
        this.bitmap = null;
    }

    /**
     * Waits for the background offload to end, so bitmap, fileName and saved are no longer
     * changed by it.
     */
    protected void awaitOffload() {
        if (offloadThread != null) {
            try {
                offloadThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits for the background offload, offloads synchronously if the item is not saved (it was
     * restored), then stores fileName under name_mFname.
     */
    protected void saveToPrefs(Context context, String name) {
        awaitOffload();
        if (!this.saved) {
            offload(context);
        }

        SharedPreferences prefs = context.getSharedPreferences("DataSave", 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(name + "_mFname", fileName);
        editor.apply(); // preferencesを変更
    }

    /**
     * Loads the bitmap back and marks it unsaved. The file is left in place.
     */
    protected void restore(Context context) {
        this.bitmap = ImageUtils.loadBitmapFromInternal(context, fileName);
        this.saved = false;
    }
    /**
     * The rebuilt item starts offloaded. Its bitmap is loaded only by restore.
     */
    BitmapItem(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("DataSave", 0);
        String result = prefs.getString(name + "_mFname", "");

        this.saved = true;
        this.bitmap = null;
        this.fileName = result;
    }
}
