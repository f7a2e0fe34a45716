/*
 * Wraps a q8 so that its zzb result is computed once and then reused, with a volatile read as the
 * fast path and a synchronized method as the slow path.
 */
package com.google.android.gms.internal.consent_sdk;

/** Provider that calls the wrapped provider once and caches its result. */
public final class m8 implements q8 {
    /**
     * Marks a result that has not been computed yet, so a null result can still be cached.
     */
    private static final Object c = new Object();
    private volatile Object b = c;
    private volatile q8 a;

    private m8(q8 provider) {
        this.a = provider;
    }

    public static q8 a(q8 provider) {
        // Returned as is, so a provider is never wrapped twice.
        if (provider instanceof m8) {
            return provider;
        }
        return new m8(provider);
    }

    private final synchronized Object b() {
        Object current = this.b;
        Object sentinel = c;
        if (current == sentinel) {
            Object result = this.a.zzb();
            Object latest = this.b;
            // Catches a wrapped provider that re-entered this one on the same thread and stored a
            // different result; the same object is accepted.
            if (latest != sentinel && latest != result) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + String.valueOf(latest) + " & " + String.valueOf(result) + ". This is likely due to a circular dependency.");
            }
            this.b = result;
            this.a = null;
            return result;
        }
        return current;
    }

    @Override
    public final Object zzb() {
        Object current = this.b;
        if (current == c) {
            return b();
        }
        return current;
    }
}
