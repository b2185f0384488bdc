/*
 * Shows one content item, passed in through the intent, in a one-page player pager and handles the
 * item's comment, menu and private-message actions. initViews reads the bean, gives it to the
 * adapter and to the view model's loadContent, and a coroutine collecting contentFlow rebinds the
 * player at position 0 whenever a non-null value arrives. onViewsReady then installs the action
 * listener, which reuses the same adapter to redraw the item after its comment count changes. The
 * companion start supplies the "content_bean" extra that initViews requires.
 */
package com.branetra.media.ineed

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import utils.UserSession
import utils.toast
import com.branetra.chat.call.im.ui.SmsActivity
import com.branetra.login.LoginActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import contentoptions.ContentOptionsDialog
import player.PlayerAdapter
import contentmenu.ContentMenuDialog

class INeedSingleMediaActivity : MediaActivity() {
    private lateinit var playerAdapter: PlayerAdapter
    private lateinit var contentBean: ContentBean
    /**
     * Alias for the inherited quizViewModel, so the adapter and the content flow below work on one
     * view model instance.
     */
    private val playerViewModel get() = quizViewModel
    override fun initViews() {
        super.initViews()
        // The !! makes a launch without the "content_bean" extra fail here; start always puts it.
        contentBean = intent.getParcelableExtra("content_bean")!!
        val vp = binding.viewPager
        playerAdapter = PlayerAdapter(playerViewModel)
        vp.adapter = playerAdapter
        vp.offscreenPageLimit = 1
        // Cleared before the first emission; for each emitted content resetPlayer receives true
        // only when its fileType is 0.
        player = null
        playerAdapter.setContents(listOf(contentBean))
        lifecycleScope.launchWhenCreated {
            // Null values are dropped, so binding waits for loaded content; every later emission
            // rebinds position 0, the only page.
            playerViewModel.contentFlow().filterNotNull().collect {
                resetPlayer(it.fileType == 0)
                playerAdapter.bindPlayer(it, 0, player)
            }
        }
        playerViewModel.loadContent(contentBean)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Action types other than 1, 5 and 6 are ignored.
        playerAdapter.setOnItemActionListener { position, bean, type ->
            when (type.toInt()) {
                // comment dialog, refreshes the item when the comment count changed
                1 -> {
                    ContentOptionsDialog(
                        bean.id,
                        bean.user?.id ?: 0,
                        bean.commentNum ?: 0,
                        bean.fileType
                    ) { comments ->
                        if (bean.commentNum != comments) {
                            // The bean is changed in place and the item at the same position is
                            // then redrawn.
                            bean.commentNum = comments
                            playerAdapter.updateItem(
                                bean, position
                            )
                        }
                    }.show(
                        supportFragmentManager, "dialog"
                    )
                }

                // more menu, requires a logged-in user
                5 -> {
                    if (UserSession.currentUser() == null) {
                        LoginActivity.start(this)
                    } else {
                        ContentMenuDialog(this, bean).show()
                    }
                }

                // private message to the content's author
                6 -> {
                    // Nothing happens when the content has no author; with no logged-in user the
                    // login screen opens, and messaging yourself only shows a toast.
                    bean.user?.let { user ->
                        UserSession.currentUser()?.let {
                            if (it.id != user.id) {
                                SmsActivity.startChat(this, user)
                            } else {
                                "该内容属于您自己".toast()
                            }
                        } ?: LoginActivity.start(this)
                    }
                }
            }
        }
    }

    companion object {
        fun start(
            context: Context?, contentBean: ContentBean
        ) {
            // When context is null the intent is still built but startActivity is skipped.
            val intent = Intent(context, INeedSingleMediaActivity::class.java)
            intent.putExtra("content_bean", contentBean)
            context?.startActivity(intent)
        }
    }
}
