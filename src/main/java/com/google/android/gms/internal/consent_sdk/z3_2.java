/*
 * A protobuf-style message with an int field and an x3_2 field, whose default instance is created
 * and registered with e7 at class load.
 */
package com.google.android.gms.internal.consent_sdk;

public final class z3_2 extends e7
    implements A7 {
    private static final z3_2 zzb;
    static {
        z3_2 defaultInstance = new z3_2();
        zzb = defaultInstance;
        e7.v(z3_2.class, defaultInstance);
    }

    private int zzd;
    private x3_2 zze;

    private z3_2() {
    }

    // Protobuf runtime hook, dispatched by method id.
    @Override
    protected final Object i(int selection, Object arg1, Object arg2) {
        // The id is shifted by one. Id 1 gives byte 1, 3 the message info built from a two-entry
        // array, 4 a new instance, 5 a new q3_2 and 6 the default instance. Any other id throws a
        // NullPointerException.
        switch (selection - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object objects[] = {
                        "",
                        "",
                };
                return e7.s(zzb, "", objects);
            case 3:
                return new z3_2();
            case 4:
                return new q3_2(null);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }

    static z3_2 w() {
        return zzb;
    }
}
