/*
 * A d7 subclass whose constructor hands F4_2.w() to the superclass and ignores its E4_2 argument.
 */
package com.google.android.gms.internal.consent_sdk;

public final class x4_2 extends d7 implements A7 {
    x4_2(E4_2 ignored) {
        super(F4_2.w());
    }
}
