/*
 * Provides one shared g7 instance that holds no state; the private constructor blocks any other
 * instance.
 */
package com.google.android.gms.internal.consent_sdk;

final class w5 implements g7 {
  static final g7 a = new w5();

  private w5() {}
}
