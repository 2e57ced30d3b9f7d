/*
 * Parcelable creator that rebuilds a zzj from a safe-parcel. It reads the object header to find
 * the end position, loops over field headers taking field 1 as a string and field 2 as a float,
 * skips any other field id, and then checks that reading stopped exactly at the end.
 */
package c.c.b.b.g.j;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_language_id_bundled.zzj;

/** CREATOR of zzj: reads back field 1 (language tag) and field 2 (confidence). */
public final class j implements Parcelable.Creator<zzj> {
    @Override
    public zzj createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String languageTag = null;
        float confidence = 0f;
        // Fields missing from the parcel keep their defaults: null and 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: languageTag = SafeParcelReader.createString(parcel, header); break;
                case 2: confidence = SafeParcelReader.readFloat(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzj(languageTag, confidence);
    }

    @Override
    public zzj[] newArray(int size) {
        return new zzj[size];
    }
}
