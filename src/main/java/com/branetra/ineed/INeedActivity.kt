/*
 * Builds a screen with a banner carousel, a horizontally scrolling two-row channel grid and two
 * tabbed ContentFragment pages, then fills them from three view models whose flows are collected
 * in lifecycleScope. initViews creates the channel adapter, launches the collectors and then calls
 * each load. onViewsReady wires the clicks and relies on channelAdapter already existing; if
 * initViews has not run, the ?. call skips the channel click listener silently. Publishing goes
 * through a permission request whose callback either shows a toast or opens RecordVideoActivity. A
 * channel click passes the current channel list value together with the tapped item.
 */
package com.branetra.ineed

import android.Manifest
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import city.LocationViewModel
import utils.DimenUtils
import utils.InflaterUtils
import utils.PermissionUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.channel.ChannelContentListActivity
import com.branetra.record.record.RecordVideoActivity
import com.branetra.search.type.TypeSearchActivity
import com.umeng.analytics.MobclickAgent
import banner.BannerBinder
import banner.BannerViewModel
import base.ContentPagerAdapter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import channellist.ChannelViewModel
import databinding.ActivityIneedBinding
import channeladapter.ChannelAdapter
import ineedcontent.ContentFragment

class INeedActivity : BaseActivity<ActivityIneedBinding>() {
    /**
     * Nullable because it is only created inside initViews. The channel collector and onViewsReady
     * both reach it through ?., so any call made before initViews does nothing.
     */
    private var channelAdapter: ChannelAdapter? = null
    //发布权限申请结果
    private val permissionLauncher =
        PermissionUtils.registerPermissions(this) { map ->
            //判断是否有未同意的
            if (map.values.contains(false)) {
                // Any false entry in the result map leads here, even when the other permission was
                // granted.
                DimenUtils.showToast("发布内容需要用到相机权限和读写权限")
            } else {
                // Reached only when every requested permission came back true.
                RecordVideoActivity.start(this, 3)
            }
        }
    //广告位viewModel
    private val bannerViewModel by viewModels<BannerViewModel>()
    private val channelViewModel by viewModels<ChannelViewModel>()
    private val fragments = ArrayList<Fragment>()
    /**
     * The mediator indexes these titles by page position, so their order must match fragments:
     * index 0 holds newInstance(false) and index 1 holds newInstance(true).
     */
    private val tabTitles = arrayOf("附近我要", "最新发布")
    private val locationViewModel by viewModels<LocationViewModel>()
    override fun inflateBinding(): ActivityIneedBinding {
        return ActivityIneedBinding.inflate(InflaterUtils.initInflater(this))
    }

    override fun onFirstLaunch() {
        //状态栏
        InflaterUtils.setupToolbar(binding.toolbar)
    }

    override fun initViews() {
        MobclickAgent.onEvent(this, "home_ineed")
        //标题
        binding.tvTitle.setText(R.string.ineed_title)
        //标题栏右文字
        binding.tvPublish.text = "发布我要"
        //广告位
        binding.banner.apply {
            BannerBinder.bind(this, lifecycle, binding.bannerIndicator)
        }
        //分类
        binding.rvChannel.apply {
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            channelAdapter = ChannelAdapter()
            adapter = channelAdapter
            //item间距
            InflaterUtils.setupRecyclerSpacing(this, 14, 14, 5, 5)
            //横向滚动进度同步到指示条
            addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrollable distance is the total range minus the visible extent. For
                    // example, a range of 1000 and an extent of 400 give 600, so an offset of 300
                    // reports 0.5. When all items fit, scrollable is 0 and progress stays 0f
                    // instead of dividing by zero.
                    val scrollable = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                    binding.scrollIndicator.setScrollProgress(if (scrollable > 0) recyclerView.computeHorizontalScrollOffset().toFloat() / scrollable else 0f)
                }
            })
        }

        //tab
        fragments.clear()
        // The list is cleared beforehand so that running initViews again leaves exactly two pages
        // rather than four.
        fragments.add(ContentFragment.newInstance(false))
        fragments.add(ContentFragment.newInstance(true))
        binding.viewPager.adapter = ContentPagerAdapter(this, fragments)
        // With only two pages, a limit of 2 keeps the unseen page alive instead of recreating it
        // on each swipe.
        binding.viewPager.offscreenPageLimit = 2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
        //广告位
        lifecycleScope.launch {
            bannerViewModel.banners.collect { banners ->
                binding.banner.setDatas(banners)
            }
        }
        //分类
        lifecycleScope.launch {
            channelViewModel.channels.collect {
                channelAdapter?.setItems(it)
            }
        }
        //位置
        lifecycleScope.launch {
            // filterNotNull drops null values, so the city text keeps its previous content until a
            // non-null location arrives.
            locationViewModel.location.filterNotNull().collect { location ->
                binding.tvCity.text = location.city
            }
        }
        // Each load runs after its collector has been launched above. The value 3 passed here is
        // the same one given to the search and recording screens.
        bannerViewModel.load(3)
        channelViewModel.load(3)
        locationViewModel.load()
    }

    override fun onViewsReady() {
        //返回
        binding.toolbar.setNavigationOnClickListener { finish() }
        //发布
        binding.tvPublish.setOnClickListener {
            // Both permissions are requested in one launch, and the callback at the top decides
            // the outcome from the combined map.
            permissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
        }
        //搜索
        binding.searchBar.setOnClickListener {
            TypeSearchActivity.start(this, 3)
        }
        //点击分类
        channelAdapter?.setOnItemClickListener { _, bean, _ ->
            ChannelContentListActivity.start(this, channelViewModel.channels.value, bean)
        }
    }

}
