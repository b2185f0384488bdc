/*
 * Exposes the paged player adapter through position-based bind and score-refresh calls, and
 * translates the paging library's refresh state into the app's own LoadResult for listeners.
 */
package adapter

import androidx.media3.exoplayer.ExoPlayer
import androidx.paging.LoadState as PagingLoadState
import com.branetra.map.ContentBean
import paging.LoadResult
import paging.LoadState
import mediaplayer.PlayerViewModel
import pagedplayer.PagedPlayerAdapter

/** 小课的播放页：分页取来的内容，加载状态以 paging.LoadState 交给监听 */
class PlayerAdapter(viewModel: PlayerViewModel) : PagedPlayerAdapter(viewModel) {

    fun bind(position: Int, content: ContentBean, player: ExoPlayer?) = updateContent(content, position, player)

    fun updateScore(content: ContentBean, position: Int) = refreshContent(content, position)

    /** 首次加载前的 NotLoading 不算成功：有了内容或已到末尾才是 Success */
    fun addLoadStateListener(listener: (LoadResult) -> Unit) = differ.addLoadStateListener {
        // Example: NotLoading with zero items and the end not yet reached is reported as Loading,
        // while an empty list whose end was reached is reported as Success.
        listener(LoadResult(when (val refresh = it.refresh) {
            is PagingLoadState.Loading -> LoadState.Loading
            is PagingLoadState.Error -> LoadState.Failure(refresh.error)
            is PagingLoadState.NotLoading ->
                if (differ.itemCount > 0 || it.append.endOfPaginationReached) LoadState.Success else LoadState.Loading
        }))
    }
}
