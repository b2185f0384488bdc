/*
 * Holds navigation routes as a sealed hierarchy; its one route is integral_detail.
 */
package common

/** 积分页里的子页面路由 */
sealed class Screen(val route: String) {
    object IntegralDetail : Screen("integral_detail")
}
