/*
 * Builds up a v2_2 that starts from v2_2.x(). Each setter calls the inherited h(), writes one
 * value into the v2_2 held in b and returns this, so calls can be chained. k and l set strings,
 * while m, n, o and q set m2_2, p2_2, r2_2 and t2_2 values.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n2_2 extends d7 implements A7 {
    n2_2(u2_2 marker) {
        super(v2_2.x());
    }

    public final n2_2 k(String str) {
        h();
        v2_2.access$15100((v2_2) this.b, str);
        return this;
    }

    public final n2_2 l(String str) {
        h();
        v2_2.access$15200((v2_2) this.b, str);
        return this;
    }

    public final n2_2 m(m2_2 value) {
        h();
        v2_2.access$14700((v2_2) this.b, value);
        return this;
    }

    public final n2_2 n(p2_2 value) {
        h();
        v2_2.access$14800((v2_2) this.b, value);
        return this;
    }

    public final n2_2 o(r2_2 value) {
        h();
        v2_2.access$14900((v2_2) this.b, value);
        return this;
    }

    public final n2_2 q(t2_2 value) {
        h();
        v2_2.access$15000((v2_2) this.b, value);
        return this;
    }
}
