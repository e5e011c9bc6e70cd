/*
 * Parcelable creator for UserDataType in the safe-parcel field format. createFromParcel reads
 * header-tagged fields until the end offset that a_2.a returns. Id 1 is read as a string, and ids
 * 2 and 1000 as ints; unknown ids go to a_2.b. The static method a writes fields f_3, g and e
 * under the same ids 1, 2 and 1000, so writer and reader must agree on those ids.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class o implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new UserDataType[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field missing from the parcel keeps its default: 0 for the ints and null for the
        // string.
        int i = 0;
        int end = com.google.android.gms.common.internal.safeparcel.a_2.a(parcel);
        String str = null;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id, e.g. header 0x00040002 selects id
            // 2.
            switch (65535 & header) {
                case 1:
                    str = com.google.android.gms.common.internal.safeparcel.a_2.q(parcel, header);
                    break;
                case 2:
                    i = com.google.android.gms.common.internal.safeparcel.a_2.g(parcel, header);
                    break;
                case 1000:
                    i2 = com.google.android.gms.common.internal.safeparcel.a_2.g(parcel, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.a_2.b(parcel, header);
                    break;
            }
        }
        // The object is built only when reading stops exactly at the end offset; reading past it
        // throws b with the end offset in the message.
        if (parcel.dataPosition() == end) {
            return new UserDataType(i2, str, i);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
    }

    static void a(UserDataType userDataType, Parcel parcel) {
        // The start value returned here is passed to the final call, which must come after every
        // field has been written.
        int start = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1, userDataType.f_3, false);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, userDataType.g);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1000, userDataType.e);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, start);
    }
}
