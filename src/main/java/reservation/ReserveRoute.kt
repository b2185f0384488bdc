/*
 * Route strings for the reservation and my-reservation navigation graphs; ReserveDetail is reached
 * with the reservation id appended as a path segment.
 */
package reservation

/** 预约（ReserveActivity）与我的预约（MyReserveActivity）的路由 */
enum class ReserveRoute(val route: String) {
    ReserveList("reserve_list"),
    ReserveDetail("reserve_detail"),
    Address("reserve_address"),
    ReservePay("reserve_pay"),
    ReserveDone("reserve_done"),
    Detail("reserve_order_detail"),
    CancelResult("reserve_cancel_result")
}
