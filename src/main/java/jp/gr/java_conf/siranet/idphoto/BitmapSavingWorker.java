/*
 * Marks a point in the WorkManager queue: the worker does nothing and reports success at once, so
 * whoever observes its work learns that the bitmaps were written before it was queued.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Enqueued by MainActivity.saveInstanceState once the state's bitmaps are written; its success
 * tells WorkStateObserver that they can be read back.
 */
public class BitmapSavingWorker extends Worker {
    public BitmapSavingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
