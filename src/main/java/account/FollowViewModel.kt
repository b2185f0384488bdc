/*
 * Fetches a single-item page of a user's content and turns the labels on that item's author into
 * InterestBean values published through interests. A user with no content therefore gets an empty
 * list. A failed request is only logged.
 */
package account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.login.InterestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 作者的个人标签（其内容作者信息里的 labels，与 Java 端同一份）
 */
class FollowViewModel : ViewModel() {

    val interests = MutableStateFlow<List<InterestBean>>(emptyList())

    fun loadFollow(userId: Long) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/center/otherUserContent", "GET", mapOf("id" to userId, "pageSize" to 1), Map::class.java)
                }.data
                // Each step uses a nullable cast, so a missing or differently shaped field at any
                // level yields an empty label list rather than an error.
                val first = (data?.get("contents") as? List<*>)?.firstOrNull() as? Map<*, *>
                val labels = ((first?.get("user") as? Map<*, *>)?.get("labels") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
                interests.value = labels.map { label ->
                    InterestBean().apply {
                        // Only a string id that parses as a Long is kept; a numeric or missing id
                        // becomes 0.
                        id = (label["id"] as? String)?.toLongOrNull() ?: 0
                        name = label["name"] as? String ?: ""
                    }
                }
            } catch (e: Exception) {
                AppLogger.log("labels failed", e)
            }
        }
    }
}
