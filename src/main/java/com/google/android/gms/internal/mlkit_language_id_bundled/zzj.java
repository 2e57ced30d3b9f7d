package com.google.android.gms.internal.mlkit_language_id_bundled;

import android.os.Parcel;
import android.os.Parcelable;

import c.c.b.b.g.j.j;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable pair of a string and a float; the field numbers 1 and 2 written here must match what
 * the CREATOR reads.
 */
public final class zzj extends AbstractSafeParcelable {
  public static final Parcelable.Creator<zzj> CREATOR = new j();
  
  public final float n;
  
  public final String m;
  
  public zzj(String stringValue, float floatValue) {
    this.m = stringValue;
    this.n = floatValue;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The flags argument is reused to hold the header position that finishObjectHeader needs to
    // write the object length.
    flags = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, this.m, false);
    SafeParcelWriter.writeFloat(parcel, 2, this.n);
    SafeParcelWriter.finishObjectHeader(parcel, flags);
  }
}
