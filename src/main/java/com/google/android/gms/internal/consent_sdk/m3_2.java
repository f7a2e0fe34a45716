/*
 * Stateless g7 singleton, passed as a to e7.s by n3_2.
 */
package com.google.android.gms.internal.consent_sdk;

final class m3_2 implements g7 {
    static final g7 a = new m3_2();

    private m3_2() {
    }
}
