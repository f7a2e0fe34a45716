/*
 * Subtype of q8 that adds no methods; m0_2, o_2, o8 and p0_2 implement it.
 */
package com.google.android.gms.internal.consent_sdk;

public interface n8 extends q8 {
}
