/*
 * Factory whose zzb() fetches a jJ from the stored provider and wraps it with Gr.f in a new JH on
 * every call; the yI argument is not kept.
 */
package com.google.android.gms.internal.ads;

public final class II implements TJ0 {

  private final cK0 a;

  public static II a(yI dependency, cK0 inputProvider) {
    return new II(dependency, inputProvider);
  }

  @Override
  public final Object zzb() {
    jJ command = (jJ) a.zzb();
    return new JH(command, Gr.f);
  }

  private II(yI dependency, cK0 inputProvider) {
    this.a = inputProvider;
  }
}
