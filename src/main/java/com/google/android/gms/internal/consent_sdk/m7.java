/*
 * Final class with no members; n7 creates and hands out one shared instance.
 */
package com.google.android.gms.internal.consent_sdk;

final class m7 {
}
