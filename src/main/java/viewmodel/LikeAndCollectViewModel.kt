/*
 * Holds one paged flow of these notifications, cached in the view model scope so collectors share
 * one load.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import interactive.interactivePages

/**
 * 赞和收藏：别人赞、收藏我的内容或评论的通知（读过即清未读数）
 */
class LikeAndCollectViewModel : ViewModel() {
    val pages = interactivePages("/circle/likeCollectNews/page").cachedIn(viewModelScope)
}
