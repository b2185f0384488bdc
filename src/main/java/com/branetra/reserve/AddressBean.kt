/*
 * Carries a contact address (person, phone, area, place text and a default marker) and moves it
 * between Android components through a Parcel. writeToParcel and CREATOR must use the same field
 * order and types, because the parcel holds raw values with no keys.
 */
package com.branetra.reserve

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import com.branetra.user.modify.AreaBean

/**
 * 详细地址
 */
@JsonClass(generateAdapter = true)
class AddressBean(
    val id: Long,
    /** 联系人  */
    val connectPeople: String,
    val connectPhone: String,
    /** 地区 */
    val area: AreaBean,
    val place: String,
    val isDefault: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressBean> = object : Parcelable.Creator<AddressBean> {
            // Reads back in write order; each readString()!! throws if the parcel held null, and
            // the area is read inline by AreaBean's own creator to match area.writeToParcel.
            override fun createFromParcel(source: Parcel): AddressBean {
                return AddressBean(
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!,
                    AreaBean.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<AddressBean?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(connectPeople)
        out.writeString(connectPhone)
        area.writeToParcel(out, flags)
        out.writeString(place)
        out.writeInt(isDefault)
    }

}
