/*
 * Carries one optional Float through a Parcel. writeToParcel keeps the position returned by
 * beginObjectHeader in flags and hands it to finishObjectHeader, which closes the object around
 * the written field.
 */
package com.google.android.gms.internal.mlkit_language_id_bundled;

import android.os.Parcel;
import android.os.Parcelable;

import c.c.b.b.g.j.k;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable wrapper for one nullable confidence threshold, written as field 1.
 */
public final class zzl extends AbstractSafeParcelable {
  public static final Parcelable.Creator<zzl> CREATOR = new k();
  
  public final Float confidenceThreshold;
  
  public zzl(Float confidenceThreshold) {
    this.confidenceThreshold = confidenceThreshold;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    flags = SafeParcelWriter.beginObjectHeader(parcel);
    // With writeNull false, a null threshold writes no field 1 at all.
    SafeParcelWriter.writeFloatObject(parcel, 1, this.confidenceThreshold, false);
    SafeParcelWriter.finishObjectHeader(parcel, flags);
  }
}
