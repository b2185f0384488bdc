/*
 * Creator-center endpoints as Service extensions. Each returns its BaseBean without checking code,
 * and any data comes back as a raw map.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.creation.CardBean
import com.squareup.moshi.Types

/*
 * 创作中心：申请成为创作者、实名认证、内容管理（我的内容与 Java 端个人中心同一接口）
 */

/** 我的创作者状态：{status ("0" 未申请, "1" 已申请), card} */
fun ApiClient.Service.worker(): BaseBean<Map<String, Any?>?> =
    ApiClient.execute("/worker", "GET", emptyMap(), Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

/**
 * The card is converted to a map of JSON values and posted as a JSON body, so field names follow
 * CardBean's JSON form.
 */
@Suppress("UNCHECKED_CAST")
fun ApiClient.Service.submitCard(card: CardBean): BaseBean<Any?> =
    ApiClient.execute("/worker/card", "POST", shopMoshi.adapter(CardBean::class.java).toJsonValue(card) as Map<String, Any>,
        Any::class.java, json = true)

fun ApiClient.Service.applyWorker(): BaseBean<Any?> = ApiClient.execute("/worker/apply", "POST", emptyMap(), Any::class.java)

/** 我的内容（分页）：{hasNextPage, contents: [{type, content}]} */
fun ApiClient.Service.myContents(): BaseBean<Map<String, Any?>?> =
    ApiClient.execute("/center/oneselfContent", "GET", kotlin.collections.mapOf("pageNum" to 1, "pageSize" to 100),
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

/**
 * The id goes into the path, so "42" requests /content/42.
 */
fun ApiClient.Service.deleteContent(id: String): BaseBean<Any?> =
    ApiClient.execute("/content/$id", "DELETE", emptyMap(), Any::class.java)
