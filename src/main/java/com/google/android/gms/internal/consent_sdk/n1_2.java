/*
 * Field-less type with a shared default instance registered through e7.v when the class loads. The
 * i switch returns that default, a new n1_2 or a new m1_2, and passes e7.s a null object array.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n1_2 extends e7 implements A7 {
    private static final n1_2 zzb;

    static {
        n1_2 instance = new n1_2();
        zzb = instance;
        e7.v(n1_2.class, instance);
    }

    private n1_2() {
    }

    static n1_2 w() {
        return zzb;
    }

    @Override
    protected final Object i(int i, Object first, Object second) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return e7.s(zzb, "", (Object[]) null);
            case 3:
                return new n1_2();
            case 4:
                return new m1_2(null);
            case 5:
                return zzb;
        }
    }
}
