/*
 * A player pager adapter whose page list is a few fixed head items followed by paged content from
 * an AsyncPagingDataDiffer. Any change the differ reports rebuilds the whole list through sync
 * into setContents. Binding a paged position reads that item through the differ so paging knows
 * how far the user has scrolled. PlayerAdapter adds or replaces a single item in the head, and
 * passes the differ's load states to listeners.
 */
package pagedplayer

import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.branetra.map.ContentBean
import mediaplayer.PlayerViewModel
import mediafeed.PlayerPagerAdapter

/**
 * 播放页的分页版：页面同 PlayerPagerAdapter，内容是插在前面的几条（head）再接分页取来的内容；
 * 翻到某页时告诉分页读到了哪里，以便取下一页。
 */
open class PagedPlayerAdapter(viewModel: PlayerViewModel) : PlayerPagerAdapter(viewModel) {

    /**
     * Items shown before the paged content; positions below head.size refer to this list.
     */
    protected val head = ArrayList<ContentBean>()

    /**
     * Every callback just calls sync and ignores the ranges, so the parent always receives the
     * full current list.
     */
    protected val differ: AsyncPagingDataDiffer<ContentBean> = AsyncPagingDataDiffer(Diff, object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = sync()
        override fun onRemoved(position: Int, count: Int) = sync()
        override fun onMoved(fromPosition: Int, toPosition: Int) = sync()
        override fun onChanged(position: Int, count: Int, payload: Any?) = sync()
    })

    /**
     * Includes the snapshot's null placeholders, unlike sync, which passes on only loaded items.
     */
    val currentList: List<ContentBean?> get() = head + differ.snapshot()

    protected fun sync(): Unit = setContents(head + differ.snapshot().items)

    suspend fun submitData(data: PagingData<ContentBean>) = differ.submitData(data)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItem is called only for its side effect of reporting the accessed index to paging.
        // For example, with 2 head items, position 5 reads paged index 3.
        if (position >= head.size && position - head.size < differ.itemCount) differ.getItem(position - head.size)
        super.onBindViewHolder(holder, position)
    }

    private object Diff : DiffUtil.ItemCallback<ContentBean>() {
        override fun areItemsTheSame(oldItem: ContentBean, newItem: ContentBean) = oldItem.id == newItem.id
        /**
         * Contents count as the same only for the identical object, so a reloaded copy of an item
         * is treated as changed.
         */
        override fun areContentsTheSame(oldItem: ContentBean, newItem: ContentBean) = oldItem === newItem
    }
}

/** 单条播放页：那一条插在 position（已有同一条则换下），其后是同一小课的其它内容 */
class PlayerAdapter(viewModel: PlayerViewModel) : PagedPlayerAdapter(viewModel) {

    fun insertContent(position: Int, content: ContentBean, player: ExoPlayer?) {
        // Clamped into the head: with 3 head items, position 9 inserts at 3, the end of the head.
        val at = position.coerceIn(0, head.size)
        // If the same id already sits at that slot, it is replaced rather than added a second
        // time.
        if (at < head.size && head[at].id == content.id) head[at] = content else head.add(at, content)
        sync()
        updateContent(content, at, player)
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = differ.addLoadStateListener(listener)

    fun setActionListener(listener: (Int, ContentBean, Byte) -> Unit) = setOnActionListener(listener)

    /**
     * Passes straight to the parent's refreshContent.
     */
    fun updateContent(content: ContentBean, position: Int) = refreshContent(content, position)
}
