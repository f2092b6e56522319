/*
 * Reads ParcelData in the safe-parcel layout. validateObjectHeader returns the position where the
 * object ends, and the loop decodes one tagged field per pass up to that position. ensureAtEnd
 * then confirms the loop stopped exactly there before the constructor runs. Each field lands in a
 * local that keeps its default (null, 0 or false) when the parcel omits that field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds ParcelData from a parcel written as field-id-tagged entries; field ids map to
 * constructor arguments.
 */
public final class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        String text = null;
        ParcelData[] nested = null;
        int value3 = 0;
        int value4 = 0;
        boolean flag5 = false;
        int value6 = 0;
        int value7 = 0;
        boolean flag9 = false;
        boolean flag10 = false;
        boolean flag11 = false;
        boolean flag12 = false;
        boolean flag13 = false;
        boolean flag14 = false;
        boolean flag15 = false;
        boolean flag16 = false;
        // end is the absolute parcel position just past this object's data.
        int end = SafeParcelReader.validateObjectHeader(in);

        // Fields may come in any order; if an id repeats, the later value overwrites the earlier
        // one.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    text = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    value3 = SafeParcelReader.readInt(in, header);
                    break;
                case 4:
                    value4 = SafeParcelReader.readInt(in, header);
                    break;
                case 5:
                    flag5 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 6:
                    value6 = SafeParcelReader.readInt(in, header);
                    break;
                case 7:
                    value7 = SafeParcelReader.readInt(in, header);
                    break;
                case 8:
                    // Elements of the nested array are decoded with ParcelData.CREATOR.
                    nested = SafeParcelReader.createTypedArray(in, header, ParcelData.CREATOR);
                    break;
                case 9:
                    flag9 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 10:
                    flag10 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 11:
                    flag11 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 12:
                    flag12 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 13:
                    flag13 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 14:
                    flag14 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 15:
                    flag15 = SafeParcelReader.readBoolean(in, header);
                    break;
                case 16:
                    flag16 = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    // Ids not listed, including 1, are skipped by the size in their header, so a
                    // parcel with extra fields still reads.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Throws when the read position does not match the end taken from the header.
        SafeParcelReader.ensureAtEnd(in, end);

        // The argument order must match the ParcelData constructor; note that nested (id 8) comes
        // after value7.
        return new ParcelData(text, value3, value4, flag5, value6, value7, nested, flag9, flag10, flag11, flag12, flag13, flag14, flag15, flag16);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, which Parcel fills when it reads typed
        // arrays.
        return new ParcelData[size];
    }
}
