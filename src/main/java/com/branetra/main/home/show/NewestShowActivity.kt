/*
 * Shows a pull-to-refresh, two-column grid of paged newest shows, with a topic card and an
 * optional guide-video icon above it, all fed by flows from one view model. initObject sets up the
 * grid and starts three lifecycle-scoped coroutines: one for the guide, one for the topics and one
 * for the paged shows. onViewsReady wires back navigation and pull-to-refresh, whose spinner is
 * stopped by the adapter's load-state listener. It also handles item clicks, which open the media
 * pager over the items loaded so far.
 */
package com.branetra.main.home.show

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.branetra.base.BaseActivity
import android.content.Intent
import com.dalvanix.tower.activity.PreviewVideoActivity
import com.branetra.media.show.ShowMediaAndInfoActivity
import com.branetra.topic.ShowTopicActivity
import com.branetra.topic.stack.StackLayoutManager
import com.umeng.analytics.MobclickAgent
import content.ContentAdapter
import databinding.NewestShowBinding
import home.ShowViewModel
import home.TopicAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import loadstate.RetryHandler
import media.buildMediaPage
import utils.applyContentPaddings
import utils.applyTopInsets
import utils.dp
import utils.gone
import utils.initInflater
import utils.toArrayList
import utils.visible

class NewestShowActivity : BaseActivity<NewestShowBinding>() {

    /**
     * Scoped to this activity; its guide, topic and show flows drive every view update below.
     */
    private val showViewModel by viewModels<ShowViewModel>()

    companion object

    /**
     * Lazy single instance, so the grid, the footer retry, refresh, the load-state listener and
     * click handling all act on the same adapter.
     */
    private val adapter by lazy { ContentAdapter() }

    override fun inflateBinding(): NewestShowBinding = NewestShowBinding.inflate(initInflater())

    override fun onFirstLaunch() {
        binding.toolbar.applyTopInsets()
    }

    override fun initObject() {
        MobclickAgent.onEvent(this, "newest_show")
        // Further pages come from paging through the footer, so the refresh layout only handles
        // pull-to-refresh.
        binding.refresh.setEnableLoadMore(false)
        binding.show.apply {
            layoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
            )
            // The footer shows the append load state, and its retry handler re-requests the failed
            // load on this same adapter.
            adapter = this@NewestShowActivity.adapter.withLoadStateFooter(RetryHandler { this@NewestShowActivity.adapter.retry() })
            applyContentPaddings(6, 6, 5, 5)
        }
        lifecycleScope.launch {
            // The icon stays hidden until a non-null guide arrives; each emission sets a new click
            // listener, so the latest bean's url is the one used.
            showViewModel.userGuide.filterNotNull().collect { bean ->
                binding.iconOperationGuide.visible()
                binding.iconOperationGuide.setOnClickListener {
                    val url = bean.guideVideoUrl
                    // With no video url, a tap does nothing.
                    if (url != null)
                        startActivity(Intent(this@NewestShowActivity, PreviewVideoActivity::class.java).putExtra("video", url))
                }
            }
        }
        lifecycleScope.launch {
            showViewModel.topics.filterNotNull().collectLatest {
                if (it.isEmpty()) binding.cardGuide.gone()
                else {
                    binding.cardGuide.visible()
                    val topic = binding.topic
                    topic.layoutManager =
                        if (it.size > 1) {
                            topic.setItemViewCacheSize(5)
                            StackLayoutManager(StackLayoutManager.ScrollOrientation.RIGHT_TO_LEFT,
                                it.size).apply {
                                setItemOffset(15.dp)
                            }
                        }
                        else LinearLayoutManager(topic.context, RecyclerView.HORIZONTAL, false)
                    // A new adapter is built for each emitted list; a tap opens the topic page for
                    // the tapped topic.
                    topic.adapter = TopicAdapter(it).apply {
                        setOnTopicClick { _, t, _ ->
                            ShowTopicActivity
                                .start(this@NewestShowActivity, t)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Each PagingData emitted by the view model replaces what the grid shows.
            showViewModel.newestShows.collect {
                adapter.submitData(it)
            }
        }
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The spinner is ended once the refresh settles, on success or on error, and is left
        // running while loading.
        adapter.addLoadStateListener {
            when (it.refresh) {
                is LoadState.NotLoading -> {
                    binding.refresh.finishRefresh()
                }
                is LoadState.Error -> {
                    binding.refresh.finishRefresh()
                }
                is LoadState.Loading -> {
                }
            }
        }
        // Reloads from the first page; the listener above ends the animation.
        binding.refresh.setOnRefreshListener { _ ->
            adapter.refresh()
        }
        // The snapshot is taken at click time and holds only the items loaded so far, so the page
        // count follows what has been loaded.
        adapter.setOnItemClick { position, _ ->
            val list = adapter.snapshot().items.toArrayList()
            // pages of ten items, the last one may be partial
            val totalPages = (if (list.size % 10 == 0) (list.size / 10) else (list.size / 10) + 1)
            ShowMediaAndInfoActivity.launchWithNewest(this, buildMediaPage(position, totalPages, list))
        }
    }

}
