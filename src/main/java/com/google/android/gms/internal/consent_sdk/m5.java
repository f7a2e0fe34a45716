/*
 * Stateless g7 implementation whose only instance is the static field a.
 */
package com.google.android.gms.internal.consent_sdk;

final class m5 implements g7 {
    static final g7 a = new m5();

    private m5() {
    }
}
