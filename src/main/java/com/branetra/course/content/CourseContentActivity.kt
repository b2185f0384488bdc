/*
 * Shows the detail screen for one course collection: it binds a view model's state flows to the
 * header views, hosts two tabbed fragments and routes taps to purchase, evaluation, login, like,
 * collect and cart actions. The launcher stores the collection id in the intent. initViews starts
 * the flow collectors and builds the tabs, and only then calls handleIntent, which sets the id and
 * triggers the loads whose results those collectors render. onNewIntent runs handleIntent again,
 * so a new intent reloads data into the same screen.
 */
package com.branetra.course.content

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.android.material.tabs.TabLayoutMediator
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.login.LoginActivity
import com.branetra.order.details.OrderDetailsActivity
import com.branetra.order.evaluation.OrderEvaluationActivity
import utils.gone
import utils.initInflater
import extensions.observeCollapseState
import utils.setupToolbar
import utils.visible
import adapter.TabPagerAdapter
import course.CatalogFragment
import course.CourseContentViewModel
import course.ReviewFragment
import databinding.CourseContentBinding
import kotlinx.coroutines.flow.filterNotNull
import com.umeng.analytics.MobclickAgent
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

class CourseContentActivity : BaseActivity<CourseContentBinding>() {

    /**
     * Created lazily on first access and kept by the activity across configuration changes.
     */
    private val viewModel: CourseContentViewModel by viewModels()

    /**
     * Pager pages in tab order; index i must match tabTitles[i].
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Read by tab position in the mediator callback, so it must have the same length and order as
     * fragments.
     */
    private val tabTitles = arrayOf("目录", "评价")

    companion object Launcher {
        // A null context returns silently; the id travels under the extra key that handleIntent
        // reads.
        fun start(context: Context?, id: Long) {
            if (context == null) return
            val intent = Intent(context, CourseContentActivity::class.java)
            intent.putExtra("course_collect_id", id)
            context?.startActivity(intent)
        }
    }

    /**
     * The id is set before the four loads so they all use it; a missing extra yields 0L.
     */
    private fun handleIntent(intent: Intent) {
        with(viewModel) {
            setCollectId(intent.getLongExtra("course_collect_id", 0L))
            loadCourse()
            loadReviews()
            loadCollectionStatus()
            loadLikeStatus()
        }
    }

    override fun inflateBinding(): CourseContentBinding {
        return CourseContentBinding.inflate(initInflater())
    }

    /**
     * Only the toolbar is configured here; all content binding happens in initViews.
     */
    override fun onFirstLaunch() {
        with(binding) {
            val toolbar = toolbar
            toolbar.setupToolbar()
        }
    }

