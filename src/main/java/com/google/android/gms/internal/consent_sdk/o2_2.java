/*
 * Builds up a p2_2 that starts from p2_2.x(). Each setter calls the inherited h(), writes into the
 * p2_2 held in b and returns this. k and n take ints, and l and m take strings.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o2_2 extends d7 implements A7 {
    o2_2(u2_2 marker) {
        super(p2_2.x());
    }

    public final o2_2 k(int i) {
        h();
        p2_2.access$14900((p2_2) this.b, i);
        return this;
    }

    public final o2_2 l(String str) {
        h();
        p2_2.access$15000((p2_2) this.b, str);
        return this;
    }

    public final o2_2 m(String str) {
        h();
        p2_2.access$14700((p2_2) this.b, str);
        return this;
    }

    public final o2_2 n(int i) {
        h();
        p2_2.access$14800((p2_2) this.b, i);
        return this;
    }
}
