/*
 * Turns the backend's paged content responses, read as untyped maps, into a ContentPage of
 * ContentBean. contentPage checks the code and picks out hasNextPage and contents. contentOf maps
 * each raw item field by field, shifting type codes down by one and splitting the address into a
 * Place. The long and int helpers absorb values that arrive as Doubles or strings.
 */
package network

import com.branetra.main.home.TopicBean
import com.branetra.map.ContentBean
import com.branetra.map.ContentMedia
import com.branetra.map.Muster
import com.branetra.map.Place
import com.branetra.map.User
import java.io.IOException

/** 一页内容：hasNextPage 与读成 ContentBean 的内容 */
class ContentPage(val hasNextPage: Boolean, val contents: List<ContentBean>)

/**
 * 内容分页：Java 端的同一接口（{hasNextPage, contents}，内容是 VideoInfoBean 的形状），
 * 读成 Kotlin 端的 ContentBean。两端的类型码差一：Java 的 fileType 1 视频、2 图片，type 1 随意秀、
 * 2 小课、3 我能、4 我需；Kotlin 的从 0 数起。
 */
fun ApiClient.Service.contentPage(path: String, params: Map<String, Any>): ContentPage {
    val bean = ApiClient.execute<Map<String, Any?>>(path, "GET", params, Map::class.java)
    if (bean.code != 200) throw IOException(bean.msg ?: "code ${bean.code}")
    /**
     * Missing data gives an empty last page, and non-map entries in contents are dropped.
     */
    val data = bean.data ?: return ContentPage(false, emptyList())
    val list = (data["contents"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.let(::contentOf) }
    /**
     * Only a Boolean true continues paging; a missing or string value ends it.
     */
    return ContentPage(data["hasNextPage"] == true, list)
}

private fun Any?.long(): Long? = when (this) {
    is Number -> toLong()
    is String -> toLongOrNull()
    else -> null
}

/**
 * Booleans count as 1 or 0, so like: true gives isLike 1.
 */
private fun Any?.int(): Int? = when (this) {
    is Number -> toInt()
    is String -> toIntOrNull()
    is Boolean -> if (this) 1 else 0
    else -> null
}

/** 一条 Java 形状的内容读成 ContentBean */
fun contentOf(c: Map<*, *>): ContentBean {
    val video = c["video"] as? Map<*, *>
    // A video object takes priority: its single media is used and images are ignored. A missing
    // width or height defaults to 1.
    val medias = if (video != null) listOf(ContentMedia(null, video["url"] as? String, video["width"].int() ?: 1, video["height"].int() ?: 1))
    else (c["images"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
        .map { ContentMedia(null, it["url"] as? String, it["width"].int() ?: 1, it["height"].int() ?: 1) }
    // A missing user map gives null. A user map with missing fields gets id 0 and an empty
    // nickname.
    val user = (c["user"] as? Map<*, *>)?.let { User(it["headUrl"] as? String, it["id"].long() ?: 0, it["nickname"] as? String ?: "", it["txId"] as? String) }
    return ContentBean(
        id = c["id"].long() ?: 0,
        contentMedias = medias,
        coverUrl = video?.get("furl") as? String ?: medias.firstOrNull()?.mediaUrl,
        createTime = c["createTime"] as? String ?: "",
        details = c["details"] as? String,
        fileType = (c["fileType"].int() ?: 1) - 1,
        price = (c["price"] as? String)?.toDoubleOrNull() ?: 0.0,
        // 地点：Java 端的 address 为 "经度,纬度,名称"
        place = (c["address"] as? String)?.split(",", limit = 3)?.let { p ->
            val lon = p[0].toDoubleOrNull()
            // "116.40,39.90,Park, east gate" splits into 116.40, 39.90 and "Park, east gate",
            // because limit 3 keeps later commas in the name. That gives Place(39.90, 116.40,
            // name). A single number gives no place.
            val lat = p.getOrNull(1)?.toDoubleOrNull()
            if (lon == null || lat == null) null else Place(lat, lon, p.getOrNull(2))
        },
        type = (c["type"].int() ?: 1) - 1,
        user = user,
        muster = c["musterId"].long()?.let { Muster(id = it) },
        isLike = c["like"].int(),
        likeNum = c["likeNum"].int(),
        commentNum = c["commentNum"].int(),
        isCollect = c["collect"].int(),
        collectNum = c["collectNum"].int(),
        templateId = c["templateId"].long(),
        topics = (c["topics"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
            .map { TopicBean(id = it["id"].long() ?: 0, name = it["name"] as? String ?: "") }
    )
}
