/*
 * Provides one shared g7 instance that holds no state, behind a private constructor.
 */
package com.google.android.gms.internal.consent_sdk;

final class y4_2 implements g7 {
  static final g7 a = new y4_2();

  private y4_2() {}
}
