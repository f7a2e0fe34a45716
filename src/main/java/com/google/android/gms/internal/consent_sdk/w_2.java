/*
 * Supplies the shared Handler from w0_2.a, after passing it through p8.a; zzb returns the same
 * Handler.
 */
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;

public final class w_2 implements n8 {
    @Override
    public final Object zzb() {
        return a();
    }

    public static Handler a() {
        Handler handler = w0_2.a;
        p8.a(handler);
        return handler;
    }
}
