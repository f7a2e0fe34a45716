/*
 * Boots the app under Robolectric, resets process-wide singletons between tests, and drives the
 * loopers and the executor until queued work has run. Tests call launch, then settle after each
 * action that posts work, and endProcess from an @After method so that the next launch starts
 * clean. The field last lets a test pause, recreate or destroy the activity launched most
 * recently.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way Android does: MyApplication (made by Robolectric from the manifest),
 * then the activity that the manifest's launcher intent names, up to resumed and visible.
 */
final class AppHost {
    /** ContextImpl.CONTEXT_TYPE_ACTIVITY. */
    private static final int CONTEXT_TYPE_ACTIVITY = 2;

    /** The controller of the activity launched last, to drive its lifecycle. */
    static ActivityController<MainActivity> last;

    private AppHost() {
    }

    static ActivityController<MainActivity> launch() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Android gives an activity a context tied to its display (Context#getDisplay works);
        // Robolectric hands the activity the application's context, so mark it as one.
        ReflectionHelpers.setField(base, "mContextType", CONTEXT_TYPE_ACTIVITY);
        // Android creates the manifest's content providers when the process starts
        try {
            // GET_PROVIDERS fills info.providers from the manifest, and each provider is created
            // with its own ProviderInfo so that it answers on its declared authority.
            PackageInfo info = base.getPackageManager().getPackageInfo(base.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (Exception e) {
            // Any failure here stops the test, since the app would otherwise run without its
            // providers.
            throw new AssertionError(e);
        }
        // MediaStore URIs use the media authority, so the app's media-store reads and writes go to
        // MediaHost.
        Robolectric.setupContentProvider(MediaHost.class, "media");
        Intent launcher = base.getPackageManager().getLaunchIntentForPackage(base.getPackageName());
        // setup drives the activity through create, start, resume and visible; the idle after it
        // runs what those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        last = controller;
        return controller;
    }

    /**
     * Ends the test's "process": Robolectric keeps statics between tests, while a new process
     * starts with fresh androidx.startup, WorkManager and ProcessLifecycleOwner singletons and the
     * app's static flags at their defaults.
     */
    static void endProcess() {
        // Clearing these instances makes the next launch build androidx.startup and WorkManager
        // again.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // These fields are set to the values a new owner starts with, so the next launch sees the
        // process start and resume again.
        ReflectionHelpers.setField(owner, "registry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        MyApplication.dontShowAppOpenAd = false;
    }

    /** Runs what the main looper, the worker looper and the app's threads have queued. */
    static void settle(MainActivity activity) {
        // Runs forty rounds, because work on one thread can post more work to another. Each round
        // runs the main looper and the worker looper, then waits for an empty task queued behind
        // the executor's work.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            if (activity.workerHandler != null) {
                shadowOf(activity.workerHandler.getLooper()).idle();
            }
            try {
                activity.executor.submit(() -> { }).get();
                // The short sleep gives threads outside these queues time to post their results
                // back.
                Thread.sleep(5);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a view after a second's pause, as a person would (buttons re-enable after 800 ms). */
    static void click(Activity activity, int id) {
        // Advancing the clock by a second also runs the delayed tasks that fall due in that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View view = activity.findViewById(id);
        // A hidden or disabled view fails the test with its resource name, rather than taking a
        // click that does nothing.
        if (view.getVisibility() != View.VISIBLE || !view.isEnabled()) {
            throw new AssertionError("not clickable: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    /** A portrait photo: a skin-toned face on a blue backdrop, written as a JPEG. */
    static Uri photo(Context context, String name) throws IOException {
        return photo(context, name, 100);
    }

    /** The same photo with the face's 100 px wide oval starting at faceLeft. */
    static Uri photo(Context context, String name, float faceLeft) throws IOException {
        // The canvas is 300 x 400. The oval spans 100 to 230 vertically, and the default faceLeft
        // of 100 centres it horizontally.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 80, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 170, 140));
        canvas.drawOval(faceLeft, 100, faceLeft + 100, 230, paint);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as a quality-95 JPEG in the cache directory and returned as a file Uri.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }
}
