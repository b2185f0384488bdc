/*
 * Reuses CollectionAdapter as is and only adds a click setter under another name, which forwards
 * to setOnItemClickListener.
 */
package topics

import com.branetra.map.ContentBean

/**
 * 话题内容网格（封面与描述），点击交给 setOnContentClickListener（位置、内容）
 */
class TopicPagingAdapter : collectioninfo.CollectionAdapter() {
    fun setOnContentClickListener(listener: (Int, ContentBean) -> Unit) = setOnItemClickListener(listener)
}
