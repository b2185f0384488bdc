/*
 * Holds one collection record that Moshi reads from JSON and that is passed through Android
 * Parcels by hand. writeToParcel and MusterCreator must handle fields in exactly the same
 * sequence. Each nullable non-string value is written as a presence int followed by the value only
 * when the int is 1. Strings go straight through writeString, and nested topics, template, and
 * user objects are handled by their own parcel code.
 */
package com.branetra.map

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.branetra.main.home.TopicBean
import com.branetra.template.TemplateBean
import kotlinx.parcelize.parcelableCreator

/**
 * Moshi uses the constructor defaults for keys missing from the JSON. For example, contentNum,
 * isBuy and isEvaluate start at 0 while type starts as null.
 */
@JsonClass(generateAdapter = true)
class Muster(
    var id: Long = 0,
    var title: String = "",
    var details: String? = null
    ,
    var type: Int? = null,
    var fileType: Int? = null,
    var coverUrl: String? = null,

    var topics: List<TopicBean>? = null,
    var templateVo: TemplateBean? = null,
    var updateTime: String? = null,
    var user: User? = null,
    var price: Double? = null,
    var contentNum: Int? = 0,
    var isBuy:Int? = 0,
    var isEvaluate:Int? = 0
    ) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Any change to the field order here must be mirrored in createFromParcel. For example, type =
     * 3 writes the ints 1 then 3, while a null type writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeLong(id)
            writeString(title)
            writeString(details)
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(type!!)
            }

            if (fileType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(fileType!!)
            }

            writeString(coverUrl)
            // The topics list is written as a flag, then the count, then each item in sequence.
            // Two topics give 1, 2 followed by both entries.
            if (topics == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(topics!!.size)
                for (it in topics!!) {
                    it.writeToParcel(out, flags)
                }
            }
            if (templateVo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The template writes itself here, but the reader rebuilds it through
                // parcelableCreator, so both sides must agree on its layout.
                templateVo!!.writeToParcel(out, flags)
            }

            writeString(updateTime)

            if (user == null) {
                writeInt(0)
            } else {
                writeInt(1)
                user!!.writeToParcel(out, flags)
            }

            if (price == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(price!!)
            }

            if (contentNum == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(contentNum!!)
            }

            if (isBuy == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isBuy!!)
            }
            if (isEvaluate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isEvaluate!!)
            }

        }
    }

    /**
     * Kotlin evaluates named arguments in the order they appear at the call site, so the order of
     * arguments below decides the read order. It must match writeToParcel.
     */
    class MusterCreator : Parcelable.Creator<Muster> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Muster(
                id = readLong(),
                title = readString()!!,
                details = readString(),
                type = if (readInt() == 0) null else readInt(),
                fileType = if (readInt() == 0) null else readInt(),

                coverUrl = readString(),
                topics = if (readInt() == 0) null else {
                    // A present but empty list comes back as an empty ArrayList, not null.
                    val size = readInt()
                    val list = ArrayList<TopicBean>(size)
                    if (size > 0) {
                        for (i in 0 until size) {
                            list.add(TopicBean.CREATOR.createFromParcel(this))
                        }
                    }
                    list
                },
                templateVo = if (readInt() == 0) null else parcelableCreator<TemplateBean>().createFromParcel(this),
                updateTime = readString(),
                user = if (readInt() == 0) null else User.CREATOR.createFromParcel(this),
                price = if (readInt() == 0) null else readDouble(),
                contentNum = if (readInt() == 0) null else readInt(),
                isBuy = if (readInt() == 0) null else readInt(),
                isEvaluate = if (readInt() == 0) null else readInt(),
            )
        }

        /**
         * This fills the array with nulls, as the Creator contract allows.
         */
        override fun newArray(size: Int): Array<Muster?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Muster> = MusterCreator()
    }
}
