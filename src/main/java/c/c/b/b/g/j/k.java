/*
 * Parcelable creator that rebuilds a zzl from a safe-parcel. It reads the object header for the
 * end position, takes field 1 as a nullable Float, skips every other field id, and checks that
 * reading stopped at the end.
 */
package c.c.b.b.g.j;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_language_id_bundled.zzl;

/** CREATOR of zzl: reads back the nullable confidence threshold of field 1. */
public final class k implements Parcelable.Creator<zzl> {
    @Override
    public zzl createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null if field 1 is absent or was written as null.
        Float confidenceThreshold = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) confidenceThreshold = SafeParcelReader.readFloatObject(parcel, header);
            else SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzl(confidenceThreshold);
    }

    @Override
    public zzl[] newArray(int size) {
        return new zzl[size];
    }
}
