/*
 * A message-like interface with a method that takes a P6 target, an int accessor and an accessor
 * that returns a y7.
 */
package com.google.android.gms.internal.consent_sdk;

public interface z7 extends A7 {
    void a(P6 target);

    int zzn();

    y7 zzu();
}
