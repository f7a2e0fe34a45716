/*
 * Two int fields and an h7 field started from e7.p(), behind a shared default instance registered
 * when the class loads. Its e7.s table lists l6.a twice, and request code 5 reaches case 4 and
 * yields a new k6.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n6 extends e7 implements A7 {
    private static final n6 zzb;
    private int zzd;
    private int zze;
    private int zzf;
    private h7 zzg = e7.p();

    static {
        n6 instance = new n6();
        zzb = instance;
        e7.v(n6.class, instance);
    }

    private n6() {
    }

    static n6 w() {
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
                return e7.s(zzb, "", new Object[]{"", "", "", l6.a, "", l6.a});
            case 3:
                return new n6();
            case 4:
                return new k6(null);
            case 5:
                return zzb;
        }
    }
}
