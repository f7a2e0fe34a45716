/*
 * Passes o4_2's shared default instance to the d7 superclass constructor.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n4_2 extends d7 implements A7 {
    n4_2(u4_2 marker) {
        super(o4_2.w());
    }
}
