/*
 * Shows a topic's content as a two-column staggered paged grid, with a strip of related
 * collections above it and actions for recording, searching and browsing collections. The
 * TopicBean arrives in the intent under "topic_bean". initViews reads it, starts collecting the
 * view model's paged contents and collection list, and then asks the view model to load
 * collections and the first page. onViewsReady wires the clicks, the pull-to-refresh callback and
 * a load-state listener that ends the refresh animation. Without a TopicBean, no content loads and
 * the topic-bound actions do nothing.
 */
package com.branetra.topic

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.branetra.base.BaseActivity
import com.branetra.main.home.TopicBean
import com.branetra.main.home.show.collection.ShowCollectionActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.media.show.ShowMediaAndInfoActivity
import com.branetra.record.record.RecordVideoActivity
import com.branetra.search.type.TypeSearchActivity
import com.branetra.topic.stack.StackLayoutManager
import com.umeng.analytics.MobclickAgent
import databinding.ActivityShowTopicBinding
import footer.LoadStateFooterAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import params.buildTopicMediaParams
import topics.StackTopicAdapter
import topics.TopicPagingAdapter
import topics.TopicViewModel
import utils.UserSession
import utils.addItemSpacing
import utils.addStatusBarPadding
import utils.DimenUtils.dp2px
import utils.gone
import utils.initInflater
import utils.visible
import base.ListScrollListener
import androidx.paging.LoadState

class ShowTopicActivity : BaseActivity<ActivityShowTopicBinding>() {

    /**
     * Null until initViews reads the intent extra; every topic-dependent action goes through let,
     * so a missing extra silently disables them.
     */
    private var topicBean: TopicBean? = null
    private val viewModel by viewModels<TopicViewModel>()

    /**
     * One shared instance serves the grid, the retry footer, the content click handler, the
     * load-state listener and pull-to-refresh.
     */
    private val adapter by lazy {
        TopicPagingAdapter()
    }

    override fun inflateBinding(): ActivityShowTopicBinding {
        return ActivityShowTopicBinding.inflate(initInflater())
    }

    override fun initViews() {
        MobclickAgent.onEvent(this,"show_topic_details")
        binding.iconRecord.text = "发布随意秀"
        // Further pages come from the paging adapter as the grid scrolls, so the refresh layout
        // only handles pull-to-refresh.
        binding.refreshLayout.setEnableLoadMore(false)

        val manager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        binding.recycler.apply {
            layoutManager = manager
            // The footer shows the append load state, and its retry callback re-runs the failed
            // load on the main adapter.
            adapter = this@ShowTopicActivity.adapter.withLoadStateFooter(LoadStateFooterAdapter {
                this@ShowTopicActivity.adapter.retry()
            })
            addItemSpacing(6,6,5,5)
        }

        // The key must match the one Launcher.start writes.
        topicBean = intent.getParcelableExtra("topic_bean")
        binding.txTitle.text = topicBean?.name

        topicBean?.let {
            lifecycleScope.launch {
                viewModel.getTopicContents(it.id).collect {
                    adapter.submitData(it)
                }
            }

            lifecycleScope.launch {
                viewModel.getTopicContents(it.id).collect {
                    adapter.submitData(it)
                }
            }
            lifecycleScope.launch {
                viewModel.getMusters().collect {
                    // An empty collection list hides the whole hot section instead of showing an
                    // empty strip.
                    if(it.isEmpty()) {
                        binding.frameHot.gone()
                    }else {
                        binding.frameHot.visible()
                        binding.stackLayout.apply {
                            // Several collections are shown as a stack, a single one as a plain row
                            if(it.size > 1) {
                                // Keeps up to five detached item views cached, instead of
                                // RecyclerView's default of two.
                                setItemViewCacheSize(5)
                                // The layout manager gets the item count, so three collections
                                // give a stack of three cards scrolled right to left, each offset
                                // by 15 dp.
                                val manager = StackLayoutManager(StackLayoutManager.ScrollOrientation.RIGHT_TO_LEFT,it.size).apply {
                                    setItemOffset(dp2px(15))
                                }
                                layoutManager = manager
                            }else {
                                layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                            }
                            adapter = StackTopicAdapter(it).apply {
                                setOnItemClickListener { _, itemData, _ ->
                                    ShowCollectionDetailsActivity.start(this@ShowTopicActivity,itemData)
                                }
                            }
                        }
                    }
                }
            }

            // Called after the collectors above are launched, asking for collections and then page
            // 1 for this topic id.
            viewModel.loadMusters(it.id)
            viewModel.loadPage(page = 1,it.id)
        }
    }

    override fun onViewsReady() {
        // A local copy, so the listeners below capture this binding value directly.
        val binding = this.binding

        binding.recycler.addOnScrollListener(ListScrollListener())
        binding.toolbar.setNavigationOnClickListener(this::onBackClick)

        binding.iconRecord.setOnClickListener(this::onRecordClick)
        binding.iconCollection.setOnClickListener(this::onCollectionClick)

        adapter.setOnContentClickListener { _, item ->
            topicBean?.let {
                // Passes the topic id, the view model's current enabled state, and the tapped
                // item's file type and creation time to the media viewer.
                ShowMediaAndInfoActivity.launchWithTopic(this,buildTopicMediaParams(it.id,viewModel.getEnabledState().value,item.fileType,item.createTime,item))
            }
        }
        // Only the refresh state is checked. NotLoading and Error both stop the pull-to-refresh
        // spinner, whether the reload succeeded or failed, and Loading leaves it running.
        adapter.addLoadStateListener {
            when(it.refresh) {
                is LoadState.NotLoading -> {
                    binding.refreshLayout.finishRefresh()
                }
                is LoadState.Error -> {
                    binding.refreshLayout.finishRefresh()
                }
                is LoadState.Loading -> {}
            }
        }

        binding.refreshLayout.setOnRefreshListener(this::onRefresh)
    }

    override fun onFirstLaunch() {
        val toolbar= binding.toolbar
        toolbar.addStatusBarPadding()

        binding.iconSearch.setOnClickListener(::onSearchClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onRecordClick(view: View) {
        // Stores the current topic, which may be null, in UserSession before the recorder starts.
        UserSession.setPublishTopic(0,topicBean)
        RecordVideoActivity.start(this, 0)
    }

    private fun onCollectionClick(view: View) {
        topicBean?.let {
            ShowCollectionActivity.start(this,it.id)
        }
    }

    private fun onRefresh(layout: RefreshLayout) {
        // Reloads paging from the start; the spinner stops through the load-state listener set in
        // onViewsReady.
        adapter.refresh()
    }

    private fun onSearchClick(view: View) {
        TypeSearchActivity.start(this, 0)
    }

    companion object Launcher {
        /**
         * Puts the TopicBean under "topic_bean", the key initViews reads back.
         */
        fun start(context: Context,data: TopicBean) {
            val intent = Intent(context, ShowTopicActivity::class.java).apply {
                putExtra("topic_bean",data)
            }
            context.startActivity(intent)
        }
    }
}
