package com.google.android.gms.internal.mlkit_language_id_bundled;

import android.os.Parcel;
import android.os.Parcelable;

import c.c.b.b.g.j.j;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable pair of a language tag and its confidence; the field numbers 1 and 2 written here
 * must match what the CREATOR reads.
 */
public final class zzj extends AbstractSafeParcelable {
  public static final Parcelable.Creator<zzj> CREATOR = new j();
  
  public final float confidence;
  
  public final String languageTag;
  
  public zzj(String languageTag, float confidence) {
    this.languageTag = languageTag;
    this.confidence = confidence;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The flags argument is reused to hold the header position that finishObjectHeader needs to
    // write the object length.
    flags = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, this.languageTag, false);
    SafeParcelWriter.writeFloat(parcel, 2, this.confidence);
    SafeParcelWriter.finishObjectHeader(parcel, flags);
  }
}
