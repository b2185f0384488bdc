/*
 * Shows one content item passed in the Intent, using the same player adapter as the list screen
 * with a one-item list. initViews reads the bean, sets up the adapter, starts collecting the view
 * model's content flow and then calls refreshContent, so each emitted bean replaces the held one
 * at index 0 and resets the player for it. The more button opens the menu for the last bean
 * received, or sends a signed-out user to login.
 */
package com.branetra.media.ican

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import utils.UserSession
import com.branetra.login.LoginActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import kotlinx.coroutines.flow.filterNotNull
import mediafeed.PlayerPagerAdapter
import contentmenu.ContentMenuDialog

class ICanSingleMediaActivity : MediaActivity() {

    companion object {
        fun startContent(context: Context?, contentBean: ContentBean) {
            val intent = Intent(context ?: return, ICanSingleMediaActivity::class.java)
            intent.putExtra("content_bean", contentBean)
            context?.startActivity(intent)
        }
    }

    private lateinit var playerAdapter: PlayerPagerAdapter
    private lateinit var contentBean: ContentBean

    private fun onMoreClicked(view: View) {
        if (UserSession.currentUser() == null) {
            LoginActivity.start(this)
            return
        }
        ContentMenuDialog(this, contentBean).show()
    }

    override fun initViews() {
        super.initViews()
        // The !! throws when the extra is absent, so the screen must be opened through
        // startContent.
        contentBean = intent.getParcelableExtra("content_bean")!!
        binding.viewPager.adapter = ICanPlayerAdapter(quizViewModel, this).also { playerAdapter = it }
        binding.viewPager.offscreenPageLimit = 1
        setPlayer(null)
        playerAdapter.setContents(listOf(contentBean))
        // Collection is suspended while the activity is below STARTED and resumes when it starts
        // again.
        lifecycleScope.launchWhenStarted {
            quizViewModel.contentFlow().filterNotNull().collect { contentBean ->
                this@ICanSingleMediaActivity.contentBean = contentBean
                resetPlayer(contentBean.fileType == 0)
                playerAdapter.updateContent(contentBean, 0, player)
            }
        }
        // Requested after the collector is launched, so the refreshed bean is handled by the block
        // above.
        quizViewModel.refreshContent(contentBean)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        binding.imageMore.setOnClickListener { onMoreClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        player?.setPlayWhenReady(true)
    }
}
