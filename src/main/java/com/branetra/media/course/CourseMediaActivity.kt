/*
 * Presents a swipeable player for the contents of one course collection. The start page index and
 * the collection id come from the "collection" intent bundle. Paged contents from CourseViewModel
 * fill a ViewPager2 adapter. Selecting a page asks quizViewModel to play that item, and each
 * content item quizViewModel emits resets the player and is bound into the adapter at the current
 * page. Item actions open dialogs, open login or course screens, or request a screen orientation,
 * and orientation changes toggle swiping and full screen.
 */
package com.branetra.media.course

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import utils.InflaterUtils
import utils.UserSession
import com.branetra.course.content.CourseContentActivity
import com.branetra.login.LoginActivity
import com.branetra.media.MediaActivity
import kotlinx.coroutines.flow.filterNotNull
import viewmodel.CourseViewModel
import contentoptions.ContentOptionsDialog
import adapter.PlayerAdapter
import contentmenu.ContentMenuDialog
import paging.LoadState

class CourseMediaActivity : MediaActivity() {
    private val viewModel by viewModels<CourseViewModel>()

    private lateinit var playerAdapter: PlayerAdapter

    /**
     * Stays true until the first successful load, so the jump to the start page happens once and
     * later loads never pull the pager back.
     */
    private var scrollPending: Boolean = true

    /**
     * Begins as the bundle's "current_position" (0 if absent) and follows page selection; the
     * content collector binds at this index.
     */
    private var currentPosition: Int = 0

    private var collectionId: Long = 0

    /**
     * Only requests portrait when not already portrait, avoiding a redundant request.
     */
    private fun setPortrait(){
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Switches to landscape only from portrait, so repeated taps do nothing.
     */
    private fun setLandscape(){
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun initViews() {
        super.initViews()
        // If the bundle is missing, both values stay 0.
        intent.getBundleExtra("collection")?.run {
            currentPosition = getInt("current_position", 0)
            collectionId = getLong("collectionId")
        }

        playerAdapter = PlayerAdapter(quizViewModel)
        binding.pager.adapter = playerAdapter
        // Keeps one neighbouring page on each side alive next to the visible one.
        binding.pager.offscreenPageLimit = 1

        setPlayer(null)

        lifecycleScope.launchWhenStarted {
            quizViewModel.contentLiveData().filterNotNull().collect {
                resetPlayer(it.fileType == 0)
                playerAdapter.bind(currentPosition,it,player)
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.pagingContents(collectionId, 1000).filterNotNull().collect {
                playerAdapter.submitData(it)
            }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Updated before playContent so the content that comes back is bound to the newly
                // selected page.
                if (currentPosition != position) currentPosition = position
                // Placeholder entries are null, and then nothing is played.
                playerAdapter.currentList[position]?.apply {
                    quizViewModel.playContent(this)
                }
            }
        })

        // action codes sent by the adapter's item views
        playerAdapter.setOnActionListener { position, contentBean, action ->
            when (action.toInt()) {
               1 -> {
                    val fragment = ContentOptionsDialog(
                        contentBean.id,
                        contentBean.user?.id ?: 0, contentBean.commentNum ?: 0,contentBean.type,
                        { score ->
                            if (score != contentBean.commentNum) {
                                contentBean.commentNum = score
                                playerAdapter.updateScore(contentBean,position)
                            }
                        })

                    fragment.show(supportFragmentManager, "dialog")
                }
                5 -> {
                    // The menu needs a signed-in user; otherwise the login screen opens instead.
                    if (UserSession.getUserInfo() == null) {
                        LoginActivity.start(this)
                    } else {
                        val dialog = ContentMenuDialog(this, contentBean)
                        dialog.show()
                    }
                }
                6 -> {
                    val muster = contentBean.muster
                    if (muster != null) {
                        // Only type 1 with a non-null muster navigates; other types are ignored.
                        when(contentBean.type) {
                            1 -> {
                                CourseContentActivity.start(this, muster.id)
                            }
                        }
                    }
                }
               8 ->{
                   setLandscape()
               }
                9 ->{
                     setPortrait()
                }
            }
        }

        playerAdapter.addLoadStateListener {
            when (it.result) {
                is LoadState.Loading -> {

                }

                is LoadState.Success -> {
                    // Waits for data before scrolling, since setCurrentItem on an empty pager
                    // cannot reach the start page.
                    if (scrollPending) binding.pager.setCurrentItem(currentPosition, false)
                    scrollPending = false
                }

                is LoadState.Failure -> {

                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Swiping is off in landscape so a gesture in full screen cannot change the page.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.pager.isUserInputEnabled = false
            InflaterUtils.setFullScreen(binding.toolbar)
        } else {
            binding.pager.isUserInputEnabled = true
            InflaterUtils.exitFullScreen(binding.toolbar)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback on return; a null player is skipped.
        player?.playWhenReady = true
    }

    companion object {
        fun start(context: Context?, collectionBundle: Bundle) {
            // A null context returns before any intent is built or started.
            val intent = Intent(context ?: return, CourseMediaActivity::class.java)
            intent.putExtra("collection", collectionBundle)
            context?.startActivity(intent)
        }
    }
}
