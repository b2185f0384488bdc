package hh

import com.branetra.map.ContentBean

/**
 * 内容分页的回调：一页到达、开始和结束加载
 */
interface ContentListener {
    fun appendContents(list: List<ContentBean>)

    fun onLoadStart()

    fun onLoadFinish()
}
