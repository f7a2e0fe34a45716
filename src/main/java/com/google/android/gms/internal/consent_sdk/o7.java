/*
 * Abstract B6 subtype created with false and marked RandomAccess for indexed use.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.RandomAccess;

abstract class o7 extends B6 implements RandomAccess, i7 {
    protected o7() {
        super(false);
    }
}
