/*
 * User reference with a mutable nullable checked flag, readable from JSON and able to be flattened
 * into and rebuilt from an Android Parcel.
 */
package com.branetra.main.tower.im

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AtUserBean(val id: Long, val headUrl: String?, val nickname: String, var isChecked: Boolean? = null) :
        Parcelable {
    /**
     * Fields are written in constructor order, and createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(headUrl)
        parcel.writeString(nickname)
        // Nullable Boolean: 0 for null, otherwise 1 followed by the value
        parcel.writeInt(if (isChecked == null) 0 else {
            // This runs while the outer call's argument is evaluated, so the marker 1 is written
            // before the value.
            parcel.writeInt(1)
            if (isChecked!!) 1 else 0
        })
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AtUserBean> = object : Parcelable.Creator<AtUserBean> {
            // Reads the fields in write order. A null nickname makes !! throw. The flag is read
            // back as true from 1,1, false from 1,0 and null from a single 0.
            override fun createFromParcel(parcel: Parcel): AtUserBean = AtUserBean(parcel.readLong(),
                    parcel.readString(), parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)

            override fun newArray(size: Int): Array<AtUserBean?> = arrayOfNulls(size)
        }
    }
}
