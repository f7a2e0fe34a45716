/*
 * Groups an S0_2 client, p_2 storage, an r_2 config and an o0_2 callback. Method b builds a new w8
 * over them for each j0_2 response and returns its c_2. In the static accessors, c returns field b
 * (the storage) and d returns field c (the config).
 */
package com.google.android.gms.internal.consent_sdk;

final class x8 {
    private final S0_2 a;
    private final p_2 b;
    private final o0_2 d;
    private final r_2 c;

    x8(S0_2 client, p_2 storage, r_2 config, o0_2 callback) {
        this.a = client;
        this.b = storage;
        this.c = config;
        this.d = callback;
    }

    final c_2 b(j0_2 consentRequestParameters) {
        return new w8(this, consentRequestParameters, d).a();
    }

    static S0_2 a(x8 handler) {
        return handler.a;
    }

    static p_2 c(x8 handler) {
        return handler.b;
    }

    static r_2 d(x8 handler) {
        return handler.c;
    }
}
