package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way Android does: MyApplication (made by Robolectric from the manifest),
 * then the activity that the manifest's launcher intent names, up to resumed and visible.
 */
final class AppHost {
    /** ContextImpl.CONTEXT_TYPE_ACTIVITY. */
    private static final int CONTEXT_TYPE_ACTIVITY = 2;

    private AppHost() {
    }

    static ActivityController<MainActivity> launch() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Android gives an activity a context tied to its display (Context#getDisplay works);
        // Robolectric hands the activity the application's context, so mark it as one.
        ReflectionHelpers.setField(base, "mContextType", CONTEXT_TYPE_ACTIVITY);
        Intent launcher = base.getPackageManager().getLaunchIntentForPackage(base.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
