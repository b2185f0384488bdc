/*
 * Blocking wrappers over ApiClient.execute for the card QR code, daily sign-in, following, the
 * followed ids, the upload signature and reports. Each one picks a path, an HTTP method and a
 * parameter map, and names the class the reply's data is read as. Most return the BaseBean
 * unchanged. myFollowIds and uploadSignature read fields out of a map reply themselves. follow and
 * unfollow share one path and differ only by POST versus DELETE.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.sign.SignBean

/*
 * 名片、签到等接口（同一个 ApiClient、同一个后台）。阻塞调用，调用方放在 IO 线程里。
 */

/** 我的名片二维码的内容（与 Java 名片页同一接口） */
fun ApiClient.Service.createQRCode(): BaseBean<String?> =
    ApiClient.execute("/user/createQRCode", "GET", emptyMap(), String::class.java)

/** 签到信息：每天的积分、规则、我的积分、今天是否已签、连续签到天数 */
fun ApiClient.Service.signInfo(): BaseBean<SignBean?> =
    ApiClient.execute("/sign", "GET", emptyMap(), SignBean::class.java)

/** 今天签到，应答为签到后的签到信息 */
fun ApiClient.Service.signIn(): BaseBean<SignBean?> =
    ApiClient.execute("/sign", "POST", emptyMap(), SignBean::class.java)

/** 关注一个用户（与 Java 端同一接口） */
fun ApiClient.Service.follow(userId: Long): BaseBean<Any?> =
    ApiClient.execute("/user/follow", "POST", mapOf("id" to userId), Any::class.java)

/** 取消关注 */
fun ApiClient.Service.unfollow(userId: Long): BaseBean<Any?> =
    ApiClient.execute("/user/follow", "DELETE", mapOf("id" to userId), Any::class.java)

/** 我关注的人的 id（不分页） */
fun ApiClient.Service.myFollowIds(): Set<Long> {
    // The reply's data is read as a plain map, so the users list below is reached by key rather
    // than through a bean.
    val response = ApiClient.execute<Map<String, Any?>?>("/follow/user", "GET", emptyMap(), Map::class.java)
    // If data or its users key is missing, or users is not a list, the result is an empty set
    // rather than an exception.
    @Suppress("UNCHECKED_CAST")
    val users = (response.data?.get("users") as? List<Map<String, Any?>>).orEmpty()
    // Entries with no id, or with an id whose text does not parse as a Long, are dropped, and
    // repeated ids collapse into one entry in the set.
    return users.mapNotNull { it["id"]?.toString()?.toLongOrNull() }.toSet()
}

/** 上传文件用的签名（与 Java 端同一接口） */
fun ApiClient.Service.uploadSignature(): String {
    val response = ApiClient.execute<Map<String, Any?>?>("/basic/signature", "GET", emptyMap(), Map::class.java)
    // Callers get either a signature string or an IOException with the server's msg, or a fixed
    // message when msg is null, never a null.
    return response.data?.get("signature")?.toString() ?: throw java.io.IOException(response.msg ?: "签名失败")
}

/** 举报内容或用户（与 Java 端同一接口 /user/addReport，另带原因、描述和图片） */
fun ApiClient.Service.report(bean: com.branetra.media.operation.ReportBean): BaseBean<Any?> =
    ApiClient.execute("/user/addReport", "POST", mapOf(
        "type" to bean.type, "aimId" to bean.aimId, "reason" to bean.reason, "details" to bean.details,
        "medias" to bean.medias.map { mapOf("mediaUrl" to it.mediaUrl, "width" to it.width, "height" to it.height) }
    ), Any::class.java, json = true)
