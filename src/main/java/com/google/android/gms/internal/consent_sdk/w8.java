/*
 * Turns one parsed server response held in a j0_2 into a c_2 result and applies side effects on
 * the way. Method a maps the status codes to an int consent status and a privacy-options
 * requirement, and throws zzg for error or unknown codes. It then passes values on to the callback
 * and the config, and runs each listed write or clear action through the owning x8's client and
 * storage. Checked zzg errors leave through sneakyThrow.
 */
package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.ConsentInformation;

import java.util.HashSet;
import java.util.List;

final class w8 {
    private final x8 a;
    private final j0_2 b;
    private final o0_2 c;
    private int d = 0;
    private ConsentInformation.PrivacyOptionsRequirementStatus e =
        ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;

    w8(x8 a, j0_2 b, o0_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    final c_2 a() {
        try {
            j0_2 workingParams = b;
            // This runs before any check, so the config flag is set on every call, and it is true
            // only for status 8. The switch below then rejects status 8 as a publisher
            // misconfiguration, because 8 - 1 = 7.
            x8.d(a).g(workingParams.g == 8);
            // Codes are shifted by one. Codes 2, 3 and 4 give status 3, code 5 gives 2 and code 6
            // gives 1. Codes 7 and 8 throw with the server text, and any other code, including 0
            // and 1, throws a generic error.
            switch (workingParams.g - 1) {
                case 3:
                case 2:
                case 1:
                    d = 3;
                    break;
                case 4:
                    d = 2;
                    break;
                case 5:
                    d = 1;
                    break;
                case 6:
                    throw new zzg(1, "Invalid response from server: " + workingParams.c);
                case 7:
                    throw new zzg(3, "Publisher misconfiguration: " + workingParams.c);
                default:
                    throw new zzg(1, "Invalid response from server.");
            }

            // An h of 3 means not required and an h of 2 means required; any other value throws.
            switch (workingParams.h - 1) {
                case 2:
                    e = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                    break;
                case 1:
                    e = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    break;
                default:
                    throw new zzg(1, "Invalid response from server.");
            }

            N_2 formInfo = workingParams.a == null ? null : new N_2(
                workingParams.b,
                workingParams.a
            );
            c.j(workingParams.f);
            // Copying into a new HashSet removes duplicates in d before the config receives them.
            x8.d(a).i(new HashSet<>(workingParams.d));
            for (i0_2 deleteParams : (List<i0_2>) workingParams.e) {
                String action;
                // A b of 2 means write, 3 means clear and 1 means no action; any other value
                // throws.
                switch (deleteParams.b - 1) {
                    case 1:
                        action = "write";
                        break;
                    case 0:
                        action = null;
                        break;
                    case 2:
                        action = "clear";
                        break;
                    default:
                        throw new RuntimeException(null, null);
                }
                if (action != null) {
                    x8.a(a).b(action, deleteParams.a, x8.c(a));
                }
            }
            return new c_2(d, e, formInfo, null);
        } catch (Throwable thrown) {
            // zzg is checked but not declared here; pass it on unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it, because the cast to T is erased and the compiler
     * accepts checked exceptions here. It never returns normally; the RuntimeException return type
     * only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
