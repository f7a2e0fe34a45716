/*
 * Supplies the shared Executor from w0_2.b after passing it through p8.a, and zzb returns the same
 * Executor.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

public final class y_2 implements n8 {
    @Override
    public final Object zzb() {
        return a();
    }

    public static Executor a() {
        Executor executor = w0_2.b;
        p8.a(executor);
        return executor;
    }
}
