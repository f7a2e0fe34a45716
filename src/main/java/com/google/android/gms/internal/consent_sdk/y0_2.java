package com.google.android.gms.internal.consent_sdk;

import android.webkit.WebView;

/**
 * Evaluates javascript in a web view, falling back to a javascript: URL when
 * evaluateJavascript cannot be used.
 */
public abstract class y0_2 {
  private static Boolean a;

  public static void a(WebView webView, String javascript) {
    boolean toExecute;

    synchronized (y0_2.class) {
      if (a == null) {
        // Probe once whether evaluateJavascript is usable.
        try {
          webView.evaluateJavascript("(function(){})()", null);
          a = true;
        } catch (IllegalStateException e) {
          a = false;
        }
      }

      toExecute = a;
    }

    if (toExecute) {
      webView.evaluateJavascript(javascript, null);
    } else {
      webView.loadUrl("javascript:" + javascript);
    }
  }
}
