/*
 * Shows one topic as a horizontal stack of featured items above a paged two-column grid of items.
 * initObject reads the topic id and name from the intent, builds the view model and starts two
 * collectors: TopicListSink rebuilds the top list and advances the shared `page` counter, and
 * PagingDataSink feeds the grid adapter. The change button requests `page` again, so each tap
 * shows the next batch, wrapping back to page 1. Tapping an item in either list opens
 * CourseContentActivity with its id, and pull-to-refresh reloads the grid.
 */
package com.branetra.course.topic

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import utils.addItemSpace
import utils.dpToPx
import utils.fitStatusBar
import utils.hide
import utils.initInflater
import utils.show
import com.branetra.base.BaseActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.map.Muster
import com.branetra.topic.stack.StackLayoutManager
import com.umeng.analytics.MobclickAgent
import topics.StackTopicAdapter
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.CourseTopicCollectViewModel
import muster.MusterAdapter
import databinding.ActivityCourseTopicBinding
import androidx.paging.PagingData
import androidx.paging.LoadState

class CourseTopicActivity : BaseActivity<ActivityCourseTopicBinding>() {
    private lateinit var courseTopicCollectViewModel: CourseTopicCollectViewModel
    private var musterAdapter: MusterAdapter? = null
    private var topicAdapter: StackTopicAdapter? = null
    /**
     * Stays 0 when the intent has no "topicId" extra, and in that case no topic list is requested.
     */
    private var topicId: Long = 0
    /**
     * Next topic-list page to request; only TopicListSink changes it after the first load.
     */
    private var page = 1

    override fun inflateBinding(): ActivityCourseTopicBinding =
        ActivityCourseTopicBinding.inflate(initInflater())

    override fun initObject() {
        MobclickAgent.onEvent(this, "class_topic")
        hide(binding.btnRelease)
        // The refresh layout only handles pull-to-refresh; the grid's later pages come through the
        // paging adapter.
        binding.refreshLayout.setEnableLoadMore(false)
        hide(binding.imageSearch)
        binding.musterList.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            musterAdapter = MusterAdapter().also { adapter = it }
            addItemSpace(6, 6, 5, 5)
        }
        topicId = intent.getLongExtra("topicId", 0L)
        courseTopicCollectViewModel = CourseTopicCollectViewModel(topicId)
        binding.tvTopicName.text = intent.getStringExtra("topicName")
        // Each collect suspends for as long as it runs, so the two flows need separate coroutines
        // in the lifecycle scope.
        lifecycleScope.launch { courseTopicCollectViewModel.topicListFlow().collect(TopicListSink()) }
        lifecycleScope.launch { courseTopicCollectViewModel.musterPagingFlow().collect(PagingDataSink()) }
        if (topicId != 0L) {
            page = 1
            courseTopicCollectViewModel.loadTopicList(page)
        }
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        hide(binding.tvAll)
        show(binding.tvChange)
        // Uses `page` as advanced by the last emission, so repeated taps step through the pages.
        binding.tvChange.setOnClickListener { courseTopicCollectViewModel.loadTopicList(page) }
        musterAdapter?.addLoadStateListener {
            // The indicator stops on both success and error; while loading it keeps spinning.
            when (it.refresh) {
                is LoadState.NotLoading -> binding.refreshLayout.finishRefresh()
                is LoadState.Loading -> Unit
                is LoadState.Error -> binding.refreshLayout.finishRefresh()
            }
        }
        musterAdapter?.setOnItemClick { item ->
            CourseContentActivity.start(this, item.id)
        }
        binding.refreshLayout.setOnRefreshListener {
            musterAdapter?.refresh()
        }
    }

    override fun onFirstLaunch() {
        binding.toolbar.fitStatusBar()
    }

    companion object Launcher {
        /**
         * These extra keys must match the ones initObject reads.
         */
        fun start(context: Context, id: Long, topicName: String) {
            Intent(context, CourseTopicActivity::class.java).apply {
                putExtra("topicId", id)
                putExtra("topicName", topicName)
            }.also(context::startActivity)
        }
    }

    inner class TopicListSink : FlowCollector<List<Muster>> {
        override suspend fun emit(value: List<Muster>) {
            // Advance to the next page after a full page; wrap back to the first page otherwise.
            if (value.isEmpty()) {
                // An empty result on a later page resets to page 1 and reloads at once. An empty
                // page 1 does not reload, which avoids an endless request loop.
                if (page != 1) {
                    page = 1
                    courseTopicCollectViewModel.loadTopicList(page)
                }
            } else if (value.size >= 5) {
                page += 1
            } else {
                page = 1
            }

            // An empty list leaves the previously shown topics in place.
            if (value.isNotEmpty()) {
                binding.topicList.run {
                    // Several items get a stack layout sized to their count; a single item uses a
                    // plain horizontal list.
                    val stackTopicLayoutManager = if (value.size > 1) {
                        setItemViewCacheSize(5)
                        StackLayoutManager(
                            StackLayoutManager.ScrollOrientation.RIGHT_TO_LEFT,
                            value.size,
                        ).apply {
                            setItemOffset(dpToPx(15))
                        }
                    } else {
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    }
                    layoutManager = stackTopicLayoutManager
                    // A new adapter is built on each emission and replaces the previous one with
                    // its click handler.
                    topicAdapter = StackTopicAdapter(value).apply {
                        setOnItemClickListener { _, item, _ ->
                            CourseContentActivity.start(
                                this@CourseTopicActivity,
                                item.id,
                            )
                        }
                    }
                    adapter = topicAdapter
                }
            }
        }
    }

    inner class PagingDataSink : FlowCollector<PagingData<Muster>> {
        override suspend fun emit(value: PagingData<Muster>) {
            // Hands each paging generation to the grid adapter, which loads and shows its pages.
            musterAdapter?.submitData(value)
        }
    }
}
