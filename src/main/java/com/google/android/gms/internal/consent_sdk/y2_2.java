/*
 * A d7 subclass that passes z2_2.w() to the superclass; the D2_2 argument is unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class y2_2 extends d7
    implements A7 {

    y2_2(D2_2 ignored) {
        super(z2_2.w());
    }
}
