/*
 * Gathers app, device, screen and request data into an h0_2 payload for one consent request. x5.c
 * creates the collector with the Application owner, the current Activity, the chosen debug
 * settings and the request, and the static method a reads them in one pass, filling result fields
 * in turn. The application ID comes from the request, or else from manifest metadata, and a
 * missing ID is the only zzg thrown here. Debug geography overrides, locale, build and display
 * details, cutout rectangles, the package version and the SDK version string follow.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Builds the consent request payload from the app, device and request settings.
 */
final class z6 {
    private final x5 a;
    private final Activity b;
    private final v2.a_2 c;
    private final v2.c_2 d;

    /**
     * The Y5 argument is unused, and requestSettings holds the debug settings that x5.c chose.
     */
    z6(x5 owner, Activity activity, v2.a_2 requestSettings, v2.c_2 request, Y5 ignored) {
        this.a = owner;
        this.b = activity;
        this.c = requestSettings;
        this.d = request;
    }

    static h0_2 a(z6 collector) throws zzg {
        h0_2 result = new h0_2();
        String applicationId = collector.d.d();
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
        // manifest lookup.
        if (TextUtils.isEmpty(applicationId)) {
            BaseBundle metaData = null;
            try {
                // If the package is not found, the exception is swallowed and metaData stays null,
                // so the check below throws zzg instead of crashing.
                metaData = x5.a(collector.a).getPackageManager().getApplicationInfo(
                    x5.a(collector.a).getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException ex) {
            }

            if (metaData != null) {
                applicationId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
            if (TextUtils.isEmpty(applicationId)) {
                // Error code 3 is the same code w8 uses for publisher misconfiguration.
                throw new zzg(3, "The UMP SDK requires a valid application ID in your " +
                    "AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-" +
                    "data tag.\n" +
                    "Example AndroidManifest:\n" +
                    "    <meta-data\n" +
                    "        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n" +
                    "        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
            }
        }

        result.a = applicationId;
        List<zzcg> geographyOverrideList;
        // Overrides are sent only when the debug settings' b() is true; otherwise an immutable
        // empty list is sent.
        if (collector.c.b()) {
            geographyOverrideList = new ArrayList<>();
            // Geography code 1 adds EEA, 2 non-EEA, 3 regulated US state and 4 other, and any
            // other value adds nothing. The previewing entry is still appended, so the list holds
            // one or two entries.
            switch (collector.c.a()) {
                case 4:
                    geographyOverrideList.add(zzcg.GEO_OVERRIDE_OTHER);
                    break;
                case 3:
                    geographyOverrideList.add(zzcg.GEO_OVERRIDE_REGULATED_US_STATE);
                    break;
                case 2:
                    geographyOverrideList.add(zzcg.GEO_OVERRIDE_NON_EEA);
                    break;
                case 1:
                    geographyOverrideList.add(zzcg.GEO_OVERRIDE_EEA);
                    break;
                default:
                    break;
            }

            geographyOverrideList.add(zzcg.PREVIEWING_DEBUG_MESSAGES);
        } else {
            geographyOverrideList = Collections.emptyList();
        }

        result.j = geographyOverrideList;
        result.f = x5.b(collector.a).b();
        result.e = collector.d.c();
        // toLanguageTag gives a BCP 47 tag for the default locale, such as en-US.
        result.d = Locale.getDefault().toLanguageTag();
        d0_2 deviceInfo = new d0_2();
        deviceInfo.b = Build.VERSION.SDK_INT;
        deviceInfo.a = Build.MODEL;
        // Field c is fixed at 2 for every request.
        deviceInfo.c = 2;
        result.c = deviceInfo;
        Configuration configuration = x5.a(collector.a).getResources().getConfiguration();
        x5.a(collector.a).getResources().getConfiguration();
        f0_2 screenInfo = new f0_2();
        // Width and height are in density-independent pixels. Density is the scale factor from the
        // display metrics, for example 2.0 on a 320 dpi screen, because 320 / 160 = 2.0.
        screenInfo.a = configuration.screenWidthDp;
        screenInfo.b = configuration.screenHeightDp;
        screenInfo.c = x5.a(collector.a).getResources().getDisplayMetrics().density;
        List<e0_2> insetList;
        // The DisplayCutout API needs API 28, so older devices send an empty inset list.
        if (Build.VERSION.SDK_INT < 28) {
            insetList = Collections.emptyList();
        } else {
            Activity currentActivity = collector.b;
            WindowInsets windowInsets = null;
            // A null Activity, window or decor view gives null insets, and getRootWindowInsets
            // also returns null for a view that is not attached. In each case no cutout is read
            // and the list stays empty.
            Window window = currentActivity == null ? null : currentActivity.getWindow();
            View view = window == null ? null : window.getDecorView();
            if (view == null) {
                windowInsets = null;
            } else {
                windowInsets = view.getRootWindowInsets();
            }

            DisplayCutout displayCutout = null;
            if (windowInsets == null) {
                displayCutout = null;
            } else {
                displayCutout = windowInsets.getDisplayCutout();
            }

            if (displayCutout == null) {
                insetList = Collections.emptyList();
            } else {
                displayCutout.getSafeInsetBottom();
                insetList = new ArrayList<>();
                List<Rect> boundingRects = displayCutout.getBoundingRects();

                // Each non-null bounding rectangle becomes one e0_2, with top in a, left in b,
                // right in c and bottom in d; null entries are skipped.
                Iterator<Rect> iterator = boundingRects.iterator();
                while (iterator.hasNext()) {
                    Rect rect;
                    if ((rect = iterator.next()) == null) {
                        continue;
                    }

                    e0_2 inset = new e0_2();
                    inset.b = rect.left;
                    inset.c = rect.right;
                    inset.a = rect.top;
                    inset.d = rect.bottom;
                    insetList.add(inset);
                }
            }
        }

        screenInfo.d = insetList;

        result.g = screenInfo;
        Context context = x5.a(collector.a);
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 ask for basic package info only. A missing package leaves packageInfo
            // null, so the version field is simply not set.
            packageInfo = x5.a(collector.a).getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }

        c0_2 appInfo = new c0_2();
        appInfo.a = context.getPackageName();

        // The label is resolved from the application's own ApplicationInfo; a null label leaves
        // appInfo.b null.
        CharSequence appLabel = x5.a(collector.a).getPackageManager().getApplicationLabel(x5.a(collector.a).getApplicationInfo());
        appInfo.b = appLabel == null ? null : appLabel.toString();

        if (packageInfo != null) {
            // On API 28 and up the long version code is read, which carries versionCodeMajor in
            // its high 32 bits; older devices read the int versionCode. Either way it is sent as a
            // decimal string, so 42 becomes "42".
            appInfo.c = Long.toString(Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
        }
        result.h = appInfo;
        g0_2 sdkInfo = new g0_2();
        // The SDK version string is sent unchanged with every request.
        sdkInfo.a = "4.0.0";
        result.i = sdkInfo;
        result.b = collector.d.b();

        return result;
    }
}
