/*
 * Message endpoints that throw an IOException for any code other than 200 and otherwise return
 * plain values.
 */
package network

import com.branetra.notify.NotifyMessageBean
import com.squareup.moshi.Types
import java.io.IOException

/*
 * 消息记录与未读数（同一个 ApiClient、同一个后台）。阻塞调用，调用方放在 IO 线程里。
 */

/** 我的消息（各类通知合在一起，新的在前）；读过即清未读数 */
fun ApiClient.Service.messages(): List<NotifyMessageBean> {
    val bean = ApiClient.execute<List<NotifyMessageBean>?>("/message/list", "GET", emptyMap(),
        Types.newParameterizedType(List::class.java, NotifyMessageBean::class.java))
    if (bean.code != 200) throw IOException(bean.msg ?: "code ${bean.code}")
    return bean.data.orEmpty()
}

/** 未读消息数：各类通知的未读数之和（与 Java MainActivity 同一接口 /circle/newsNum） */
fun ApiClient.Service.unreadMessageCount(): Int {
    val bean = ApiClient.execute<Map<String, Any?>?>("/circle/newsNum", "GET", emptyMap(), Map::class.java)
    if (bean.code != 200) throw IOException(bean.msg ?: "code ${bean.code}")
    // data holds one count per notification kind, and non-numeric values count as 0. For example,
    // {a: 2, b: 3, c: null} gives 5.
    return bean.data.orEmpty().values.sumOf { (it as? Number)?.toInt() ?: 0 }
}
