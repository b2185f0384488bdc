/*
 * Plays course content in a paged player and reacts to actions from its pages. The ContentBean
 * comes from the launch intent. initViews attaches a PlayerAdapter to the view pager and feeds it
 * two streams: paged data from CourseViewModel, and single items from quizViewModel.contentFlow,
 * each inserted at position 0. When the adapter's refresh is not loading, onViewsReady asks
 * quizViewModel to load the quiz for the same bean. Orientation changes turn pager swiping and the
 * toolbar on or off.
 */
package com.branetra.media.course

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.branetra.course.content.CourseContentActivity
import com.branetra.login.LoginActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import viewmodel.CourseViewModel
import contentoptions.ContentOptionsDialog
import pagedplayer.PlayerAdapter
import contentmenu.ContentMenuDialog
import utils.UserSession
import utils.InflaterUtils
import kotlinx.coroutines.flow.filterNotNull
import androidx.paging.LoadState

class CourseSingleMediaActivity : MediaActivity() {

    companion object Launcher {
        fun start(context: Context?, contentBean: ContentBean) {
            // With a null context it returns before building anything; the bean goes under the
            // "content_bean" key that initViews reads back.
            val intent = Intent(context ?: return, CourseSingleMediaActivity::class.java)
            intent.putExtra("content_bean", contentBean)
            context?.startActivity(intent)
        }
    }

    private val viewModel by viewModels<CourseViewModel>()
    private lateinit var playerAdapter: PlayerAdapter
    private lateinit var contentBean: ContentBean

    /**
     * Portrait is requested only when the current orientation is not portrait, so a repeat call
     * changes nothing.
     */
    private fun ensurePortrait() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Landscape is requested only from portrait; any other orientation is left as it is.
     */
    private fun ensureLandscape() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun initViews() {
        super.initViews()
        // The !! throws if the activity was started without the extra, so launch it through start.
        contentBean = intent.getParcelableExtra<ContentBean>("content_bean")!!
        binding.viewPager.let { pager ->
            pager.adapter = PlayerAdapter(quizViewModel).also { adapter ->
                playerAdapter = adapter
            }
            pager.offscreenPageLimit = 1
        }
        setPlayer(null)
        lifecycleScope.launch {
            quizViewModel.contentFlow.filterNotNull().collect {
                // Each emission resets the player, passing true only for fileType 0, then lands at
                // index 0 ahead of earlier items.
                resetPlayer(it.fileType == 0)
                playerAdapter.insertContent(0, it, player)
            }
        }
        lifecycleScope.launch {
            viewModel.pagingFlow(contentBean).filterNotNull().collect {
                playerAdapter.submitData(it)
            }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // The listener runs on every load state change, so loadQuiz can run again after each
        // refresh that ends in NotLoading.
        playerAdapter.addLoadStateListener {
            if (it.refresh is LoadState.NotLoading) {
                quizViewModel.loadQuiz(contentBean)
            }
        }
        // Action codes come from the adapter's item views
        playerAdapter.setActionListener { pos, bean, type ->
            when (type.toInt()) {
                1 -> {
                    // A missing user id or comment count is passed as 0.
                    val dialog = ContentOptionsDialog(bean.id,
                        bean.user?.id ?: 0L,
                        bean.commentNum ?: 0,
                        bean.fileType) {
                        // The callback gets the new comment count; the page is rebound only when
                        // it differs, for example 3 becoming 4.
                        if (bean.commentNum != it) {
                            bean.commentNum = it
                            playerAdapter.updateContent(bean, pos)
                        }
                    }
                    dialog.show(supportFragmentManager, "dialog")
                }
                5 -> {
                    // The menu needs a signed-in user; otherwise the login screen opens.
                    if (UserSession.user == null) {
                        LoginActivity.start(this)
                    } else {
                        ContentMenuDialog(this, bean).show()
                    }
                }
                6 -> {
                    // Only a bean with a muster and type 1 opens the course screen; any other bean
                    // does nothing.
                    bean.muster?.let {
                        if (bean.type == 1) {
                            CourseContentActivity.start(this, it.id)
                        }
                    }
                }
                8 -> ensureLandscape()
                9 -> ensurePortrait()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the pager stops taking swipes and the toolbar hides; any other orientation
        // restores both.
        when (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            true -> {
                binding.viewPager.isUserInputEnabled = false
                InflaterUtils.hideToolbar(binding.toolbar)
            }
            else -> {
                binding.viewPager.isUserInputEnabled = true
                InflaterUtils.showToolbar(binding.toolbar)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on return only when a player exists.
        player?.setPlayWhenReady(true)
    }
}
