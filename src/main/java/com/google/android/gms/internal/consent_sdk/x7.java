/*
 * An interface that tests a Class and returns a w7 for a given Class.
 */
package com.google.android.gms.internal.consent_sdk;

interface x7 {

  boolean c(Class clazz);

  w7 b(Class clazz);
}
