/*
 * Provider factory for o0_2. Each zzb call reads an e_2, an Application and an l0_2 from the
 * stored providers. It then takes the executor from y_2.a(), passes false as the boolean argument
 * and builds a new, uncached o0_2.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

import java.util.concurrent.Executor;

public final class p0_2 implements n8 {
    private final q8 a;
    private final q8 b;
    private final q8 c;

    private p0_2(q8 eProvider, q8 applicationProvider, q8 executorProvider, q8 lProvider, q8 flagProvider) {
        this.a = eProvider;
        this.b = applicationProvider;
        this.c = lProvider;
    }

    public static p0_2 a(q8 eProvider, q8 applicationProvider, q8 executorProvider, q8 lProvider, q8 flagProvider) {
        return new p0_2(eProvider, applicationProvider, executorProvider, lProvider, flagProvider);
    }

    @Override
    public final Object zzb() {
        e_2 eValue = (e_2) this.a.zzb();
        Application application = (Application) this.b.zzb();
        Executor executor = y_2.a();
        l0_2 lValue = (l0_2) this.c.zzb();
        boolean booleanValue = Boolean.FALSE;
        return new o0_2(eValue, application, executor, lValue, booleanValue);
    }
}
