/*
 * Course endpoints as Service extensions over ApiClient.execute. Each one returns its BaseBean
 * without checking code, and paged and detail data come back as raw maps, so callers test code and
 * pull out fields such as musters or evaluations themselves. The list calls fetch page 1 with 100
 * items in a single request, and like and collect use POST to set and DELETE to clear. listOfJson,
 * musterOf and evaluationsOf turn pieces of those raw maps into typed beans through shopMoshi.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.course.content.EvaluationBean
import com.branetra.main.home.ChannelBean
import com.branetra.map.Muster
import com.squareup.moshi.Types
import java.lang.reflect.Type

/*
 * 小课：列表、频道、详情、目录、评价，点赞、收藏、加入购物车（与 Java 端合集同一组接口）
 */

private fun anyMap(): Type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)

/** 小课（分页）：{hasNextPage, musters} */
fun ApiClient.Service.courses(channelId: Long? = null): BaseBean<Map<String, Any?>?> =
    if (channelId == null) ApiClient.execute("/course/page", "GET", kotlin.collections.mapOf("pageNum" to 1, "pageSize" to 100), anyMap())
    else ApiClient.execute("/course/channel/page", "GET", kotlin.collections.mapOf("id" to channelId, "pageNum" to 1, "pageSize" to 100), anyMap())

/** 一门小课，另有 like、collect、likeNum */
fun ApiClient.Service.course(id: Long): BaseBean<Map<String, Any?>?> = ApiClient.execute("/course/$id", "GET", emptyMap(), anyMap())

/** 小课的目录（合集里的内容）：{hasNextPage, contents} */
fun ApiClient.Service.courseContents(id: Long): BaseBean<Map<String, Any?>?> =
    ApiClient.execute("/muster/page", "GET", kotlin.collections.mapOf("id" to id), anyMap())

/** 小课的评价：{hasNextPage, evaluations} */
fun ApiClient.Service.courseEvaluations(id: Long): BaseBean<Map<String, Any?>?> =
    ApiClient.execute("/course/evaluation/page", "GET", kotlin.collections.mapOf("id" to id), anyMap())

/** 点赞 / 取消点赞 */
fun ApiClient.Service.likeMuster(id: Long, on: Boolean): BaseBean<Any?> =
    ApiClient.execute("/muster/like", if (on) "POST" else "DELETE", kotlin.collections.mapOf("id" to id), Any::class.java)

/** 收藏 / 取消收藏 */
fun ApiClient.Service.collectMuster(id: Long, on: Boolean): BaseBean<Any?> =
    ApiClient.execute("/muster/collect", if (on) "POST" else "DELETE", kotlin.collections.mapOf("id" to id), Any::class.java)

/** 加入购物车 */
fun ApiClient.Service.addCart(id: Long): BaseBean<Any?> =
    ApiClient.execute("/cart", "POST", kotlin.collections.mapOf("id" to id), Any::class.java)

/** 频道（分类） */
fun ApiClient.Service.classifications(): BaseBean<List<ChannelBean>?> =
    ApiClient.execute("/classify/list", "GET", emptyMap(), Types.newParameterizedType(List::class.java, ChannelBean::class.java))

/** 列表 JSON 转成 bean */
fun <T> listOfJson(value: Any?, type: Class<T>): List<T> =
    shopMoshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type)).fromJsonValue(value ?: emptyList<Any>()).orEmpty()

/**
 * Takes an already parsed JSON value, such as a map from a course response, and converts it
 * without reparsing any text.
 */
fun musterOf(value: Any?): Muster? = shopMoshi.adapter(Muster::class.java).fromJsonValue(value)

/**
 * A null or missing evaluations value gives an empty list through listOfJson.
 */
fun evaluationsOf(value: Any?): List<EvaluationBean> = listOfJson(value, EvaluationBean::class.java)
