/*
 * A protobuf-style message with seven int fields and two string fields that start empty. Its
 * default instance is created and registered with e7 when the class loads, and w returns it. The
 * runtime reaches the fields through the dispatch in i rather than through accessors.
 */
package com.google.android.gms.internal.consent_sdk;

public final class x3_2 extends e7
    implements A7 {
    private static final x3_2 zzb;
    private int zzd;
    private int zze;
    private int zzf;
    private int zzg;
    private int zzj;
    private int zzk;
    private int zzl;
    private String zzh = "";
    private String zzi = "";

    static {
        x3_2 defaultInstance = new x3_2();
        zzb = defaultInstance;
        e7.v(x3_2.class, defaultInstance);
    }

    private x3_2() {
    }

    // Protobuf runtime hook, dispatched by method id.
    @Override
    protected final Object i(int selection, Object arg1, Object arg2) {
        // This uses the same shifted dispatch as the other messages. Id 1 gives byte 1, 3 the
        // message info, 4 a new instance, 5 a new r3_2 and 6 the default instance. Other ids throw
        // a NullPointerException.
        switch (selection - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The static a instances of u3_2, s3_2, v3_2 and w3_2 sit at fixed positions among
                // the string entries that e7.s receives.
                Object objects[] = {
                    "",
                    "",
                    u3_2.a,
                    "",
                    "",
                    "",
                    "",
                    s3_2.a,
                    "",
                    "",
                    v3_2.a,
                    "",
                    w3_2.a,
                };
                return e7.s(zzb, "", objects);
            case 3:
                return new x3_2();
            case 4:
                return new r3_2(null);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }

    static x3_2 w() {
        return zzb;
    }
}
