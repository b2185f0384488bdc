package listener

import com.branetra.map.ContentBean

/**
 * 我能、我需播放页的内容分页回调（ContentLoader 交回一页）。两个播放页给同一件事起了不同的名字：
 * 一页到达是 appendContent 或 onContentsLoaded，其余的各自只实现用到的。
 */
interface ContentListener {
    fun appendContent(list: List<ContentBean>) = onContentsLoaded(list)

    fun onContentsLoaded(list: List<ContentBean>) {}

    fun onLoadStart() {}

    fun onLoadFinish() {}

    fun onFirstFrame() {}

    fun onPlayerError() {}
}
