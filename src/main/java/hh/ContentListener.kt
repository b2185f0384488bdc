package hh

import com.branetra.map.ContentBean

/**
 * 内容分页的回调：一页到达、开始和结束加载。播放页给“一页到达”起了三个名字（appendContents、
 * appendContent、onContentsLoaded），依次交给下一个，各自重写用到的那个；播放器首帧与出错同在这里。
 */
interface ContentListener {
    fun appendContents(list: List<ContentBean>) = appendContent(list)

    fun appendContent(list: List<ContentBean>) = onContentsLoaded(list)

    fun onContentsLoaded(list: List<ContentBean>) {}

    fun onLoadStart() {}

    fun onLoadFinish() {}

    fun onFirstFrame() {}

    fun onPlayerError() {}
}
