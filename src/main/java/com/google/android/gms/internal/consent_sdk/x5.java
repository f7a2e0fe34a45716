/*
 * Holds the Application and an r_2 config, and starts building the request payload. Method c uses
 * the request's debug settings, or builds default ones from the Application when the request has
 * none, then delegates to z6.a. Any zzg from z6.a passes on to the caller. The static accessors
 * let z6 read both fields.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.app.Application;

final class x5 {
    private final Application a;
    private final r_2 b;

    x5(Application application, r_2 config) {
        this.a = application;
        this.b = config;
    }

    static Application a(x5 owner) {
        return owner.a;
    }

    static r_2 b(x5 owner) {
        return owner.b;
    }

    final h0_2 c(Activity activity, v2.c_2 request) throws zzg {
        v2.a_2 debugSettings = request.a();
        if (debugSettings == null) {
            debugSettings = new v2.a_2.a_3(a).a();
        }
        z6 collector = new z6(this, activity, debugSettings, request, null);
        return z6.a(collector);
    }
}
