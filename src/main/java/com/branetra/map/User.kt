/*
 * Carries a user's profile fields, and nickname is the only constructor parameter without a
 * default. The Parcelable methods write and read the four fields in one fixed order.
 */
package com.branetra.map

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class User(val headUrl: String? = null, val id: Long = 0, val nickname: String,
           val username: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = UserCreator()
    }

    class UserCreator : Parcelable.Creator<User> {
        override fun createFromParcel(input: Parcel): User {
            // readString()!! expects the nickname slot to hold a string, which writeToParcel
            // provides because nickname is non-null.
            return input.run { User(readString(), readLong(), readString()!!, readString()) }
        }

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(headUrl)
        out.writeLong(id)
        out.writeString(nickname)
        out.writeString(username)
    }
}
