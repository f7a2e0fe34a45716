/*
 * Hands p5's shared default instance to the d7 superclass constructor.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o5 extends d7 implements A7 {
    o5(t5 marker) {
        super(p5.w());
    }
}
