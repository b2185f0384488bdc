/*
 * Shows one muster that arrives in the launching Intent: a collapsing header with its cover and
 * title, the owner's avatar, name and details, like and collect buttons, and a two-column paged
 * grid of its items. initObject fills the header from the extra and passes the id to
 * detailViewModel. Each id that musterId emits then runs onMusterChanged, which binds the views to
 * the view model flows and starts the loads. Clicking a grid item hands the items loaded so far, a
 * page count and the id to ShowMediaAndInfoActivity. Like and collect go through the view model,
 * along with a callback that opens LoginActivity.
 */
package com.branetra.main.home.show.collection

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import coil.transform.CircleCropTransformation
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.login.LoginActivity
import com.branetra.map.Muster
import com.branetra.media.show.ShowMediaAndInfoActivity
import utils.AppBarUtils
import utils.CollectionUtils
import utils.InflaterUtils
import collectiondetail.DetailViewModel
import base.ListScrollListener
import kotlinx.coroutines.flow.filterNotNull
import collectioninfo.CollectionAdapter
import collectioninfo.InfoViewModel
import mediaplayer.BundleUtils
import databinding.ShowCollectionDetailsBinding
import footer.FooterAdapter

class ShowCollectionDetailsActivity : BaseActivity<ShowCollectionDetailsBinding>() {

    private val adapter by lazy { CollectionAdapter() }
    private val infoViewModel by viewModels<InfoViewModel>()
    private val detailViewModel by viewModels<DetailViewModel>()

    override fun initObject() {
        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.apply {
            this.layoutManager = layoutManager
            // Inside apply, the name adapter resolves to the RecyclerView's own property, so the
            // activity's paging adapter is qualified explicitly. The footer's retry re-runs the
            // failed page load.
            adapter = this@ShowCollectionDetailsActivity.adapter.withLoadStateFooter(FooterAdapter { this@ShowCollectionDetailsActivity.adapter.retry() })
            InflaterUtils.addItemSpacing(this, 6, 6, 10, 0)
        }
        // The load state footer behind the last item takes the whole row
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Position itemCount is the first slot after the paged items, which is the footer. For
            // example, with 7 items, position 7 gets span 2. With 0 items, the footer at position
            // 0 keeps span 1.
            override fun getSpanSize(position: Int) = if (
                position == this@ShowCollectionDetailsActivity.adapter.itemCount && this@ShowCollectionDetailsActivity.adapter.itemCount > 0) 2 else 1
        })

        // launchWhenStarted suspends the collection while the activity is below STARTED.
        lifecycleScope.launchWhenStarted {
            detailViewModel.musterId.collect { onMusterChanged(it) }
        }

        // The key must match the one written in start. Without the extra, the header stays empty
        // and updateMusterId is not called from here.
        intent.getParcelableExtra<Muster>("muster_info")?.let {
            with(binding.headerLayout) {
                setBackgroundColor(Color.BLACK)
                // An alpha of 125 out of 255 leaves the black background roughly half transparent
                // over the header.
                background.alpha = 125
            }
            binding.imageCover.load(it.coverUrl)
            binding.titleView.text = it.title
            binding.collapsingToolbar.title = it.title
            detailViewModel.updateMusterId(it.id)
        }
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
        binding.recyclerView.addOnScrollListener(ListScrollListener())
        binding.likeButton.setOnClickListener(::onLikeClick)
        binding.collectButton.setOnClickListener(::onCollectClick)
        adapter.setOnItemClickListener { position, _ ->
            val datas = adapter.snapshot().items
            val muster = CollectionUtils.toArrayList(datas)
            // Number of pages of 10 items
            val pageCount = muster.size / 10 + if (muster.size % 10 == 0) 0 else 1
            val bundle = BundleUtils.createBundle(position, pageCount, detailViewModel.musterId.value, muster)
            ShowMediaAndInfoActivity.launchWithCollection(this@ShowCollectionDetailsActivity, bundle)
        }
        // The trailing block applies the same icon and hidden title as the expanded state.
        AppBarUtils.setOnStateChangedListener(
            binding.appBarLayout,
            onCollapsed = {
                binding.toolbar.setNavigationIcon(R.drawable.show_icon_collection_back)
                binding.titleView.setTextColor(Color.BLACK)
            },
            onExpanded = {
                binding.toolbar.setNavigationIcon(R.drawable.show_icon_back_gray)
                binding.titleView.setTextColor(Color.TRANSPARENT)
            }) {
            binding.toolbar.setNavigationIcon(R.drawable.show_icon_back_gray)
            binding.titleView.setTextColor(Color.TRANSPARENT)
        }
    }

    /**
     * Contents are loaded for the muster id passed in. The detail loads take no argument and use
     * the id already held by detailViewModel.
     */
    private fun onMusterChanged(muster: Long) {
        lifecycleScope.launchWhenStarted {
            detailViewModel.muster.filterNotNull().collect { applyMuster(it) }
        }
        lifecycleScope.launchWhenStarted {
            detailViewModel.likeIcon.collect { applyIcon(it) }
        }
        lifecycleScope.launchWhenStarted {
            detailViewModel.collectState.collect { applyFavoriteText(it) }
        }
        lifecycleScope.launchWhenStarted {
            detailViewModel.likeCount.collect { applyCount(it) }
        }
        lifecycleScope.launchWhenStarted {
            infoViewModel.loadContents(muster).collect { adapter.submitData(it) }
        }
        detailViewModel.loadMuster()
        detailViewModel.loadLikeState()
        detailViewModel.loadCollectState()
        detailViewModel.loadCount()
    }

    private fun applyMuster(muster: Muster) {
        binding.nameView.text = muster.user?.nickname
        binding.imageHead.load(muster.user?.headUrl) {
            transformations(CircleCropTransformation())
        }
        binding.detailsView.text = muster.details
    }

    private fun applyIcon(type: Int) {
        // A type of 0 shows the unliked icon, and any other value shows the liked icon.
        binding.likeButton.setCompoundDrawablesWithIntrinsicBounds(0, if (type == 0) R.mipmap.show_icon_dynamic_unlike else R.mipmap.show_icon_dynamic_like, 0, 0)
    }

    private fun applyFavoriteText(type: Int) {
        // A type of 0 gives the uncollected label and black icon. Any other value gives the
        // collected label and collect icon.
        val res = if (type == 0) {
            binding.collectButton.text = "收藏"
            R.drawable.show_icon_selection_black
        } else {
            binding.collectButton.text = "已收藏"
            R.mipmap.collect
        }
        binding.collectButton.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0)
    }

    private fun applyCount(count: Int) {
        binding.likeButton.text = count.toString()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onLikeClick(view: View) {
        // The lambda only opens LoginActivity; when it runs is up to detailViewModel.
        detailViewModel.like {
            LoginActivity.start(this)
        }
    }

    private fun onCollectClick(view: View) {
        detailViewModel.collect {
            LoginActivity.start(this)
        }
    }

    override fun onFirstLaunch() {
        InflaterUtils.addStatusBarPadding(binding.toolbar)
    }

    override fun inflateBinding() = ShowCollectionDetailsBinding.inflate(InflaterUtils.initInflater(this))

    companion object {

        // Muster must be Parcelable, because initObject reads it back with getParcelableExtra
        // under the same "muster_info" key.
        fun start(context: Context, muster: Muster) = context.startActivity(Intent(context, ShowCollectionDetailsActivity::class.java).apply {
            putExtra("muster_info", muster)
        })

    }

}
