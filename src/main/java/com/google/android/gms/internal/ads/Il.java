/*
 * Extends qr0 with a method a() that maps a task result to a ResultFuture.
 */
package com.google.android.gms.internal.ads;

public interface Il extends qr0 {

  async.ResultFuture a(Object taskResult);
}
