/*
 * Passes q1_2's shared default instance to the d7 superclass constructor.
 */
package com.google.android.gms.internal.consent_sdk;

public final class p1_2 extends d7 implements A7 {
    p1_2(r1_2 marker) {
        super(q1_2.w());
    }
}
