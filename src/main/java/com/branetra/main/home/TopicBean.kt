/*
 * Carries a topic's id, name, channel name, cover URL, a follow flag and four counts. It is a
 * Parcelable, and a generated adapter maps it to and from JSON. Each nullable Int is parceled with
 * a presence flag: 1 followed by the value, or a lone 0 for null.
 */
package com.branetra.main.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TopicBean(
    var id: Long = 0L,
    var name: String = "",
    var channelName:String = "",
    var coverUrl: String? = null,
    var isFollow:Int? = 0,
    var contentNum:Int? = 0,
    var musterNum:Int? = 0,
    var videoNum:Int? = 0,
    var imgNum:Int? = 0,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(channelName)
        out.writeString(coverUrl)
        // The elvis branch runs only when the field is null, because otherwise let returns the
        // non-null Unit result of writeInt.
        isFollow?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        contentNum?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        musterNum?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        videoNum?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        imgNum?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TopicBean> {
            override fun createFromParcel(parcel: Parcel): TopicBean {
                return TopicBean(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if(parcel.readInt()==0) null else parcel.readInt(),
                    if(parcel.readInt()==0) null else parcel.readInt(),
                    if(parcel.readInt()==0) null else parcel.readInt(),
                    if(parcel.readInt()==0) null else parcel.readInt(),
                    if(parcel.readInt()==0) null else parcel.readInt(),

                )
            }

            override fun newArray(size: Int): Array<TopicBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
