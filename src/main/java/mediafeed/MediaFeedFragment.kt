/*
 * Plays a vertically paged feed of content items, seeded from fragment arguments and extended one
 * page at a time through the subclass's loadPage. Turning to a page makes that item
 * PlayerViewModel's current content. The fragment collects that flow, replaces its single
 * ExoPlayer and passes it to PlayerPagerAdapter, which binds it only to the current page. The
 * item's author id goes to the activity-scoped UserInfoViewModel, and an empty feed after a load
 * asks ShowMediaAndInfoActivity to show its empty state.
 */
package mediafeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.viewpager2.widget.ViewPager2
import utils.UserSession
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.map.ContentBean
import com.branetra.media.show.ShowMediaAndInfoActivity
import com.dalvanix.tower.activity.CodeLoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage
import mediaplayer.PlayerViewModel
import advertisedialog.AdvertiseDialog
import contentoptions.ContentOptionsDialog
import logger.AppLogger
import contentmenu.ContentMenuDialog

/**
 * 播放与作者页的播放页：竖向翻页播放内容。参数里有已加载的内容（content_list）、点中的位置
 * （current_position）和已加载的页数（page_num）；翻到末尾附近时由子类取下一页。
 * 当前内容的作者交给 UserInfoViewModel，作者页随之加载；没有任何内容时告诉宿主显示空页。
 */
abstract class MediaFeedFragment : Fragment() {

    private val playerViewModel by viewModels<PlayerViewModel>()
    private val infoViewModel by activityViewModels<UserInfoViewModel>()
    /**
     * Kept across view recreation, like position and pageNum. A rebuilt view therefore restores
     * the same items and place instead of rereading the arguments.
     */
    protected val contents = ArrayList<ContentBean>()
    private lateinit var pager: ViewPager2
    private lateinit var adapter: PlayerPagerAdapter
    private var player: ExoPlayer? = null
    private var position = 0
    /**
     * Number of the next page to request.
     */
    private var pageNum = 1
    /**
     * Guards against overlapping requests. It is cleared when a load starts and set again only
     * after a non-empty page, so an empty or failed page stops further loading.
     */
    private var canLoadMore = true

