/*
 * Converts between JSON objects and ContentBean instances using Moshi's streaming reader and
 * writer. Each JSON name is matched by its position in the options table and decoded with a
 * delegate adapter that Moshi supplies once in the constructor. The name is then recorded by
 * clearing one bit of a presence mask. When all 23 names appeared, fromJson calls the primary
 * constructor directly. Otherwise it passes the mask to Kotlin's default-arguments constructor,
 * which is looked up once by reflection and cached, so absent properties receive ContentBean's
 * declared defaults. toJson writes all 23 properties back in options-table order.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.main.home.TopicBean
import java.lang.reflect.Constructor

/**
 * 注解处理器会自动为 ContentBean 类创建适配器类 ContentBeanJsonAdapter
 **/
class ContentBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ContentBean>() {
    /**
     * A name's index here is what selectName returns. fromJson uses that same index both as its
     * when branch and as the bit it clears in mask0, so inserting or reordering a name means
     * renumbering both. For example, "fileType" sits at index 6, so branch 6 clears bit 6 with
     * 0xffffffbf.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "duration", "contentMedias", "coverUrl", "createTime", "details", "fileType", "lockFlag", "price", "score",
        "place", "state", "type", "user", "muster", "isLike", "likeNum", "commentNum", "isCollect", "collectNum",
        "templateId", "topics", "remindUsers")

    /**
     * Delegates are resolved from Moshi once per adapter instance and reused for every call. The
     * trailing name argument only labels the lookup, and the ?: throw checks in fromJson guard the
     * properties that may not be null.
     */
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Boxed Long delegate shared by duration and templateId, since both have the same type; a JSON
     * null yields Kotlin null instead of an error.
     */
    private val durationAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "duration")
    private val contentMediasAdapter: JsonAdapter<List<ContentMedia>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ContentMedia::class.java), emptySet(), "contentMedias")
    /**
     * Shared by coverUrl and details. createTimeAdapter below resolves the same String type but is
     * declared non-null, so fromJson can reject a null createTime.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "coverUrl")
    private val createTimeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "createTime")
    /**
     * Primitive Int delegate shared by fileType, lockFlag, state and type, the four Int properties
     * that may not be null, unlike those read through integerAdapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "fileType")
    /**
     * Shared by price and score.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")
    private val placeAdapter: JsonAdapter<Place?> = moshi.adapter(Place::class.java, emptySet(), "place")
    private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")
    private val musterAdapter: JsonAdapter<Muster?> = moshi.adapter(Muster::class.java, emptySet(), "muster")
    /**
     * Boxed Int delegate shared by isLike, likeNum, commentNum, isCollect and collectNum, all of
     * which may be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "isLike")
    private val topicsAdapter: JsonAdapter<List<TopicBean>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TopicBean::class.java), emptySet(), "topics")
    private val remindUsersAdapter: JsonAdapter<List<User>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, User::class.java), emptySet(), "remindUsers")

    @Volatile
    private var constructorRef: Constructor<ContentBean>? = null

    /**
     * The starting values of the locals are never passed through as real values. On the fast path
     * every one has been overwritten, and otherwise each absent one has its bit set and is
     * replaced by ContentBean's default. A name appearing twice overwrites the earlier value and
     * clears an already-cleared bit again.
     */
    override fun fromJson(reader: JsonReader): ContentBean {
        var id = 0L
        var duration: Long? = null
        var contentMedias: List<ContentMedia>? = null
        var coverUrl: String? = null
        var createTime: String? = null
        var details: String? = null
        var fileType = 0
        var lockFlag = 0
        var price: Double? = null
        var score: Double? = null
        var place: Place? = null
        var state = 0
        var type = 0
        var user: User? = null
        var muster: Muster? = null
        var isLike: Int? = null
        var likeNum: Int? = null
        var commentNum: Int? = null
        var isCollect: Int? = null
        var collectNum: Int? = null
        var templateId: Long? = null
        var topics: List<TopicBean>? = null
        var remindUsers: List<User>? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The ?: throw turns a JSON null for a non-null property into a
                    // JsonDataException naming the property and the reader's path; the same
                    // pattern guards createTime, fileType, lockFlag, state and type.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    duration = durationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    contentMedias = contentMediasAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    coverUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // createTime is String? in the local only so that it can start as null. Once
                    // assigned it is never null, which the cast on the fast path relies on.
                    createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "createTime", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    details = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    fileType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType", "fileType", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    lockFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockFlag", "lockFlag", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    price = doubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    score = doubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    place = placeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    user = userAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    muster = musterAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    isLike = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    likeNum = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    commentNum = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    isCollect = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    collectNum = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // templateId reuses the boxed Long delegate declared for duration.
                    templateId = durationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    topics = topicsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    remindUsers = remindUsersAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                -1 -> {
                    // selectName returns -1 for names outside the options table without consuming
                    // them. Skipping both the name and its value keeps the reader on the next
                    // property, so unknown fields are ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Clearing all 23 low bits leaves 0xff800000, meaning every property was present, so the
        // primary constructor is called without reflection. The upper 9 bits always stay set
        // because no branch clears them.
        if (mask0 == 0xff800000.toInt()) {
            return ContentBean(id, duration, contentMedias, coverUrl, createTime as String, details, fileType, lockFlag, price, score,
                place, state, type, user, muster, isLike, likeNum, commentNum, isCollect, collectNum, templateId, topics, remindUsers)
        }
        // Missing properties take the constructor's defaults through the synthetic default-arguments constructor
        val localConstructor: Constructor<ContentBean> = this.constructorRef ?: ContentBean::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, Long::class.javaObjectType, List::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Double::class.javaObjectType, Double::class.javaObjectType, Place::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, User::class.java, Muster::class.java, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Long::class.javaObjectType, List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in mask0 tell the default-arguments constructor which parameters to replace
        // with defaults, and the trailing null fills the marker slot. For example, JSON lacking
        // only price leaves 0xff800100; bit 8 makes ContentBean use its own price default, while
        // the other 22 values come from the JSON. The lookup's parameter types must match
        // ContentBean's primary constructor in order, or getDeclaredConstructor throws
        // NoSuchMethodException.
        return localConstructor.newInstance(id, duration, contentMedias, coverUrl, createTime, details, fileType, lockFlag,
            price, score, place, state, type, user, muster, isLike, likeNum, commentNum, isCollect, collectNum, templateId,
            topics, remindUsers, mask0, null)
    }

    /**
     * A null bean throws instead of writing null, so callers holding a nullable ContentBean must
     * wrap this adapter with nullSafe(). Null-valued nullable properties are handed to the writer
     * as null, which keeps or drops them according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, bean: ContentBean?) {
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        idAdapter.toJson(writer, bean.id)

        writer.name("duration")
        durationAdapter.toJson(writer, bean.duration)

        writer.name("contentMedias")
        contentMediasAdapter.toJson(writer, bean.contentMedias)

        writer.name("coverUrl")
        stringAdapter.toJson(writer, bean.coverUrl)

        writer.name("createTime")
        createTimeAdapter.toJson(writer, bean.createTime)

        writer.name("details")
        stringAdapter.toJson(writer, bean.details)

        writer.name("fileType")
        intAdapter.toJson(writer, bean.fileType)

        writer.name("lockFlag")
        intAdapter.toJson(writer, bean.lockFlag)

        writer.name("price")
        doubleAdapter.toJson(writer, bean.price)

        writer.name("score")
        doubleAdapter.toJson(writer, bean.score)

        writer.name("place")
        placeAdapter.toJson(writer, bean.place)

        writer.name("state")
        intAdapter.toJson(writer, bean.state)

        writer.name("type")
        intAdapter.toJson(writer, bean.type)

        writer.name("user")
        userAdapter.toJson(writer, bean.user)

        writer.name("muster")
        musterAdapter.toJson(writer, bean.muster)

        writer.name("isLike")
        integerAdapter.toJson(writer, bean.isLike)

        writer.name("likeNum")
        integerAdapter.toJson(writer, bean.likeNum)

        writer.name("commentNum")
        integerAdapter.toJson(writer, bean.commentNum)

        writer.name("isCollect")
        integerAdapter.toJson(writer, bean.isCollect)

        writer.name("collectNum")
        integerAdapter.toJson(writer, bean.collectNum)

        writer.name("templateId")
        // Written with the boxed Long delegate, matching how fromJson reads templateId.
        durationAdapter.toJson(writer, bean.templateId)

        writer.name("topics")
        topicsAdapter.toJson(writer, bean.topics)

        writer.name("remindUsers")
        remindUsersAdapter.toJson(writer, bean.remindUsers)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentBean)"
    }
}
