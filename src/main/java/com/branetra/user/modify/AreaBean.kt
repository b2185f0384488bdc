/*
 * Region node with a code, a name and optional child regions. It is mapped by Moshi and written to
 * a Parcel by hand, so a whole tree can pass between Android components.
 */
package com.branetra.user.modify

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class AreaBean(
    val code: Int,
    val name: String,
    val areas: MutableList<AreaBean>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(name)
        if (areas == null) {
            // Flag 0 marks a null list, so the reader can tell null apart from an empty list.
            out.writeInt(0)
        } else {
            // Flag 1 is followed by the count, then each child written recursively in list order.
            // A leaf with a null list ends right after its flag.
            out.writeInt(1)
            val size = areas.size
            out.writeInt(size)
            val iterator = areas.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                next.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaBean> = object : Parcelable.Creator<AreaBean> {

            override fun newArray(size: Int): Array<AreaBean?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): AreaBean {
                val code = parcel.readInt()
                // name must have been written as non-null, otherwise this throws.
                val name = parcel.readString()!!

                val areas = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<AreaBean>(size)
                    var i = 0
                    while (i != size) {
                        // Each child is read with the same layout writeToParcel produced, so reads
                        // and writes must stay in step.
                        list.add(createFromParcel(parcel))
                        i += 1
                    }
                    list
                }

                return AreaBean(code, name, areas)
            }
        }
    }
}
