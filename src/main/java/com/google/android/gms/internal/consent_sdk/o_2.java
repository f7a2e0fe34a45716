/*
 * Provider factory that builds a new n_2 from the wrapped Application provider on each zzb call,
 * with no caching.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class o_2 implements n8 {
    private final q8 a;

    private o_2(q8 provider) {
        this.a = provider;
    }

    public static o_2 a(q8 provider) {
        return new o_2(provider);
    }

    @Override
    public final Object zzb() {
        Application application = (Application) this.a.zzb();
        return new n_2(application);
    }
}
