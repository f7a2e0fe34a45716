/*
 * Immutable set of options built by the nested builder a_2. Each builder setter stores one value
 * and returns the builder for chaining; a() passes the builder to the package-private constructor,
 * which copies every value once through the builder's package-private getters. Setter, field and
 * getter letters do not line up between the two classes, so trace each value through the
 * constructor.
 */
package com.google.android.gms.ads.nativead;

import media.VideoConfig;

public final class b_2 {

  private final boolean a;
  private final int b;
  private final boolean c;
  private final int d;
  private final VideoConfig e;
  private final boolean f;
  private final boolean g;
  private final int h;
  private final int i;

  public int a() {
    return d;
  }

  public int b() {
    return b;
  }

  public VideoConfig c() {
    return e;
  }

  public boolean d() {
    return c;
  }

  public boolean e() {
    return a;
  }

  public final boolean f() {
    return f;
  }

  public final int g() {
    return h;
  }

  public final boolean h() {
    return g;
  }

  public final int i() {
    return i;
  }

  // Copies the builder's values; the array parameter is not read.
  b_2(a_2 builder, byte[] marker) {
    a = builder.i();
    b = builder.j();
    c = builder.k();
    // d comes from the builder's e (set by c(int), default 1), not from the builder's d, which
    // holds the VideoConfig.
    d = builder.m();
    // Null unless the builder's h(VideoConfig) was called with a value.
    e = builder.l();
    f = builder.n();
    g = builder.o();
    h = builder.p();
    i = builder.r();
  }

  public static final class a_2 {

    private VideoConfig d;
    private boolean a = false;
    private int b = 0;
    private boolean c = false;
    /**
     * Defaults: e and i start at 1, every other number at 0, every flag false and the VideoConfig
     * null; a b_2 built with no setter calls carries these.
     */
    private int e = 1;
    private boolean f = false;
    private boolean g = false;
    private int h = 0;
    private int i = 1;

    public b_2 a() {
      // Each call makes a new b_2 from the current values, so later setter calls on this builder
      // leave earlier results unchanged.
      return new b_2(this, null);
    }

    /**
     * Sets flag g and number h together; the built object returns them from h() and g().
     */
    public a_2 b(int value, boolean enabled) {
      this.g = enabled;
      this.h = value;
      return this;
    }

    public a_2 c(int value) {
      this.e = value;
      return this;
    }

    public a_2 d(int value) {
      b = value;
      return this;
    }

    public a_2 e(boolean enabled) {
      this.f = enabled;
      return this;
    }

    public a_2 f(boolean enabled) {
      this.c = enabled;
      return this;
    }

    public a_2 g(boolean enabled) {
      a = enabled;
      return this;
    }

    public a_2 h(VideoConfig config) {
      this.d = config;
      return this;
    }

    final boolean i() {
      return a;
    }

    final int j() {
      return b;
    }

    final boolean k() {
      return c;
    }

    final VideoConfig l() {
      return d;
    }

    final int m() {
      return e;
    }

    final boolean n() {
      return f;
    }

    final boolean o() {
      return g;
    }

    final int p() {
      return h;
    }

    public final a_2 q(int value) {
      this.i = value;
      return this;
    }

    final int r() {
      return i;
    }
  }
}
