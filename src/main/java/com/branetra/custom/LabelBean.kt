/*
 * A Moshi-serializable id/name pair that is also a hand-written Parcelable, so it can travel in
 * intent extras.
 */
package com.branetra.custom

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LabelBean(val id: Long, val name: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order, id then name, must match the read order in createFromParcel.
        out.writeLong(id)
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<LabelBean> {
        override fun createFromParcel(parcel: Parcel): LabelBean =
            LabelBean(parcel.readLong(), parcel.readString()!!)

        override fun newArray(size: Int): Array<LabelBean?> = arrayOfNulls(size)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelBean> = Creator()
    }

}
