/*
 * Map endpoints that check the response code themselves and throw an IOException carrying the
 * server message. Callers therefore get either data or an exception.
 */
package network

import com.branetra.map.ContentBean
import com.branetra.map.HelpBean
import com.squareup.moshi.Types
import java.io.IOException

/*
 * 互助地图（同一个 ApiClient、同一个后台）。阻塞调用，调用方放在 IO 线程里。
 */

/** 附近（lat/lon 周围）某类内容，近的在前；type 为 Java 端的类型码（3 我能、4 我需） */
fun ApiClient.Service.nearbyContents(lat: Double, lon: Double, type: Int): List<ContentBean> =
    contentPage("/map/contents", mapOf("lat" to lat, "lon" to lon, "type" to type)).contents

/** 附近的求助消息，早的在前 */
fun ApiClient.Service.helpList(lat: Double, lon: Double): List<HelpBean> {
    val bean = ApiClient.execute<List<HelpBean>?>("/map/help", "GET", mapOf("lat" to lat, "lon" to lon),
        Types.newParameterizedType(List::class.java, HelpBean::class.java))
    if (bean.code != 200) throw IOException(bean.msg ?: "code ${bean.code}")
    // A 200 response with null data gives an empty list.
    return bean.data.orEmpty()
}

/** 在我的位置发一条求助消息 */
fun ApiClient.Service.sendHelp(content: String, lat: Double, lon: Double) {
    // The parameters are posted as a form, and success returns nothing.
    val bean = ApiClient.execute<Any?>("/map/help", "POST", mapOf("contentText" to content, "lat" to lat, "lon" to lon), Any::class.java)
    if (bean.code != 200) throw IOException(bean.msg ?: "code ${bean.code}")
}
