/*
 * An immutable holder of one text, four ints, nine booleans and an array of nested instances of
 * the same type. All of them are set through the constructor, and CREATOR rebuilds instances from
 * a parcel.
 */
package unnamed;

import android.os.Parcelable;

/** The values ParcelDataCreator reads from a parcel, by field id. */
public final class ParcelData {
    public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelDataCreator();

    public final String text;
    public final int value3, value4, value6, value7;
    public final boolean flag5, flag9, flag10, flag11, flag12, flag13, flag14, flag15, flag16;
    public final ParcelData[] nested;

    /**
     * Parameters follow the numbers in the field names: 3 to 7, then nested, then 9 to 16. The
     * arguments are therefore not grouped by type.
     */
    public ParcelData(String text, int value3, int value4, boolean flag5, int value6, int value7,
            ParcelData[] nested, boolean flag9, boolean flag10, boolean flag11, boolean flag12,
            boolean flag13, boolean flag14, boolean flag15, boolean flag16) {
        this.text = text;
        this.value3 = value3;
        this.value4 = value4;
        this.flag5 = flag5;
        this.value6 = value6;
        this.value7 = value7;
        // The array reference is stored as given, so the caller and this object share the same
        // array.
        this.nested = nested;
        this.flag9 = flag9;
        this.flag10 = flag10;
        this.flag11 = flag11;
        this.flag12 = flag12;
        this.flag13 = flag13;
        this.flag14 = flag14;
        this.flag15 = flag15;
        this.flag16 = flag16;
    }
}
