/*
 * Abstract class that declares no fields, methods or constructors of its own.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class m6 {
}
