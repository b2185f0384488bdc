/*
 * Sets up a screen with a toolbar, an image banner, a two-row channel grid that scrolls sideways
 * and has a progress indicator, a two-tab pager of ChannelPage fragments and the current city
 * name. initObject builds the views, starts collectors for the banner, channel and location data,
 * and only then asks each view model to fetch. onViewsReady attaches click handlers and needs the
 * adapter that initObject created. Publishing first asks for permissions and opens the recorder
 * only if every one is granted.
 */
package com.branetra.ican

import android.Manifest
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.channel.ChannelContentListActivity
import com.branetra.main.home.ChannelBean
import com.branetra.record.record.RecordVideoActivity
import com.branetra.search.type.TypeSearchActivity
import com.umeng.analytics.MobclickAgent
import utils.applySpacing
import utils.initInflater
import utils.permissionHelper
import utils.setupToolbar
import utils.toast
import banner.BannerViewModel
import banner.bind
import geo.LocationViewModel
import channellist.ChannelViewModel
import channeladapter.ChannelAdapter
import feed.ChannelPage
import base.CoursePagerAdapter as ChannelPagerAdapter
import databinding.ICanBinding
import androidx.lifecycle.asFlow

class ICanActivity : BaseActivity<ICanBinding>() {

    /**
     * Stays null until initObject runs; if onViewsReady ran first, the channel click listener
     * would silently not be attached.
     */
    private var channelAdapter: ChannelAdapter? = null

    /**
     * The callback gets a permission-to-granted map; a single false shows the toast, and only full
     * consent opens RecordVideoActivity.
     */
    private val permissionLauncher = permissionHelper { permissions ->
        if (permissions.values.contains(false)) {
            "发布内容需要用到相机权限和读写权限".toast()
        } else {
            RecordVideoActivity.start(this, 2)
        }
    }

    private val bannerViewModel: BannerViewModel by viewModels()
    private val channelViewModel: ChannelViewModel by viewModels()
    private val locationViewModel: LocationViewModel by viewModels()

    private val tabTitles = arrayOf("附近我能", "最新发布")

    override fun onFirstLaunch() {
        binding.toolbar.setupToolbar()
    }

    override fun inflateBinding() = ICanBinding.inflate(initInflater())

    override fun initObject() {
        MobclickAgent.onEvent(this, "home_ican")
        binding.title.setText(R.string.ican)
        binding.publishButton.text = "发布我能"

        binding.banner.bind(lifecycle, binding.bannerIndicator)

        binding.recyclerView.apply {
            // The two spans become rows because the orientation is horizontal, so items fill
            // two-item columns that scroll sideways.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            channelAdapter = ChannelAdapter()
            applySpacing(14, 14, 5, 5)
            adapter = channelAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // If the range is 1000 and the extent 400, then 600 is scrollable, and an
                    // offset of 300 gives a progress of 0.5.
                    val scrollable = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                    // When all content fits, scrollable is 0, and progress is set to 0 instead of
                    // dividing by zero.
                    val progress = if (scrollable > 0) recyclerView.computeHorizontalScrollOffset().toFloat() / scrollable else 0f
                    binding.scrollIndicator.setProgress(progress)
                }
            })
        }

        binding.viewPager.apply {
            // The page order must match tabTitles, because the mediator labels tabs by position.
            val pages = listOf(ChannelPage.create(false), ChannelPage.create(true))
            adapter = ChannelPagerAdapter(this@ICanActivity, pages)
            // A limit of 2 keeps both pages alive while switching tabs.
            offscreenPageLimit = 2
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // launchWhenStarted suspends each collector while the activity is below STARTED, so the
        // views are not updated in the background.
        lifecycleScope.launchWhenStarted {
            bannerViewModel.banners.collect { list ->
                binding.banner.setData(list)
            }
        }
        lifecycleScope.launchWhenStarted {
            channelViewModel.channels.collect { list ->
                channelAdapter?.setData(list)
            }
        }
        lifecycleScope.launchWhenStarted {
            // location is turned into a Flow with asFlow so it can be collected like the other
            // streams.
            locationViewModel.location.asFlow().collect { location ->
                binding.cityText.text = location.city
            }
        }

        // The fetches come after the collectors are set up, so their results reach the views once
        // the activity has started.
        channelViewModel.fetch(2)
        bannerViewModel.fetch(2)
        locationViewModel.fetch()
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
        binding.publishButton.setOnClickListener(::onPublishClick)
        binding.searchButton.setOnClickListener(::onSearchClick)

        channelAdapter?.setOnChannelClickListener { _, bean: ChannelBean, _ ->
            ChannelContentListActivity.start(this, channelViewModel.channels.value, bean)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSearchClick(view: View) {
        TypeSearchActivity.start(this, 2)
    }

    private fun onPublishClick(view: View) {
        // Storage and camera are requested together; the result goes to permissionLauncher's
        // callback.
        permissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
    }
}
