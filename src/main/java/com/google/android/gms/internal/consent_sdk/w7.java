/*
 * An interface that returns a z7 value together with a boolean result and an int result.
 */
package com.google.android.gms.internal.consent_sdk;

interface w7 {

  z7 zza();

  boolean zzb();

  int zzc();
}
