/*
 * Parcels an ICanBean field by field; createFromParcel must read id, title, cover and type in
 * exactly the order writeToParcel writes them.
 */
package reservation

import android.os.Parcel
import android.os.Parcelable

/** 要预约的我能内容：id、标题、封面、类型（ReserveActivity.start 从 ContentBean 取来） */
class ICanBean(val id: Long, val title: String?, val cover: String?, val type: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(title)
        out.writeString(cover)
        out.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ICanBean> {
            override fun createFromParcel(source: Parcel) = ICanBean(source.readLong(), source.readString(), source.readString(), source.readInt())

            override fun newArray(size: Int): Array<ICanBean?> = arrayOfNulls(size)
        }
    }
}
