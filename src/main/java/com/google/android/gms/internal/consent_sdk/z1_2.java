/*
 * An empty abstract class that declares no members and cannot be instantiated directly.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class z1_2 {}
