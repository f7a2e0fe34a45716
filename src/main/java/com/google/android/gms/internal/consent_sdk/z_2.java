/*
 * An interface whose a takes an N_2 and returns a z_2, which allows chained calls, while zzb
 * yields an A_2.
 */
package com.google.android.gms.internal.consent_sdk;

public interface z_2 {
    z_2 a(N_2 request);

    A_2 zzb();
}
