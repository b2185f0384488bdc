/*
 * Packs the list, tapped position and page count under the keys MediaFeedFragment reads in
 * onViewCreated.
 */
package media

import android.os.Bundle
import com.branetra.map.ContentBean

/**
 * 从列表打开播放与作者页的参数：已加载的内容、点中的位置与已加载的页数
 */
fun buildMediaPage(position: Int, totalPages: Int, list: ArrayList<ContentBean>) = Bundle().apply {
    putParcelableArrayList("content_list", list)
    putInt("current_position", position)
    putInt("page_num", totalPages)
}
