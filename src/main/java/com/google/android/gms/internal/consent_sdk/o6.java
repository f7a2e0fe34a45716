/*
 * Stateless g7 singleton; its only instance is the static field a.
 */
package com.google.android.gms.internal.consent_sdk;

final class o6 implements g7 {
    static final g7 a = new o6();

    private o6() {
    }
}
