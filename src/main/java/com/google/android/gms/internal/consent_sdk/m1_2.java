/*
 * Its constructor hands n1_2's shared default instance to the d7 superclass.
 */
package com.google.android.gms.internal.consent_sdk;

public final class m1_2 extends d7 implements A7 {
    m1_2(r1_2 marker) {
        super(n1_2.w());
    }
}
