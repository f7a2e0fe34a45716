/*
 * Provides one shared g7 instance that holds no state; x6.a returns this instance.
 */
package com.google.android.gms.internal.consent_sdk;

final class w6 implements g7 {
  static final g7 a = new w6();

  private w6() {}
}
