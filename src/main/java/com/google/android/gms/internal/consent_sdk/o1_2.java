/*
 * Holds an l1_2 field and an n1_2 field behind a shared default instance. The field initializer
 * runs before the static block, so zzb is already set when e7.v registers it. Request code 5
 * yields a new e1_2.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o1_2 extends e7 implements A7 {
    private static final o1_2 zzb = new o1_2();
    private int zzd;
    private l1_2 zze;
    private n1_2 zzf;

    static {
        e7.v(o1_2.class, zzb);
    }

    private o1_2() {
    }

    static o1_2 w() {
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
                return e7.s(zzb, "", new Object[]{"", "", ""});
            case 3:
                return new o1_2();
            case 4:
                return new e1_2(null);
            case 5:
                return zzb;
        }
    }
}