    override fun initViews() {
        with(binding) {
            with(viewModel) {
                lifecycleScope.launch {
                    // Each emission of refreshSignal launches four child collectors in
                    // lifecycleScope, one per state flow below.
                    refreshSignal.collect {
                        lifecycleScope.launch {
                            // filterNotNull skips null values, so views are bound only once course
                            // data exists.
                            musterState.filterNotNull().collect { muster ->
                                // 封面图
                                Coil.imageLoader(imageCover.context).enqueue(
                                    ImageRequest.Builder(imageCover.context).data(muster.coverUrl).target(imageCover).build()
                                )
                                // 价格、相关按钮
                                if (muster.price != null && muster.price != 0.0) {
                                    // The price bar shows only for a non-null, non-zero price; for
                                    // example, a price of 0.0 hides both the price bar and the
                                    // cart button.
                                    linearPrice.visible()
                                    tvPrice.text = "${muster.price ?: 0.0}塔币"
                                    // The evaluated flag is checked before the bought flag, so a
                                    // course that is both bought and evaluated shows the evaluated
                                    // label.
                                    if (muster.isEvaluate == 1) {
                                        tvAddCart.gone()
                                        tvEvaluate.text = "已评价"
                                    } else if (muster.isBuy == 1) {
                                        tvAddCart.gone()
                                        tvEvaluate.text = "立即评价"
                                    } else {
                                        tvAddCart.visible()
                                    }
                                } else {
                                    linearPrice.gone()
                                    tvAddCart.gone()
                                }
                                // 标题、详情、用户头像、昵称
                                tvTitle.text = muster.title
                                collapsingToolbar.title = muster.title
                                tvDetails.text = muster.details
                                // With a null user, the avatar and nickname keep whatever they
                                // showed before.
                                muster.user?.let { user ->
                                    val imageLoader = Coil.imageLoader(imageCourseHead.context)
                                    val request = ImageRequest.Builder(imageCourseHead.context)
                                        .data(user.headUrl)
                                        .target(imageCourseHead)
                                    // The circle crop is added to the builder before build, so the
                                    // request carries it.
                                    request.transformations(CircleCropTransformation())
                                    imageLoader.enqueue(request.build())
                                    tvUsername.text = user.nickname
                                }
                            }
                        }
                        lifecycleScope.launch {
                            likeState.collect {
                                // State 0 shows the unliked icon; any other value shows the liked
                                // icon and logs an analytics event on every such emission.
                                tvLike.setCompoundDrawablesWithIntrinsicBounds(
                                    0, when (it) {
                                        0 -> R.drawable.ic_like
                                        else -> R.drawable.ic_liked.apply {
                                            MobclickAgent.onEvent(
                                                this@CourseContentActivity, "class_muster_like"
                                            )
                                        }
                                    }, 0, 0
                                )
                            }
                        }
                        lifecycleScope.launch {
                            collectionState.collect {
                                tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                                    0, when (it) {
                                        // Same mapping as likes: 0 means not collected, and any
                                        // other value sets the collected text, icon and analytics
                                        // event.
                                        0 -> {
                                            tvCollect.text = "收藏"
                                            R.drawable.ic_star
                                        }

                                        else -> {
                                            MobclickAgent.onEvent(
                                                this@CourseContentActivity, "class_muster_collection"
                                            )
                                            tvCollect.text = "已收藏"
                                            R.drawable.ic_staed
                                        }
                                    }, 0, 0
                                )
                            }
                        }
                        lifecycleScope.launch {
                            // The count goes into tvLike's text, while likeState sets only the
                            // icon of that same view.
                            countState.collect { num -> tvLike.text = "$num" }
                        }
                    }
                }
            }
            // Clearing first keeps repeated initViews calls from adding duplicate pages.
            fragments.clear()
            fragments.add(CatalogFragment())
            fragments.add(ReviewFragment())
            viewPager.adapter = TabPagerAdapter(this@CourseContentActivity, fragments)
            // The mediator links tabs to pager pages by position and names each tab from
            // tabTitles.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.setText(tabTitles[position])
            }.attach()
            // Called last, so every collector is already running when the loads start.
            handleIntent(intent)
        }
    }

    override fun onViewsReady() {
        with(binding) {
            // An empty listener still makes the view clickable, so it consumes taps instead of
            // letting them reach views underneath.
            emptyView.setOnClickListener { }
            linearPrice.setOnClickListener {
                // With no loaded course, the tap does nothing. Bought and not yet evaluated opens
                // evaluation, bought and evaluated does nothing, and not bought calls purchase,
                // whose callback value is passed to the order screen.
                viewModel.musterState.value?.let { state ->
                    if (state.isBuy == 1) {
                        if (state.isEvaluate != 1) {
                            OrderEvaluationActivity.start(this@CourseContentActivity, state.id)
                        }
                    } else {
                        viewModel.purchase {
                            OrderDetailsActivity.start(this@CourseContentActivity, it)
                        }
                    }
                }
            }
            tvLike.setOnClickListener {
                // The lambda passed in opens the login screen when the view model invokes it.
                viewModel.toggleLike {
                    LoginActivity.start(this@CourseContentActivity)
                }
            }
            tvCollect.setOnClickListener {
                viewModel.toggleCollect {
                    LoginActivity.start(this@CourseContentActivity)
                }
            }
            toolbar.setNavigationOnClickListener { finish() }
            // switch the toolbar icon and title color with the app bar state
            appBarLayout.observeCollapseState(
                {
                    toolbar.setNavigationIcon(R.drawable.ic_back_staed)
                    tvTitle.setTextColor(Color.BLACK)
                }, {
                    toolbar.setNavigationIcon(R.drawable.ic_back)
                    tvTitle.setTextColor(Color.TRANSPARENT)
                }, {
                    toolbar.setNavigationIcon(R.drawable.ic_back)
                    tvTitle.setTextColor(Color.TRANSPARENT)
                })
            tvAddCart.setOnClickListener {
                // As with like and collect, the callback given to addToCart only opens login.
                viewModel.addToCart {
                    LoginActivity.start(this@CourseContentActivity)
                }
            }
        }
    }

    /**
     * The tabs and collectors built in initViews are kept; only the id and data are reloaded from
     * the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

}
