/*
 * Holds one scene's id, name and optional image url, and can be read from JSON by the generated
 * adapter or passed between Android components as a Parcelable.
 */
package com.branetra.scenes

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SceneBean(val id: Int, val name: String, val url: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SceneBean> {
            // Reads values in the same order writeToParcel writes them (id, name, url), and a null
            // name throws here.
            override fun createFromParcel(parcel: Parcel) =
                SceneBean(parcel.readInt(), parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<SceneBean>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(url)
    }
}
