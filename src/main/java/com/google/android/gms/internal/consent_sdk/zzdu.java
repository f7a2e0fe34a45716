/*
 * Presents a range of another zzdv list as its own list without copying, using the offset zza and
 * the length zzb. Methods get and subList check bounds against the view's length through H0_2,
 * then shift indices by the offset into the parent. zzb, zzc and zze report positions and the
 * array shared with the parent.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Objects;

final class zzdu extends zzdv {
    final transient int zzb;
    final transient int zza;
    final zzdv zzc;

    zzdu(zzdv list, int offset, int length) {
        this.zzc = Objects.requireNonNull(list);
        this.zza = offset;
        this.zzb = length;
    }

    @Override
    public final int size() {
        return this.zzb;
    }

    @Override
    public final Object get(int i) {
        H0_2.a(i, this.zzb, "index");
        return this.zzc.get(i + this.zza);
    }

    @Override
    public final zzdv subList(int fromIndex, int toIndex) {
        H0_2.c(fromIndex, toIndex, this.zzb);
        int offset = this.zza;
        return this.zzc.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    final int zzb() {
        // zzb and zzc give the end and start of this view in the parent's backing array. For
        // example, a parent start of 5, an offset of 2 and a length of 3 give a start of 7 and an
        // end of 10.
        return this.zzc.zzc() + this.zza + this.zzb;
    }

    @Override
    final int zzc() {
        return this.zzc.zzc() + this.zza;
    }

    @Override
    final Object[] zze() {
        return this.zzc.zze();
    }
}
