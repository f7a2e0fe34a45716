package com.google.android.gms.internal.consent_sdk;

abstract class n7 {
    private static final m7 a;

    static {
        // Reading the field makes sure C6 is initialized first.
        int ignored = C6.a;
        a = new m7();
    }

    static m7 a() {
        return a;
    }
}
