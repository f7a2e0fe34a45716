/*
 * An interface that combines Cloneable and A7 with one method that returns a z7.
 */
package com.google.android.gms.internal.consent_sdk;

public interface y7 extends Cloneable, A7 {
    z7 e();
}
