/*
 * Provider that always returns the one non-null object it was created with; a() throws
 * NullPointerException when given null.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o8 implements n8 {
    private final Object a;

    public static n8 a(Object instance) {
        if (instance != null) {
            return new o8(instance);
        }
        throw new NullPointerException("instance cannot be null");
    }

    private o8(Object instance) {
        this.a = instance;
    }

    @Override
    public final Object zzb() {
        return this.a;
    }
}
