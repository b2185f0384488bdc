/*
 * Wires the player pager's action callbacks to dialogs. Type 1 opens the comment options dialog.
 * Type 5 asks a logged-out user to log in and otherwise opens the content menu. Type 7 opens the
 * advert dialog. Other types do nothing.
 */
package com.branetra.media.ican

import androidx.fragment.app.FragmentActivity
import utils.UserSession
import com.branetra.login.LoginActivity
import mediaplayer.PlayerViewModel
import advertisedialog.AdvertiseDialog
import contentoptions.ContentOptionsDialog
import contentmenu.ContentMenuDialog
import mediafeed.PlayerPagerAdapter

/**
 * 我能播放页的分页：页面同随意秀的播放页，按钮由它自己接好，如随意秀的播放页所做：
 * 1 评论，5 更多（须登录），7 广告。
 */
class ICanPlayerAdapter(viewModel: PlayerViewModel, activity: FragmentActivity) : PlayerPagerAdapter(viewModel) {

    init {
        setOnActionListener { position, content, type ->
            when (type.toInt()) {
                1 -> ContentOptionsDialog(content.id, content.user?.id ?: 0, content.commentNum ?: 0, content.fileType) {
                    // The comment count is written back and the page redrawn only when the dialog
                    // reports a different count.
                    if (content.commentNum != it) {
                        content.commentNum = it
                        refreshContent(content, position)
                    }
                }.show(activity.supportFragmentManager, "dialog")
                // Being logged out is checked at tap time, so logging in elsewhere takes effect on
                // the next tap.
                5 -> if (UserSession.currentUser() == null) LoginActivity.start(activity) else ContentMenuDialog(activity, content).show()
                7 -> AdvertiseDialog(content.id).show(activity.supportFragmentManager, "advertiseDialog")
            }
        }
    }
}
