/*
 * Plays the single ContentBean passed in the intent. MediaActivity's pager gets a
 * PlayerPagerAdapter holding that one item, and each non-null content emitted by quizViewModel
 * resets the player and binds it to position 0. onViewsReady then routes the adapter's item
 * actions to the options, menu, collection and advertise dialogs, with the menu gated behind
 * login.
 */
package com.branetra.media.show

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import utils.UserSession
import com.branetra.login.LoginActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import kotlinx.coroutines.flow.filterNotNull
import advertisedialog.AdvertiseDialog
import contentoptions.ContentOptionsDialog
import contentmenu.ContentMenuDialog
import mediafeed.PlayerPagerAdapter

class ShowSingleMediaActivity : MediaActivity() {

    companion object {

        /**
         * The bean is the only extra; initViews reads it back with !!, so starting this activity
         * without it throws.
         */
        fun launch(context: Context?, contentBean: ContentBean) {
            context?.startActivity(
                Intent(context ?: return, ShowSingleMediaActivity::class.java).apply {
                    putExtra("content_bean", contentBean)
                }
            )
        }
    }

    private lateinit var contentBean: ContentBean
    private lateinit var playerAdapter: PlayerPagerAdapter

    override fun initViews() {
        super.initViews()
        contentBean = intent.getParcelableExtra("content_bean")!!

        binding.viewPager.apply {
            playerAdapter = PlayerPagerAdapter(quizViewModel)
            this.adapter = playerAdapter
            offscreenPageLimit = 1
        }
        // Starts with no player; the collector below supplies one for each content.
        setPlayer(null)

        playerAdapter.submitList(listOf(contentBean))
        // Each non-null content resets the player, passing true only when fileType is 0, then
        // binds it to position 0, the sole item; the collector is started before setContent is
        // called below.
        lifecycleScope.launchWhenCreated {
            quizViewModel.contentFlow.filterNotNull().collect {
                resetPlayer(it.fileType == 0)
                playerAdapter.bindPlayer(it, 0, player)
            }
        }

        quizViewModel.setContent(contentBean)
    }

    override fun onViewsReady() {
        super.onViewsReady()

        playerAdapter.setOnItemActionListener { pos, contentBean, actionType ->
            when (actionType.toInt()) {
                1 -> {
                    val optionsDialog = ContentOptionsDialog(contentBean.id,
                        contentBean.user?.id ?: 0L,
                        contentBean.commentNum ?: 0,
                        contentBean.fileType,
                        {
                            // Refreshes only on a change; a null commentNum is passed to the
                            // dialog as 0, so a callback value of 0 still differs from null and is
                            // stored and refreshed.
                            if (contentBean.commentNum != it) {
                                contentBean.commentNum = it
                                playerAdapter.refreshItem(contentBean, pos)
                            }
                        })
                    optionsDialog.show(supportFragmentManager, "dialog")
                }
                2 -> {
                }
                5 -> {
                    if (UserSession.getUserInfo() == null) {
                        LoginActivity.start(this)
                    } else {
                        ContentMenuDialog(this, contentBean).show()
                    }
                }
                6 -> {
                    // Opens the collection details only when muster is non-null and type is 0;
                    // inside apply, this refers to the muster.
                    contentBean.muster?.apply {
                        if (contentBean.type == 0)
                            ShowCollectionDetailsActivity.start(this@ShowSingleMediaActivity, this)
                    }
                }
                7 -> AdvertiseDialog(contentBean.id).show(
                    supportFragmentManager, "advertiseDialog"
                )
            }
        }
    }
}
