/*
 * Three int fields behind a shared default instance that e7.v registers when the class loads. Its
 * e7.s table includes the g7 singletons m3_2.a and l3_2.a, and request code 5 reaches case 4 and
 * yields a new k3_2.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n3_2 extends e7 implements A7 {
    private static final n3_2 zzb;
    private int zzd;
    private int zze;
    private int zzf;

    static {
        n3_2 instance = new n3_2();
        zzb = instance;
        e7.v(n3_2.class, instance);
    }

    private n3_2() {
    }

    static n3_2 w() {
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
                return e7.s(zzb, "", new Object[]{"", "", m3_2.a, "", l3_2.a});
            case 3:
                return new n3_2();
            case 4:
                return new k3_2(null);
            case 5:
                return zzb;
        }
    }
}
