/*
 * Holds a coordinate pair with an optional name and distance, and is marked for a Moshi-generated
 * JSON adapter. writeToParcel flattens it and PlaceCreator rebuilds it, so both must keep the same
 * field order.
 */
package com.branetra.map

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Place(var lat: Double = 0.0, var lon: Double = 0.0, var name: String? = null,
            val posDistance: Double? = 0.0) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Place> = PlaceCreator()
    }

    class PlaceCreator : Parcelable.Creator<Place> {
        override fun createFromParcel(input: Parcel): Place {
            return input.run {
                // Reads lat, lon and name, then the presence flag; the distance double is read
                // only when the flag is non-zero.
                Place(readDouble(), readDouble(), readString(),
                      if (readInt() == 0) null else readDouble())
            }
        }

        override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
        out.writeString(name)
        // A 0/1 flag goes before the distance because writeDouble has no form for null.
        if (posDistance == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeDouble(posDistance)
        }
    }

}
