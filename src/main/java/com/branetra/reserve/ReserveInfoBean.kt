/*
 * Holds one reservation record and moves it between Android components as a Parcel, and to or from
 * JSON through Moshi. Parceling is written by hand, so writeToParcel and createFromParcel must
 * visit the fields in the same order. Each nullable User and the nullable price is preceded by an
 * int flag, 0 for null and 1 for present, so the reader knows whether a value follows.
 */
package com.branetra.reserve

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.branetra.map.User

@JsonClass(generateAdapter = true)
class ReserveInfoBean(
    val id: Long,
    val user: User?,
    val state: Int,
    val contentId: Long,
    val contentUser: User?,
    val details: String,
    val coverUrl: String?,
    val price: Double?,
    val connectPhone: String,
    val connectPeople: String,
    val specificLocation: String,
    val reservationDate: String,
    val remark: String? = null,
    val createTime: String,

    ) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReserveInfoBean> {
        override fun createFromParcel(parcel: Parcel): ReserveInfoBean {
            // Reads fields in exactly the order writeToParcel wrote them; the !! on non-null
            // strings throws if the stream is out of step, since writeToParcel never writes null
            // for those fields.
            return ReserveInfoBean(
                id = parcel.readLong(),
                user = if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                state = parcel.readInt(),
                contentId = parcel.readLong(),
                contentUser = if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                details = parcel.readString()!!,
                coverUrl = parcel.readString(),
                price = if (parcel.readInt() == 0) null else parcel.readDouble(),
                connectPhone = parcel.readString()!!,
                connectPeople = parcel.readString()!!,
                specificLocation = parcel.readString()!!,
                reservationDate =parcel.readString()!!,
                remark = parcel.readString(),
                createTime = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ReserveInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        if (user == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The User writes its own fields inline here, so User.CREATOR must consume exactly
            // what this writes or every later field is misread.
            user.writeToParcel(out, flags)
        }
        out.writeInt(state)
        out.writeLong(contentId)
        if (contentUser == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contentUser.writeToParcel(out, flags)
        }
        out.writeString(details)
        out.writeString(coverUrl)
        // price is a nullable Double and needs a presence flag; nullable strings such as coverUrl
        // and remark need none, because writeString records null itself and readString returns it.
        if (price == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(price)
        }
        out.writeString(connectPhone)
        out.writeString(connectPeople)
        out.writeString(specificLocation)
        out.writeString(reservationDate)
        out.writeString(remark)
        out.writeString(createTime)
    }
}
