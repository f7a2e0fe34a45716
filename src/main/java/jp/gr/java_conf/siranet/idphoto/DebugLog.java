/*
 * Writes debug-level logcat lines under the tag IDPhoto, unless the caller passes its own tag.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.util.Log;

/**
 * Debug logging over android.util.Log.
 */
public final class DebugLog {
    private static final String TAG = "IDPhoto";

    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