    /** 取第 page 页 */
    protected abstract suspend fun loadPage(page: Int): List<ContentBean>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        pager = ViewPager2(requireContext()).apply { orientation = ViewPager2.ORIENTATION_VERTICAL }
        adapter = PlayerPagerAdapter(playerViewModel)
        pager.adapter = adapter
        return pager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read only on the first view creation. The next page is one past the loaded
        // count: page_num 2 gives 3. With no list and no page_num it starts at 1, and with a list
        // but no page_num at 2.
        if (contents.isEmpty()) {
            val args = requireArguments()
            args.getParcelableArrayList<ContentBean>("content_list")?.let { contents.addAll(it) }
            position = args.getInt("current_position", 0)
            pageNum = args.getInt("page_num", if (contents.isEmpty()) 0 else 1) + 1
        }
        adapter.setContents(contents)
        pager.setCurrentItem(position, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pos: Int) {
                position = pos
                select()
                // Prefetches when the selected page is among the last two. With ten items,
                // selecting index 8 or 9 starts a load.
                if (pos >= contents.size - 2 && canLoadMore) loadMore()
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            // StateFlow emits only when the new value differs from the last by equals. Each
            // emission releases the old player and builds a new one only for fileType 0, so image
            // items get no player.
            playerViewModel.contentFlow.filterNotNull().collect {
                player?.release()
                player = if (it.fileType == 0) ExoPlayer.Builder(requireContext()).build() else null
                adapter.updateContent(it, position, player)
            }
        }
        adapter.setOnActionListener { pos, content, type -> onAction(pos, content, type.toInt()) }
        // With no items, the first load runs now and selects the first item itself. Otherwise the
        // item at the restored position is selected right away.
        if (contents.isEmpty()) loadMore() else select()
    }

    private fun select() {
        // Out-of-range positions do nothing. An item without an author sets userId to 0.
        val content = contents.getOrNull(position) ?: return
        playerViewModel.currentContent = content
        infoViewModel.userId.value = content.user?.id ?: 0L
    }

    private fun loadMore() {
        canLoadMore = false
        // Runs on the view lifecycle scope, so a load still in flight is cancelled when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val list = try {
                loadPage(pageNum)
            } catch (e: Exception) {
                AppLogger.log("feed page failed", e)
                null
            }
            if (!list.isNullOrEmpty()) {
                pageNum++
                canLoadMore = true
                // Only the very first page triggers a select, because with an existing list the
                // pager already holds a selected item.
                val first = contents.isEmpty()
                contents.addAll(list)
                adapter.setContents(contents)
                if (first) select()
            }
            // Also runs after a failed or empty load, so a feed that never got items reports
            // empty. Hosts other than ShowMediaAndInfoActivity are ignored.
            if (contents.isEmpty()) (activity as? ShowMediaAndInfoActivity)?.updateEmptyState(true)
        }
    }

    /** 与 Java 端同一接口的一页内容，每页十条 */
    protected suspend fun page(path: String, params: Map<String, Any>, page: Int): List<ContentBean> = withContext(Dispatchers.IO) {
        // Adds the page number and the ten-item size to the subclass's parameters and runs the
        // request on IO. Errors propagate to loadMore's catch.
        ApiClient.service.contentPage(path, params + mapOf("pageNum" to page, "pageSize" to 10)).contents
    }

    /**
     * Type codes come from PlayerPagerAdapter's buttons. 1 opens the options dialog, whose
     * callback writes the new comment count back and refreshes that page. 5 requires login, 6
     * opens only type 0 collections, and 7 opens the advertise dialog. Other codes are ignored.
     */
    private fun onAction(pos: Int, content: ContentBean, type: Int) {
        when (type) {
            1 -> ContentOptionsDialog(content.id, content.user?.id ?: 0, content.commentNum ?: 0, content.fileType) {
                content.commentNum = it
                adapter.refreshContent(content, pos)
            }.show(childFragmentManager, "dialog")
            5 -> if (UserSession.getUserInfo() == null) CodeLoginActivity.start(requireContext())
                else ContentMenuDialog(requireActivity(), content).show()
            6 -> content.muster?.let { if (content.type == 0) ShowCollectionDetailsActivity.start(requireContext(), it) }
            7 -> AdvertiseDialog(content.id).show(childFragmentManager, "advertiseDialog")
        }
    }

    fun onPageSelected() {
        player?.play()
    }

    fun onPageDeselected() {
        player?.pause()
    }

    /**
     * Pausing here stops playback while the fragment is paused. The player is released only when
     * the view is destroyed.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        player = null
    }
}

/** 话题里的内容（/topic/content/page，从打开的那条之后数） */
class TopicFragment : MediaFeedFragment() {
    /**
     * Topic pages are counted from zero here, so feed page 1 requests page 0. The topic is
     * anchored by the id of the first loaded item, or 0 if there is none.
     */
    override suspend fun loadPage(page: Int) = page("/topic/content/page",
        mapOf("topicId" to requireArguments().getLong("topic_id"), "id" to (contents.firstOrNull()?.id ?: 0)), page - 1)

    companion object {
        fun newInstance(bundle: Bundle) = TopicFragment().apply { arguments = bundle }
    }
}

/** 频道里的内容（/channel/content/page）；随机（random）为推荐内容（/content/page） */
class ChannelFragment : MediaFeedFragment() {
    override suspend fun loadPage(page: Int): List<ContentBean> {
        val args = requireArguments()
        // intent_key "random" requests unfiltered /content/page instead of a channel.
        return if (args.getString("intent_key") == "random") page("/content/page", emptyMap(), page)
        else page("/channel/content/page", mapOf("id" to args.getLong("channel_id")), page)
    }

    companion object {
        fun newInstance(bundle: Bundle) = ChannelFragment().apply { arguments = bundle }
    }
}

/** 列表打开的内容：合集（/muster/page）、搜索结果（/show/searchContent/page，关键词与类型码）、最新（/content/page） */
class ShowListFragment : MediaFeedFragment() {
    override suspend fun loadPage(page: Int): List<ContentBean> {
        val args = requireArguments()
        // An unknown or missing intent_key falls back to /content/page.
        return when (args.getString("intent_key")) {
            "collection" -> page("/muster/page", mapOf("id" to args.getLong("muster_id")), page)
            "search" -> page("/show/searchContent/page", mapOf("name" to args.getString("keyword").orEmpty(), "type" to args.getInt("type")), page)
            else -> page("/content/page", emptyMap(), page)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle) = ShowListFragment().apply { arguments = bundle }
    }
}
