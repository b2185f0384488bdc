/*
 * Blocking ApiClient calls for the cart, orders and coin payments, plus a Moshi instance that
 * turns beans into JSON maps for request bodies. The private listOf and mapOf build Moshi
 * parameterized types. Because they shadow the Kotlin collection builders in this file, calls that
 * need a real map spell out kotlin.collections.mapOf. Replies come back as BaseBean, and callers
 * must run the calls off the main thread.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.buy.CartBean
import com.branetra.buy.CreateOrderBean
import com.branetra.order.OrderBean
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/*
 * 小课的购物车、订单与塔币（与 Java 端 MyBuyCartActivity、ConfirmBuyActivity、MyOrderActivity、MyWalletActivity 同一组接口）
 */

/** 读写这些接口的 bean */
val shopMoshi: Moshi = Moshi.Builder().build()

/**
 * Gives List<type>; for example, listOf(CartBean) gives List<CartBean>.
 */
private fun listOf(type: Type): Type = Types.newParameterizedType(List::class.java, type)

/**
 * Gives Map<String, value>; cart nests the two to read {carts: [...]} as Map<String,
 * List<CartBean>>.
 */
private fun mapOf(value: Type): Type = Types.newParameterizedType(Map::class.java, String::class.java, value)

/** 我的购物车：{carts: [...]} */
fun ApiClient.Service.cart(): BaseBean<Map<String, List<CartBean>>?> =
    ApiClient.execute("/cart", "GET", emptyMap(), mapOf(listOf(CartBean::class.java)))

/** 下单（JSON 请求体），返回订单 id */
@Suppress("UNCHECKED_CAST")
fun ApiClient.Service.createOrder(order: CreateOrderBean): BaseBean<Long?> =
    ApiClient.execute("/order", "POST", shopMoshi.adapter(CreateOrderBean::class.java).toJsonValue(order) as Map<String, Any>,
        java.lang.Long::class.java, json = true)

/** 订单详情 */
fun ApiClient.Service.orderDetail(orderId: Long): BaseBean<OrderBean?> =
    ApiClient.execute("/order/$orderId", "GET", emptyMap(), OrderBean::class.java)

/** 我的订单（分页）：{hasNextPage, orders} */
fun ApiClient.Service.orders(pageNum: Int, pageSize: Int): BaseBean<Map<String, Any>?> =
    ApiClient.execute("/order/page", "GET", kotlin.collections.mapOf("pageNum" to pageNum, "pageSize" to pageSize),
        mapOf(Any::class.java))

/** 用塔币支付订单 */
fun ApiClient.Service.payByCoin(orderId: Long): BaseBean<Any?> =
    ApiClient.execute("/order/payByCoin", "POST", kotlin.collections.mapOf("orderId" to orderId), Any::class.java)

/** 取消订单 */
fun ApiClient.Service.cancelOrder(orderId: Long): BaseBean<Any?> =
    ApiClient.execute("/order/cancelOrder", "POST", kotlin.collections.mapOf("orderId" to orderId), Any::class.java)
