/*
 * Blocking ApiClient calls for booking a service: areas, service addresses, bookable periods, and
 * creating, reading, listing, paying for and cancelling bookings. The private listOf builds a
 * Moshi List<T> type, so list replies decode into beans. saveAddress turns its bean into a JSON
 * map with ApiClient.moshi and sends it as a JSON body. Every call returns the BaseBean unchanged
 * to the caller, which must run it off the main thread.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.reserve.AddressBean
import com.branetra.reserve.PeriodDate
import com.branetra.reserve.ReserveInfoBean
import com.branetra.user.modify.AreaBean
import com.squareup.moshi.Types

/*
 * 预约我能服务：服务地址、地区、可约时间、预约单及其支付（塔币）与取消
 */

private fun listOf(type: Class<*>) = Types.newParameterizedType(List::class.java, type)

/** 省市区（每级的下一级在 areas 里） */
fun ApiClient.Service.areas(): BaseBean<List<AreaBean>?> = ApiClient.execute("/area", "GET", emptyMap(), listOf(AreaBean::class.java))

/** 我的服务地址，默认的在前 */
fun ApiClient.Service.addresses(): BaseBean<List<AddressBean>?> =
    ApiClient.execute("/address", "GET", emptyMap(), listOf(AddressBean::class.java))

/** 新增（id 为 0）或修改服务地址（JSON 请求体），返回其 id */
@Suppress("UNCHECKED_CAST")
fun ApiClient.Service.saveAddress(address: AddressBean): BaseBean<Long?> =
    ApiClient.execute("/address", "POST", ApiClient.moshi.adapter(AddressBean::class.java).toJsonValue(address) as Map<String, Any>,
        java.lang.Long::class.java, json = true)

/** 内容 contentId 可预约的日期和时段 */
fun ApiClient.Service.reservePeriods(contentId: Long): BaseBean<List<PeriodDate>?> =
    ApiClient.execute("/reserve/period", "GET", mapOf("contentId" to contentId), listOf(PeriodDate::class.java))

/** 预约，返回预约单 id */
fun ApiClient.Service.reserve(params: Map<String, Any>): BaseBean<Long?> =
    ApiClient.execute("/reserve", "POST", params, java.lang.Long::class.java)

/**
 * Reads one booking, with the id placed in the path rather than in the parameters.
 */
fun ApiClient.Service.reserveDetail(id: Long): BaseBean<ReserveInfoBean?> =
    ApiClient.execute("/reserve/$id", "GET", emptyMap(), ReserveInfoBean::class.java)

/** 我的预约，新的在前 */
fun ApiClient.Service.myReserves(): BaseBean<List<ReserveInfoBean>?> =
    ApiClient.execute("/reserve/page", "GET", emptyMap(), listOf(ReserveInfoBean::class.java))

/** 用塔币支付预约单 */
fun ApiClient.Service.payReserve(id: Long): BaseBean<Any?> = ApiClient.execute("/reserve/pay", "POST", mapOf("id" to id), Any::class.java)

/**
 * Cancels a booking the same way payReserve pays one: a POST with id as a parameter, and a reply
 * whose data is not read into a bean.
 */
fun ApiClient.Service.cancelReserve(id: Long): BaseBean<Any?> = ApiClient.execute("/reserve/cancel", "POST", mapOf("id" to id), Any::class.java)
