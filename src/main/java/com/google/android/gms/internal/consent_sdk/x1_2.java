/*
 * A protobuf-style message type with no fields, which registers its single default instance with
 * e7 when the class loads.
 */
package com.google.android.gms.internal.consent_sdk;

public final class x1_2 extends e7
    implements A7 {
    private static final x1_2 zzb;

    static {
        x1_2 defaultInstance = new x1_2();
        zzb = defaultInstance;
        e7.v(x1_2.class, defaultInstance);
    }

    private x1_2() {
    }

    // Protobuf runtime hook, dispatched by method id.
    @Override
    protected final Object i(int selection, Object arg1, Object arg2) {
        // The id is shifted by one. Id 1 gives byte 1, 3 the message info built with no field
        // objects, 4 a new instance, 5 a new w1_2 and 6 the default instance. Any other id,
        // including 2, hits throw null, which raises a NullPointerException.
        switch (selection - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return e7.s(zzb, "", null);
            case 3:
                return new x1_2();
            case 4:
                return new w1_2(null);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }

    static x1_2 w() {
        return zzb;
    }
}
