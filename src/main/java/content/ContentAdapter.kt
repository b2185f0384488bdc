/*
 * Grid adapter that forwards setOnItemClick's lambda unchanged to the inherited
 * setOnItemClickListener.
 */
package content

import com.branetra.map.ContentBean

/**
 * 内容网格（封面与描述），点击交给 setOnItemClick（位置、内容）
 */
class ContentAdapter : collectioninfo.CollectionAdapter() {
    fun setOnItemClick(listener: (Int, ContentBean) -> Unit) = setOnItemClickListener(listener)
}
