/*
 * Two boolean fields behind a shared default instance registered through e7.v when the class
 * loads. Request codes in i are shifted by one: 4 returns a new o4_2, 5 returns a new n4_2 and 6
 * returns the default itself.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o4_2 extends e7 implements A7 {
    private static final o4_2 zzb;
    private int zzd;
    private boolean zze;
    private boolean zzf;

    static {
        o4_2 instance = new o4_2();
        zzb = instance;
        e7.v(o4_2.class, instance);
    }

    private o4_2() {
    }

    static o4_2 w() {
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
                return new o4_2();
            case 4:
                return new n4_2(null);
            case 5:
                return zzb;
        }
    }
}
