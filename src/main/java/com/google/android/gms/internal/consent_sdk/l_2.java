/*
 * Builds a provider graph from the i_2 component's providers and the given N_2 instance, all in
 * the constructor, and zza returns the G_2 that graph yields.
 */
package com.google.android.gms.internal.consent_sdk;

final class l_2 implements A_2 {
    private final i_2 a;
    final q8 b;
    final q8 c;
    final q8 d;
    final q8 e;
    final q8 f;

    l_2(i_2 component, N_2 instance) {
        this.a = component;
        // Wrapped by m8.a, so the X_2 value is computed once and shared by e, f and the H_2
        // provider.
        this.b = m8.a(X_2.a(component.c));
        this.c = o8.a(instance);
        // Delegate provider, filled in once the graph below is built.
        this.d = new l8();
        q8 cProvider = component.c;
        w_2 wProvider = v_2.a;
        y_2 yProvider = x_2.a;
        q8 iProvider = component.i;
        q8 lProvider = component.l;
        q8 dProvider = component.d;
        this.e = b0_2.b(cProvider, this.b, wProvider, yProvider, iProvider, lProvider, this.d, dProvider);
        this.f = U_2.b(this.b, wProvider, this.e);
        // Has to run last: the H_2 provider takes f, f takes e, and e already holds d, so d can
        // only be set once that chain exists.
        l8.a(this.d, m8.a(H_2.a(cProvider, component.e, this.b, dProvider, this.c, this.f, component.n)));
    }

    @Override
    public final G_2 zza() {
        return (G_2) this.d.zzb();
    }
}
