/*
 * Packs the same keys as buildMediaPage plus muster_id, which ShowListFragment reads for its
 * collection feed.
 */
package mediaplayer

import android.os.Bundle
import com.branetra.map.ContentBean

/**
 * 打开合集播放页的参数：已加载的内容、点中的位置、已加载的页数和合集 id
 */
object BundleUtils {
    fun createBundle(position: Int, pageCount: Int, musterId: Long, list: ArrayList<ContentBean>) = Bundle().apply {
        putParcelableArrayList("content_list", list)
        putInt("current_position", position)
        putInt("page_num", pageCount)
        putLong("muster_id", musterId)
    }
}
