/*
 * Reads Boolean or String entries from this package's metaData Bundle and pushes consent choices
 * into FirebaseAnalytics by reflection. d() has to succeed before c() can do anything, because it
 * fills in the instance, setConsent and the two valueOf methods that c() reads. Likewise,
 * b(context) must load the Bundle before a(key) returns anything. Each looked-up value lives in
 * its own AtomicReference and is fetched only once.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class n_2 {
    private final Context a;
    /**
     * b holds the FirebaseAnalytics instance, c holds setConsent, d holds ConsentStatus.valueOf
     * and e holds ConsentType.valueOf; f holds the metaData Bundle and g holds the cached outcome
     * of d().
     */
    private final AtomicReference b = new AtomicReference();
    private final AtomicReference c = new AtomicReference();
    private final AtomicReference d = new AtomicReference();
    private final AtomicReference e = new AtomicReference();
    private final AtomicReference f = new AtomicReference();
    private final AtomicReference g = new AtomicReference();

    n_2(Application application) {
        this.a = application.getApplicationContext();
    }

    public final Object a(String key) {
        AtomicReference meta = this.f;
        if (Objects.nonNull(meta.get())) {
            // Only Boolean and String values pass through; an int entry, a missing key or an
            // unloaded Bundle all give null.
            Object value = ((Bundle) meta.get()).get(key);
            if (Objects.nonNull(value)) {
                if (value instanceof Boolean) {
                    return (Boolean) value;
                }

                if (value instanceof String) {
                    return (String) value;
                }
            }
        }

        return null;
    }

    public final void b(Context context) {
        AtomicReference ref = this.f;
        // A failed lookup leaves f empty, so a later call tries again; once the Bundle is set, it
        // is kept.
        if (!Objects.nonNull(ref.get())) {
            try {
                ref.set(G1.e_2.a(context).c(context.getPackageName(), 128).metaData);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
        }
    }

    public final void c(Map data) {
        // Remains of a removed debug log.
        "Update Firebase: ".concat(data.toString());
        Map map = new HashMap();

        Iterator iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                Method valueOf = (Method) this.e.get();
                // A key with no matching ConsentType constant, or a d() that never ran, throws
                // here, and that entry is skipped.
                Enum firstEnum = (Enum) valueOf.invoke(null, key);

                valueOf = (Method) this.d.get();
                // Values must be String constant names such as GRANTED; the input
                // {AD_STORAGE=GRANTED} becomes one enum-to-enum map entry.
                Enum secondEnum = (Enum) valueOf.invoke(null, data.get(key));

                map.put(firstEnum, secondEnum);
            } catch (Exception ignored) {
            }
        }

        AtomicReference ref = this.c;
        if (Objects.nonNull(ref.get())) {
            // setConsent is called only when at least one entry converted, and it runs on the
            // instance stored by d().
            if (!map.isEmpty()) {
                try {
                    Method method = (Method) ref.get();
                    method.invoke(this.b.get(), map);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Looks up the FirebaseAnalytics consent API by reflection and remembers whether it is there. */
    public final boolean d() {
        AtomicReference available = this.g;
        if (Objects.nonNull(available.get())) {
            return (Boolean) available.get();
        }

        Context context = this.a;
        if (!Objects.nonNull(context)) {
            available.set(Boolean.FALSE);
            return false;
        }

        try {
            Method method =
                FirebaseAnalytics.class.getDeclaredMethod("getInstance", Context.class);
            this.b.set(method.invoke(null, context));

            method = FirebaseAnalytics.class.getDeclaredMethod("setConsent", Map.class);
            this.c.set(method);

            FirebaseAnalytics.ConsentStatus consentStatus = FirebaseAnalytics.ConsentStatus.GRANTED;
            FirebaseAnalytics.ConsentType consentType = FirebaseAnalytics.ConsentType.AD_STORAGE;

            Method consentStatusValueOf = FirebaseAnalytics.ConsentStatus.class.getDeclaredMethod
                ("valueOf", String.class);

            Method consentTypeValueOf = FirebaseAnalytics.ConsentType.class.getDeclaredMethod
                ("valueOf", String.class);

            this.d.set(consentStatusValueOf);
            this.e.set(consentTypeValueOf);

        } catch (Exception ignored) {
            // Any failed lookup marks the API absent for good, and references set before the
            // failure keep their values.
            this.g.set(Boolean.FALSE);
            return false;
        }

        this.g.set(Boolean.TRUE);
        return true;
    }
}
