/*
 * Callbacks for paged content loading and player events, all defaulting to no-ops so each
 * implementer overrides only what it uses.
 */
package contentlistener

import com.branetra.map.ContentBean

/**
 * 内容分页的回调：一页到达、开始和结束加载。我能的播放页把一页到达叫 onContentsLoaded（appendContents
 * 交给它），各自重写用到的；播放器首帧与出错同在这里。
 */
interface ContentListener {
    /**
     * appendContents only delegates, so an override of onContentsLoaded also receives every
     * appendContents call.
     */
    fun appendContents(list: List<ContentBean>) = onContentsLoaded(list)

    fun onContentsLoaded(list: List<ContentBean>) {}

    fun onLoadStart() {}

    fun onLoadFinish() {}

    fun onFirstFrame() {}

    fun onPlayerError() {}
}
