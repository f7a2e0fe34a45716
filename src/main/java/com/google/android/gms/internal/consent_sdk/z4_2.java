/*
 * A d7 subclass that passes B4_2.w() to the superclass and ignores its E4_2 argument.
 */
package com.google.android.gms.internal.consent_sdk;

public final class z4_2 extends d7
    implements A7 {
    z4_2(E4_2 ignored) {
        super(B4_2.w());
    }
}
