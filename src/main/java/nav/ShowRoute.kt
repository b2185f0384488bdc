/*
 * Sealed set of the two fixed route strings for the channel page's navigation.
 */
package nav

/**
 * 频道页的路由：话题列表与频道详情
 */
sealed class ShowRoute(val route: String) {
    object Topics : ShowRoute("show_channel_topics")
    object Detail : ShowRoute("show_channel_detail")
}
