/*
 * Provider factory that reads an Application from its wrapped provider and builds a new l0_2 from
 * it on every zzb call, with no caching.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class m0_2 implements n8 {
    private final q8 a;

    private m0_2(q8 provider) {
        this.a = provider;
    }

    public static m0_2 a(q8 provider) {
        return new m0_2(provider);
    }

    @Override
    public final Object zzb() {
        Application application = (Application) this.a.zzb();
        return new l0_2(application);
    }
}
