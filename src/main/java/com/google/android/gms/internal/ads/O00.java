/*
 * Stateless shared instance that turns a ResultInfo into an S00 of its value and code, wrapped by
 * Fr0.a; a null input gives S00(null, -1).
 */
package com.google.android.gms.internal.ads;

final class O00 implements qr0 {

  static final O00 a = new O00();

  @Override
  public final async.ResultFuture zza(Object value) {
    response.ResultInfo adResponse = (response.ResultInfo) value;
    if (adResponse == null) {
      return Fr0.a(new S00(null, -1));
    } else {
      return Fr0.a(new S00(adResponse.getValue(), adResponse.getCode()));
    }
  }

  private O00() {}
}
