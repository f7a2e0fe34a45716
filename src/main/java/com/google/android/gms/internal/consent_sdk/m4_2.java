/*
 * Declares int, Object and boolean fields behind a shared default instance that e7.v registers
 * during class initialization. Its i switch maps request codes to that default, a new m4_2 or a
 * new f4_2.
 */
package com.google.android.gms.internal.consent_sdk;

public final class m4_2 extends e7 implements A7 {
    private static final m4_2 zzb;
    private int zzd;
    private int zze = 0;
    private Object zzf;
    private boolean zzg;

    static {
        m4_2 instance = new m4_2();
        zzb = instance;
        e7.v(m4_2.class, instance);
    }

    private m4_2() {
    }

    static m4_2 w() {
        return zzb;
    }

    @Override
    protected final Object i(int i, Object first, Object second) {
        // Codes are shifted by one: i = 4 reaches case 3 and returns a fresh m4_2, while i = 2 or
        // any unlisted code throws NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return e7.s(zzb, "", new Object[]{"", "", "", "", h4_2.class, l4_2.class});
            case 3:
                return new m4_2();
            case 4:
                return new f4_2(null);
            case 5:
                return zzb;
        }
    }
}
