/*
 * A d7 subclass whose constructor hands C2_2.w() to the superclass; the D2_2 argument is unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class x2_2 extends d7
    implements A7 {

    x2_2(D2_2 ignored) {
        super(C2_2.w());
    }
}
