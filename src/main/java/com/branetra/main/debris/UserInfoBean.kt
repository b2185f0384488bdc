/*
 * Holds one user's profile and session fields as an ObjectBox entity keyed by id, with Moshi JSON
 * support and Android Parcelable support. writeToParcel writes the fields in constructor order,
 * and CREATOR reads them back in that same order, so the two must change together. The read-only
 * properties below the constructor only forward to existing fields.
 */
package com.branetra.main.debris

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.squareup.moshi.JsonClass
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
@JsonClass(generateAdapter = true)
class UserInfoBean(
    @Id
    var id:Long=0,
    var headUrl:String?=null,
    var nickname:String?=null,
    val username:String?=null,
    var phone:String?=null,
    var sex: String?=null,
    var birthday:String?=null,
    var introduce: String?=null,
    val token:String?=null,
    val hasPWD: Boolean?=null,
    var isAuth: Int= 0,
    val priority: Int?=null,
    val contactNumber: String?=null,
):Parcelable{

    /** 名片页读的名字：头像、昵称、用户 id */
    val avatar: String? get() = headUrl
    /**
     * Forwards to nickname; the two names differ only in letter case.
     */
    val nickName: String? get() = nickname
    val userId: Long get() = id

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Strings go through writeString, which also carries null. The nullable Boolean and Int fields
     * instead get a leading 0 or 1 presence flag: priority = 5 is written as 1 then 5, and a null
     * priority as a lone 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(headUrl)
        out.writeString(nickname)
        out.writeString(username)
        out.writeString(phone)
        out.writeString(sex)
        out.writeString(birthday)
        out.writeString(introduce)
        out.writeString(token)
        if (hasPWD == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasPWD!!) 1 else 0)
        }
        // isAuth is non-null, so it is written directly with no flag.
        out.writeInt(isAuth)
        if (priority == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(priority)
        }
        out.writeString(contactNumber)
    }
    companion object {
        @JvmField val CREATOR: Creator<UserInfoBean> = object : Creator<UserInfoBean> {
            // Arguments are read positionally in the order writeToParcel wrote them. In the two
            // conditional reads the flag comes first, and the second readInt runs only when the
            // flag is non-zero, so a null field consumes exactly one int.
            override fun createFromParcel(parcel: Parcel): UserInfoBean? {
                return UserInfoBean(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                );
            }

            // Returns an array of nulls of the requested length, for Parcel's typed-array support.
            override fun newArray(size: Int): Array<UserInfoBean?> {
                return arrayOfNulls(size);
            }
        }
    }
}
