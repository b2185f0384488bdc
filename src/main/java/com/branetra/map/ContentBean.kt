/*
 * Carries one content item with its media, place, user, counts and topics, built from JSON by
 * Moshi and passed between Android components as a Parcelable. writeToParcel and ParcelCreator
 * must handle fields in the same order: each nullable non-string field is preceded by an int flag,
 * 0 for null or 1 followed by the value, and each list also writes its size before its elements.
 * Nested objects delegate to their own writeToParcel and CREATOR, so their formats must stay
 * symmetric too. Adding a field means adding it at the matching place in both methods and in the
 * constructor call.
 */
package com.branetra.map

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.branetra.main.home.TopicBean

/**
 * Every property has a default, so the generated Moshi adapter can fill any missing key; price
 * defaults to 0.0 while score defaults to null.
 */
@JsonClass(generateAdapter = true)
class ContentBean(
    val id: Long = 0,
    //视频长度
    var duration: Long? = null,
    //媒体资源
    var contentMedias: List<ContentMedia>? = null,
    //封面地址
    val coverUrl: String? = null,
    //创建时间
    var createTime: String = "",
    //描述
    var details: String? = null,
    //文件类型
    val fileType: Int = 0,
    //锁标识
    val lockFlag: Int = 0,
    //价格
    var price: Double? = 0.0,
    //评分
    val score: Double? = null,
    //地点
    var place: Place? = null,
    //原地状态
    val state: Int = 0,
    //类型
    val type: Int = 0,
    //用户
    var user: User? = null,
    //活动信息
    var muster: Muster? = null,
    //是否点赞
    var isLike: Int? = 0,
    //点赞数
    var likeNum: Int? = 0,
    //评论数
    var commentNum: Int? = 0,
    //是否收藏
    var isCollect: Int? = 0,
    //收藏数
    var collectNum: Int? = 0,
    //模板id
    val templateId: Long? = null,

    var topics:List<TopicBean>? = null,

    var remindUsers:List<User>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentBean> = ParcelCreator()
    }

    override fun describeContents() = 0

    /**
     * The !! after each null test is needed because var properties cannot be smart-cast.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // Example: duration 1500 writes int 1 then long 1500; null writes only int 0, so the
        // reader must check the flag before reading a long.
        if (duration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(duration!!)
        }
        // Lists write flag, size, then each element; an empty list writes 1 and 0 and comes back
        // empty, not null.
        if (contentMedias == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contentMedias!!.size)
            contentMedias!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // writeString accepts null, so the strings need no flag; createTime is non-null and is
        // read back with !!.
        dest.writeString(coverUrl)
        dest.writeString(createTime)
        dest.writeString(details)
        dest.writeInt(fileType)
        dest.writeInt(lockFlag)
        // price is nullable even though it defaults to 0.0, so an explicit null survives through
        // the flag.
        if (price == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(price!!)
        }
        if (score == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(score!!)
        }
        if (place == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            place!!.writeToParcel(dest, flags)
        }
        // state and type are non-null ints written bare, matching the two plain readInt calls in
        // the creator.
        dest.writeInt(state)
        dest.writeInt(type)

        if (user == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            user!!.writeToParcel(dest, flags)
        }
        if (muster == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            muster!!.writeToParcel(dest, flags)
        }
        if (isLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isLike!!)
        }

        if (likeNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likeNum!!)
        }

        if (commentNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(commentNum!!)
        }
        if (isCollect == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isCollect!!)
        }
        if (collectNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(collectNum!!)
        }
        if (templateId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(templateId!!)
        }
        // topics and remindUsers come last here and are read last; the creator names the latter
        // users.
        if (topics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(topics!!.size)
            for (tp in topics!!){
                tp.writeToParcel(dest, flags)
            }
        }
        if (remindUsers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(remindUsers!!.size)
            for (ur in remindUsers!!){
                ur.writeToParcel(dest, flags)
            }
        }
    }


    /**
     * Reads fields strictly in the order writeToParcel wrote them; any mismatch shifts every later
     * read.
     */
    class ParcelCreator : Parcelable.Creator<ContentBean> {
        override fun createFromParcel(input: Parcel): ContentBean {
            val id = input.readLong()
            // A 0 flag yields null and consumes nothing more; otherwise the value follows the
            // flag.
            val duration = if (input.readInt() == 0) {
                null
            } else {
                input.readLong()
            }
            val contentMedias = if (input.readInt() == 0) {
                null
            } else {
                // The size written before the elements sets the list capacity and how many
                // elements the nested creator reads.
                val size = input.readInt()
                val list = ArrayList<ContentMedia>(size)
                repeat(size) {
                    val media = ContentMedia.CREATOR.createFromParcel(input)
                    list.add(media)
                }
                list
            }
            val coverUrl = input.readString()
            // createTime was written non-null, so a null here means the parcel is out of step with
            // writeToParcel.
            val createTime = input.readString()!!
            val details = input.readString()
            val fileType = input.readInt()
            val lockFlag = input.readInt()
            val price = if (input.readInt() == 0) {
                null
            } else {
                input.readDouble()
            }
            val score = if (input.readInt() == 0) {
                null
            } else {
                input.readDouble()
            }
            val place = if (input.readInt() == 0) {
                null
            } else {
                // The nested creator reads its own fields from the current parcel position,
                // advancing it for the fields after it.
                Place.CREATOR.createFromParcel(input)
            }
            val state = input.readInt()
            val type = input.readInt()

            val user = if (input.readInt() == 0) {
                null
            } else {
                User.CREATOR.createFromParcel(input)
            }
            val muster = if (input.readInt() == 0) {
                null
            } else {
                Muster.CREATOR.createFromParcel(input)
            }
            val isLike = if (input.readInt() == 0) {
                null
            } else {
                input.readInt()
            }
            val likeNum = if (input.readInt() == 0) {
                null
            } else {
                input.readInt()
            }
            val commentNum = if (input.readInt() == 0) {
                null
            } else {
                input.readInt()
            }
            val isCollect = if (input.readInt() == 0) {
                null
            } else {
                input.readInt()
            }
            val collectNum = if (input.readInt() == 0) {
                null
            } else {
                input.readInt()
            }

            val templateId = if (input.readInt() == 0) {
                null
            } else {
                input.readLong()
            }

            val topics = if (input.readInt() == 0) {
                null
            } else {
                val size = input.readInt()
                val list = ArrayList<TopicBean>(size)
                repeat(size) {
                    val tp = TopicBean.CREATOR.createFromParcel(input)
                    list.add(tp)
                }
                list
            }

            val users = if (input.readInt() == 0) {
                null
            } else {
                val size = input.readInt()
                val list = ArrayList<User>(size)
                repeat(size) {
                    val q = User.CREATOR.createFromParcel(input)
                    list.add(q)
                }
                list
            }

            // Arguments are positional and must follow the constructor's parameter order, which is
            // also the parcel order.
            return ContentBean(
                id, duration, contentMedias, coverUrl, createTime, details,
                fileType, lockFlag, price, score, place, state, type, user, muster,
                isLike, likeNum, commentNum, isCollect, collectNum, templateId, topics, users
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; entries start null.
         */
        override fun newArray(size: Int): Array<ContentBean?> {
            return arrayOfNulls(size)
        }

    }
}
