/*
 * A protobuf-style message with three int fields, which registers its default instance with e7
 * when the class loads.
 */
package com.google.android.gms.internal.consent_sdk;

public final class z5 extends e7
    implements A7 {
    private static final z5 zzb;
    static {
        z5 defaultInstance = new z5();
        zzb = defaultInstance;
        e7.v(z5.class, defaultInstance);
    }

    private int zzd;
    private int zze;
    private int zzf;

    private z5() {
    }

    // Protobuf runtime hook, dispatched by method id.
    @Override
    protected final Object i(int selection, Object arg1, Object arg2) {
        // The id is shifted by one. Id 1 gives byte 1, 3 the message info, 4 a new instance, 5 a
        // new v5 and 6 the default instance. Other ids throw a NullPointerException.
        switch (selection - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The r6.a() result and the shared w5.a instance sit at fixed positions among the
                // string entries passed to e7.s.
                Object objects[] = {"", "", r6.a(),
                        "",
                        w5.a};
                return e7.s(zzb, "", objects);
            case 3:
                return new z5();
            case 4:
                return new v5(null);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }

    static z5 w() {
        return zzb;
    }
}
