/*
 * Stateless g7 singleton; the static field a holds its only instance.
 */
package com.google.android.gms.internal.consent_sdk;

final class n5 implements g7 {
    static final g7 a = new n5();

    private n5() {
    }
}
