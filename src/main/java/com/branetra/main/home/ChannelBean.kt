/*
 * Holds one channel's id, name, image URLs, details and optional default file type. The class is a
 * Parcelable for passing between Android components, and the annotation turns on a generated
 * adapter for JSON. writeToParcel and CREATOR.createFromParcel must visit the fields in the same
 * order, because a Parcel stores no field names.
 */
package com.branetra.main.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChannelBean(
    var id: Long = 0L,
    var name: String = "",
    var headUrl: String? = null,
    var coverUrl: String? = null,
    var coverUrlX: String? = null,
    var details: String? = null,
    val defaultFileType: Int? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id first, then the five strings in declaration order. writeString accepts null, so
     * the optional strings need no presence flag of their own.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(headUrl)
        out.writeString(coverUrl)
        out.writeString(coverUrlX)
        out.writeString(details)
        // A 0 flag marks null; otherwise a 1 flag is followed by the value
        defaultFileType.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
    }


    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelBean> {
            override fun createFromParcel(parcel: Parcel): ChannelBean {
                // Reads the values back in the exact order they were written. The !! on name
                // throws if a null string is read at that position.
                return ChannelBean(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            parcel.readInt()
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ChannelBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
