package gms.identifier;

import android.os.Parcel;

/**
 * Booleans travel as an int, 1 for true and 0 for false.
 */
public final class ParcelUtils
{
    public static void writeBoolean(Parcel parcel, boolean value)
    {
        parcel.writeInt(value ? 1 : 0);
    }


    public static boolean readBoolean(Parcel parcel)
    {
        // Reads must mirror writes in order. Any nonzero int reads as true, not just 1.
        return parcel.readInt() != 0;
    }
}
