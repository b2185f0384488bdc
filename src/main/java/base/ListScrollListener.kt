/*
 * Pauses Glide requests for the list's host only while a fling settles, and resumes them in both
 * the idle and dragging states.
 */
package base

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 列表快速滑动（惯性）时暂停 Glide 的图片请求，停下或拖动时恢复
 */
open class ListScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val glide = Glide.with(recyclerView)
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) glide.pauseRequests() else glide.resumeRequests()
    }
}
