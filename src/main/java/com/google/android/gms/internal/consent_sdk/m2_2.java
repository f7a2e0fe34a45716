/*
 * Holds two string fields, each with a presence bit in zzd, around one shared default instance
 * that e7.v registers when the class loads. The i switch returns that default, a fresh m2_2 or a
 * new l2_2, depending on the request code.
 */
package com.google.android.gms.internal.consent_sdk;

public final class m2_2 extends e7 implements A7 {
    private static final m2_2 zzb;
    int zzd;
    String zze = "";
    String zzf = "";

    static {
        m2_2 instance = new m2_2();
        zzb = instance;
        e7.v(m2_2.class, instance);
    }

    private m2_2() {
    }

    public static l2_2 w() {
        return (l2_2) zzb.m();
    }

    static m2_2 x() {
        return zzb;
    }

    /**
     * A null value throws NullPointerException from getClass() before zzd or zze change; otherwise
     * bit 1 is set, so a zzd of 0 becomes 1.
     */
    static void access$14700(m2_2 message, String value) {
        value.getClass();
        message.zzd |= 1;
        message.zze = value;
    }

    static void access$14800(m2_2 message, String value) {
        value.getClass();
        message.zzd |= 2;
        message.zzf = value;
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
                return new m2_2();
            case 4:
                return new l2_2(null);
            case 5:
                return zzb;
        }
    }
}
