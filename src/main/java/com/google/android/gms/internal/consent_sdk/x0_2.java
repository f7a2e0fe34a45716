/*
 * An interface that handles a named call with JSON parameters and also exposes an Executor.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public interface x0_2 {
    boolean b(String methodName, JSONObject params);

    Executor zza();
}
