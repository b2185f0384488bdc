/*
 * Hosts a swipeable pager whose first page is a media feed chosen by the intent extra that a
 * companion launcher set, and whose last page is a user info fragment. initViews builds the page
 * list and adapter, and wires a page listener that recolours the system bars and tells the first
 * fragment when it gains or loses focus. onViewsReady then wires the toolbar, retry and record
 * buttons. Recording goes through a login check, then a runtime permission request, then the
 * recorder.
 */
package com.branetra.media.show

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import utils.UserSession
import utils.fitStatusBar
import utils.goneView
import utils.hideView
import utils.initInflater
import utils.registerPermissionsLauncher
import utils.showView
import utils.toast
import com.branetra.base.QQShareActivity
import com.branetra.login.LoginActivity
import com.branetra.record.record.RecordVideoActivity
import com.branetra.user.UserInfoFragment
import base.FragmentListAdapter
import databinding.ActivityShowMediaAndInfoBinding
import mediafeed.ChannelFragment
import mediafeed.ShowListFragment
import mediafeed.ShowMediaViewModel
import mediafeed.TopicFragment

class ShowMediaAndInfoActivity : QQShareActivity<ActivityShowMediaAndInfoBinding>() {

    companion object {

        /**
         * Each launcher puts its bundle under one extra key that initViews checks for; a null
         * context returns before any Intent is built, so nothing starts.
         */
        fun launchWithTopic(context: Context?, topicBundle: Bundle) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("topic", topicBundle)
            })
        }

        fun launchWithChannel(context: Context?, channelBundle: Bundle) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("channel", channelBundle)
            })
        }

        fun launchWithSearch(context: Context?, searchBundle: Bundle) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("search", searchBundle)
            })
        }

        fun launchWithCollection(context: Context?, collectionBundle: Bundle) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("collection", collectionBundle)
            })
        }

        fun launchRandom(context: Context?) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("random", Bundle())
            })
        }

        fun launchWithNewest(context: Context?, newestBundle: Bundle) {
            context?.startActivity(Intent(context ?: return, ShowMediaAndInfoActivity::class.java).apply {
                putExtra("newest", newestBundle)
            })
        }
    }

    /**
     * Both permissions are requested together, and onPermissionResult opens the recorder only when
     * every one is granted.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Created as a property so it is registered during construction, before onRecordClick can
     * launch it.
     */
    private val permissionLauncher =
        registerPermissionsLauncher { result ->
            onPermissionResult(result)
        }
    private val viewModel by viewModels<ShowMediaViewModel>()
    /**
     * Page order is one feed fragment per recognised extra, in the order checked below, then
     * UserInfoFragment last; the adapter holds this same list.
     */
    private val fragments = mutableListOf<Fragment>()

    override fun initViews() {
        // Cleared first so a repeated initViews call rebuilds the pages instead of appending
        // duplicates.
        fragments.clear()
        intent.getBundleExtra("topic")?.let {
            // Tags the bundle with its source key before it reaches the fragment; search,
            // collection and newest all use ShowListFragment and differ only by this tag, and
            // random shares ChannelFragment with channel in the same way.
            it.putString("intent_key", "topic")
            fragments.add(TopicFragment.newInstance(it))
        }
        intent.getBundleExtra("channel")?.let {
            it.putString("intent_key", "channel")
            fragments.add(ChannelFragment.newInstance(it))
        }
        intent.getBundleExtra("search")?.let {
            it.putString("intent_key", "search")
            fragments.add(ShowListFragment.newInstance(it))
        }

        intent.getBundleExtra("collection")?.let {
            it.putString("intent_key", "collection")
            fragments.add(ShowListFragment.newInstance(it))
        }
        intent.getBundleExtra("random")?.let {
            it.putString("intent_key", "random")
            fragments.add(ChannelFragment.newInstance(it))
        }
        intent.getBundleExtra("newest")?.let {
            it.putString("intent_key", "newest")
            fragments.add(ShowListFragment.newInstance(it))
        }
        // Added unconditionally, so with exactly one extra the pager has two pages: the feed at 0
        // and user info at 1.
        fragments.add(UserInfoFragment())
        binding.viewPager.adapter = FragmentListAdapter(supportFragmentManager, fragments)

        // Page 0 is the media page (dark bars, playback active), page 1 the user info page.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only index 0 counts as the media page, and every other index takes the light-bar
            // branch. Only fragments[0] is notified, and only when it is a ShowListFragment or
            // ChannelFragment, so a TopicFragment first page receives neither call.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    disableLightStatusBar()
                    window?.navigationBarColor = Color.BLACK
                    val first = fragments.getOrNull(0)
                    if (first is ShowListFragment) {
                        first.onPageSelected()
                    } else if (first is ChannelFragment) {
                        first.onPageSelected()
                    }
                } else {
                    enableLightStatusBar()
                    window?.navigationBarColor = Color.WHITE
                    val first = fragments.getOrNull(0)
                    if (first is ShowListFragment) {
                        first.onPageDeselected()
                    } else if (first is ChannelFragment) {
                        first.onPageDeselected()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
        binding.retry.setOnClickListener(::onRetryClick)
        binding.record.setOnClickListener(::onRecordClick)
    }

    /**
     * Swaps the pager for the empty layout and keeps viewModel's content-visible flag in step with
     * whichever one is on screen.
     */
    fun updateEmptyState(empty: Boolean) {
        if (empty) {
            viewModel.setContentVisible(false)
            binding.linearEmpty.showView()
            binding.viewPager.hideView()
        } else {
            viewModel.setContentVisible(true)
            binding.linearEmpty.goneView()
            binding.viewPager.showView()
        }
    }

    override fun onBackPressed() {
        // From the user info page, go back to the media page instead of leaving.
        if (binding.viewPager.currentItem == 1) {
            selectFirstPage()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dark status bar by default, matching page 0, where the activity opens.
     */
    override fun shouldUseLightStatusBar(): Boolean = false

    private fun onPermissionResult(result: Map<String, Boolean>) {
        // Any denied permission shows a toast and stops; otherwise the recording state in
        // UserSession is reset to 0 and null before RecordVideoActivity opens with 0.
        if (result.values.contains(false)) {
            toast("发布内容需要用到相机权限和读写权限")
        } else {
            UserSession.resetRecordState(0, null)
            RecordVideoActivity.start(this, 0)
        }
    }

    private fun onBackClick(unused: View) {
        finish()
    }

    /**
     * Retry only restores the pager and the flag through updateEmptyState(false); it reloads
     * nothing itself.
     */
    private fun onRetryClick(unused: View) {
        updateEmptyState(false)
    }

    private fun onRecordClick(unused: View) {
        // Missing user info sends the user to login and skips the permission request entirely.
        if (UserSession.getUserInfo() == null) {
            LoginActivity.start(this)
        } else {
            permissionLauncher.launch(permissions)
        }
    }

    override fun onFirstLaunch() {
        binding.toolbar.fitStatusBar()
    }

    override fun inflateBinding() = ActivityShowMediaAndInfoBinding.inflate(initInflater())

    /**
     * Public so other code can switch pages with animation; onBackPressed uses this one to return
     * to the feed.
     */
    fun selectFirstPage() {
        binding.viewPager.setCurrentItem(0, true)
    }

    fun selectSecondPage() {
        binding.viewPager.setCurrentItem(1, true)
    }
}
