/*
 * Holds a media item's id, URL, width and height. It is read and written as JSON by Moshi and
 * passed between Android components as a Parcelable whose read order mirrors its write order.
 */
package com.branetra.map

import android.os.Parcel
import android.os.Parcelable
import base.BaseBean
import com.squareup.moshi.JsonClass

/**
 * 注解处理器会自动为 ContentMedia 类创建适配器类 ContentMediaJsonAdapter
 **/
@JsonClass(generateAdapter = true)
class ContentMedia(
    var id: Long? = -1,
    var mediaUrl: String? = null,
    var width: Int = 1,
    var height: Int = 1
) : BaseBean(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 or 1 flag records whether id is null, because Parcel has no nullable long.
        // createFromParcel reads the flag before deciding whether to read the long.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id!!)
        }
        dest.writeString(mediaUrl)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    class ParcelCreator : Parcelable.Creator<ContentMedia> {
        /**
         * Kotlin evaluates these arguments left to right, so fields are read in exactly the order
         * writeToParcel wrote them; changing only one side misaligns every later field.
         */
        override fun createFromParcel(parcel: Parcel) = ContentMedia(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt())

        override fun newArray(size: Int): Array<ContentMedia?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentMedia> = ParcelCreator()
    }
}
