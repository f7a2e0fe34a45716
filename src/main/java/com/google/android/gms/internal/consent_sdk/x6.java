/*
 * A static accessor that returns the shared g7 instance held by w6.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class x6 {

  public static g7 a() {
    return w6.a;
  }
}
