/*
 * Builds the Bundle for opening playback from a topic, with the tapped item as the only entry in
 * the content list.
 */
package params

import android.os.Bundle
import com.branetra.map.ContentBean

/**
 * 从话题页打开播放与作者页的参数：话题、点中的内容（从它往后播）、它的文件类型与时间、话题是否可用
 */
fun buildTopicMediaParams(topicId: Long, enabled: Boolean, fileType: Int, createTime: String, item: ContentBean) = Bundle().apply {
    putLong("topic_id", topicId)
    putBoolean("enabled", enabled)
    putInt("file_type", fileType)
    putString("create_time", createTime)
    // The list holds just the tapped item, so current_position 0 points at it.
    putParcelableArrayList("content_list", arrayListOf(item))
    putInt("current_position", 0)
    putInt("page_num", 1)
}
