/*
 * Adds ad-size and screen details to a delegate o40's result. When the delegate's future
 * completes, a function run on Gr.g reads the request's size settings and the context's display
 * metrics. It builds a p00 holding the format name, an adaptive flag, a '|'-joined list of sizes
 * in dp, the density, the window size, a version string from the SDK info, a request flag and,
 * under two flags, system-bar insets in dp.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import runtime.RuntimeServices;

public final class o00 implements o40 {
    private final o40 a;
    private final J80 b;
    private final Context c;
    private final vr d;

    /**
     * Reads the window's system-bar and cutout insets in pixels and converts them to dp, rounding
     * up; e.g. a 64 px top inset at density 2.625 gives ceil(24.38) = 25. Zero density returns
     * Insets.NONE so nothing is divided by zero.
     */
    private final Insets b(float density) {
        // 1. Check for edge cases
        if (density == 0.0f) {
            return Insets.NONE;
        }

        // Stays NONE, and so converts to all zeros, when any lookup below finds no WindowManager,
        // activity, window, decor view or root insets.
        Insets insets = Insets.NONE;

        // 2. Use the appropriate API based on Android version
        int sdkInt = Build.VERSION.SDK_INT;

        // API 30 and above read the current window metrics directly; older versions need the
        // tracked activity's decor view.
        if (sdkInt >= 30) {
            // Android 11+ (API 30+)
            // Check for system bars and display cutout
            WindowManager wm = (WindowManager) (c.getSystemService(Context.WINDOW_SERVICE));
            if (wm != null) {
                WindowMetrics metrics = wm.getCurrentWindowMetrics();

                int types = android.view.WindowInsets.Type.statusBars() |
                        android.view.WindowInsets.Type.displayCutout() |
                        android.view.WindowInsets.Type.navigationBars() |
                        android.view.WindowInsets.Type.captionBar();

                insets = Insets.toCompatInsets(metrics.getWindowInsets()
                        .getInsets(types));
            }
        } else {
            // Android 10 and below (API < 30)
            // Get the insets of the current activity's decor view
            android.app.Activity activity = RuntimeServices.activityTracker().getCurrentActivity();

            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(decorView);
                        if (insetsCompat != null) {
                            int mask = WindowInsetsCompat.Type.f() | WindowInsetsCompat.Type.a();
                            insets = insetsCompat.f(mask);
                        }
                    }
                }
            }
        }

        // 3. Convert from Pixels to DP (Dip)
        return Insets.of(
                (int) Math.ceil(insets.left / density),
                (int) Math.ceil(insets.top / density),
                (int) Math.ceil(insets.right / density),
                (int) Math.ceil(insets.bottom / density));
    }

    @Override
    public final async.ResultFuture zza() {
        async.ResultFuture source = this.a.zza();
        // The delegate's result value is not used; the function reads only the request, the
        // context and the SDK info.
        async.ResultFuture result = Fr0.k(source, unused -> {
            J80 request = this.b;
            client.AdSizeInfo adSize = request.f;
            client.AdSizeInfo[] fluidAdSizes = adSize.sizes;

            String formatName;
            boolean isAdaptive;
            // A single size supplies its own format and fluid flag; a list is scanned instead.
            if (fluidAdSizes == null) {
                formatName = adSize.format;
                isAdaptive = adSize.fluid;
            } else {
                formatName = null;
                isAdaptive = false;
                boolean foundFixed = false;
                boolean foundFluid = false;
                // The format comes from the first non-fluid entry, and the flag is true if any
                // entry is fluid; e.g. [fluid, 300x250, 320x50] gives the 300x250 format and true,
                // stopping at the second entry.
                for (client.AdSizeInfo fluidAdSize : fluidAdSizes) {
                    if (!fluidAdSize.fluid && !foundFixed) {
                        formatName = fluidAdSize.format;
                        foundFixed = true;
                    }
                    if (fluidAdSize.fluid) {
                        if (!foundFluid) {
                            isAdaptive = true;
                            foundFluid = true;
                        } else {
                            foundFluid = true;
                        }
                    }
                    if (foundFixed && foundFluid) {
                        break;
                    }
                }
            }

            Context context = c;
            // These defaults reach p00 when resources or display metrics are missing, and the
            // version string is read only when the metrics are present.
            float density = 0.0f;
            int windowWidth = 0;
            int windowHeight = 0;
            String sdkBundledVersion = null;

            Resources resources = context.getResources();
            if (resources != null) {
                android.util.DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    density = displayMetrics.density;
                    windowWidth = displayMetrics.widthPixels;
                    windowHeight = displayMetrics.heightPixels;
                    sdkBundledVersion = d.q().zzu();
                }
            }

            // Stays null unless one of the two flag branches below fills it; their API ranges (35+
            // and 28–34) do not overlap, so at most one of them runs.
            Insets insetsInDp = null;

            Qf isSdkAwareFlag = Zf.qe;
            boolean uiModeFix = ((Boolean) client.FlagRegistry.instance()
                    .getValue(isSdkAwareFlag)).booleanValue();
            if (uiModeFix && Build.VERSION.SDK_INT >= 35) {
                insetsInDp = b(density);
            }

            Qf windowMetricsFlag = Zf.re;
            boolean useWindowMetrics = ((Boolean) client.FlagRegistry.instance().getValue(windowMetricsFlag)).booleanValue();
            if (useWindowMetrics) {
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 28–34 this replaces the display-metrics size with the window bounds (30+)
                // or the real display size (28–29).
                if (sdkInt <= 34 && sdkInt >= 28) {
                    WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
                    if (wm != null) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                            windowWidth = windowMetrics.getBounds().width();
                            windowHeight = windowMetrics.getBounds().height();
                        } else {
                            Point displaySize = new Point();
                            wm.getDefaultDisplay().getRealSize(displaySize);
                            windowWidth = displaySize.x;
                            windowHeight = displaySize.y;
                        }
                        insetsInDp = b(density);
                    }
                }
            }

            StringBuilder stringBuilder = new StringBuilder();
            // Only a size list builds the string; a single size leaves it empty.
            if (fluidAdSizes != null) {
                int fluidAdCount = 0;
                for (client.AdSizeInfo adSizeForCld : fluidAdSizes) {
                    if (adSizeForCld.fluid) {
                        // Used as a flag: any fluid entry sets it, and fluid entries add no text
                        // of their own.
                        fluidAdCount = 1;
                    } else {
                        if (stringBuilder.length() != 0) {
                            stringBuilder.append("|");
                        }
                        int width = adSizeForCld.width;
                        // -1 width and -2 height are replaced by pixels over density, truncated;
                        // e.g. 1080 px at density 2.75 gives 392. With zero density the value
                        // stays as is.
                        if (width == -1) {
                            width = density != 0.0f ? (int) (((float) adSizeForCld.widthPixels) / density) : -1;
                        }
                        stringBuilder.append(width);
                        stringBuilder.append("x");
                        int height = adSizeForCld.height;
                        if (height == -2) {
                            height = density != 0.0f ? (int) (((float) adSizeForCld.heightPixels) / density) : -2;
                        }
                        stringBuilder.append(height);
                    }
                }
                // Any fluid entry puts "320x50" first; e.g. [fluid, 300x250] gives
                // "320x50|300x250", and a list of only fluid entries gives "320x50".
                if (fluidAdCount != 0) {
                    if (stringBuilder.length() != 0) {
                        stringBuilder.insert(0, "|");
                    }
                    stringBuilder.insert(0, "320x50");
                }
            }
            String adSizesForCld = stringBuilder.toString();
            boolean canReportCapabilities = request.r;

            client.AdSizeInfo adSizeForModel = adSize;
            // p00 gets the request's original size, not the list entry that supplied the format.
            return new p00(adSizeForModel, formatName, isAdaptive, adSizesForCld, density, windowWidth, windowHeight, sdkBundledVersion, canReportCapabilities, insetsInDp);
        }, Gr.g);
        return result;
    }

    @Override
    public final int zzb() {
        return 7;
    }

    /**
     * The t10 argument is stored as the o40 delegate whose future zza() waits on.
     */
    o00(t10 delegate, J80 request, Context context, vr sdkInfo) {
        this.a = delegate;
        this.b = request;
        this.c = context;
        this.d = sdkInfo;
    }
}
