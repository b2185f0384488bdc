/*
 * Maps the author page's four tabs, in their display order, to content type codes.
 */
package userprofile

/**
 * 作者页的四个分类，contentType 为 Kotlin 端的内容类型码：发布（随意秀）、资源（小课）、心愿（我需）、礼物（我能）
 */
enum class TabType(val contentType: Int) {
    /**
     * The tab order differs from the code order: WISH is 3 and GIFT is 2.
     */
    PRESS(0), RESOURCES(1), WISH(3), GIFT(2);

    companion object {
        /**
         * The index is the tab position; any index outside 0..3 throws.
         */
        fun fromIndex(index: Int) = entries[index]
    }
}
