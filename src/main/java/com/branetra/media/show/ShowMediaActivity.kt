/*
 * Shows a pager of media items seeded from a launch bundle, keeps the view model's current content
 * in step with the selected page, and fetches further pages as the user nears the end. The launch
 * bundle fills the list, start position and next page number before the adapter is built. Near the
 * end of the list, the page callback asks the loader for more, and the loader's results come back
 * through appendContents, which re-enables loading. A coroutine rebinds the player whenever the
 * view model emits new content, and adapter actions open dialogs, login or the collection screen.
 */
package com.branetra.media.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.branetra.login.LoginActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import contentlistener.ContentListener
import kotlinx.coroutines.flow.filterNotNull
import userprofile.UserContentLoader
import advertisedialog.AdvertiseDialog
import contentoptions.ContentOptionsDialog
import contentmenu.ContentMenuDialog
import utils.UserSession
import mediafeed.PlayerPagerAdapter

class ShowMediaActivity : MediaActivity(), ContentListener {

    private val contentList = ArrayList<ContentBean>()
    private var position: Int = 0
    private lateinit var intentKey: String
    private lateinit var playerAdapter: PlayerPagerAdapter
    private var contentPresenter: UserContentLoader? = null
    private var pageNum = 1
    private var userId: Long = 0
    /**
     * Allows only one page request at a time: it is cleared when a request starts and set again
     * only when a non-empty page arrives, so an empty page stops all further loading.
     */
    private var canLoadMore = true

    override fun initViews() {
        super.initViews()
        contentPresenter = UserContentLoader(this)
        readIntentBundle("user")
        // Both keys are tried; a bundle that is present overwrites the list, position and
        // intentKey set by any earlier one.
        readIntentBundle("personal_recommend")
        binding.viewPager.apply {
            playerAdapter = PlayerPagerAdapter(quizViewModel)
            adapter = playerAdapter
            offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(pos: Int) {
                    if (position != pos) {
                        position = pos
                    }
                    val listSize = contentList.size
                    if (listSize > position) {
                        quizViewModel.currentContent = contentList[position]
                    }
                    // Load the next page when nearing the end of the list
                    if (listSize > 1 && pos > listSize - 5 && canLoadMore) {
                        canLoadMore = false
                        if (intentKey == "user") {
                            // pageNum was already advanced past the page the caller supplied, so
                            // this asks for the next unseen page; the recommend branch does not
                            // use pageNum.
                            contentPresenter?.loadUserContents(userId, 0, pageNum)
                        } else if (intentKey == "personal_recommend") {
                            contentPresenter?.loadPage(0)
                        }
                    }
                }
            })
        }
        setPlayer(null)
        // Init ContentList
        playerAdapter.setContents(contentList)
        // Runs after the contents are set so the saved position exists in the adapter; false jumps
        // straight there without animating.
        binding.viewPager.setCurrentItem(position, false)
        // Update the player whenever the current content changes
        lifecycleScope.launchWhenStarted {
            quizViewModel.contentFlow().filterNotNull().collect {
                resetPlayer(it.fileType == 0)
                playerAdapter.updateContent(it, position, player)
            }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Unlisted action codes, and code 2, do nothing.
        playerAdapter.setOnActionListener { adapterPosition: Int, content: ContentBean, actionType: Byte ->
            when (actionType.toInt()) {
                1 -> {
                    // The dialog callback passes back the comment count, and the page is refreshed
                    // only when that count changed.
                    ContentOptionsDialog(content.id, content.user?.id ?: 0, content.commentNum ?: 0, content.fileType) {
                        if (content.commentNum != it) {
                            content.commentNum = it
                            playerAdapter.refreshContent(content, adapterPosition)
                        }
                    }.show(supportFragmentManager, "dialog")
                }
                2 -> {

                }
                5 -> {
                    // With no signed-in user the login screen opens instead of the menu.
                    if (UserSession.currentUser() == null) {
                        LoginActivity.start(this)
                    } else {
                        ContentMenuDialog(this, content).show()
                    }
                }
                6 -> {
                    // Opens the collection screen only when muster is present and the content type
                    // is 0.
                    content.muster?.let {
                        if (content.type.toInt() == 0) {
                            ShowCollectionDetailsActivity.start(this, it)
                        }
                    }
                }
                7 -> {
                    AdvertiseDialog(content.id).show(supportFragmentManager, "advertiseDialog")
                }
            }
        }
    }

    /**
     * An empty page leaves canLoadMore false and pageNum unchanged, yet the adapter is still
     * handed the full list again.
     */
    override fun appendContents(list: List<ContentBean>) {
        if (list.isNotEmpty()) {
            canLoadMore = true
            contentList.addAll(list)
            pageNum++
        }
        playerAdapter.setContents(contentList)
    }

    override fun onLoadStart() {}

    override fun onLoadFinish() {}

    private fun readIntentBundle(key: String) {
        val bundle = intent.getBundleExtra(key)
        bundle?.let {
            intentKey = key
            when (key) {
                "user" -> {
                    val list = it.getParcelableArrayList<ContentBean>("content_list")
                    if (list != null) {
                        contentList.clear()
                        contentList.addAll(list)
                    }
                    position = it.getInt("current_position", 0)
                    // A missing page_num defaults to 1, so the next request is for page 2.
                    pageNum = it.getInt("page_num", 1) + 1
                    userId = it.getLong("user_id", 0)
                }
                "personal_recommend" -> {
                    val list = it.getParcelableArrayList<ContentBean>("content_list")
                    if (list != null) {
                        contentList.clear()
                        contentList.addAll(list)
                    }
                    position = it.getInt("current_position", 0)
                    pageNum = it.getInt("page_num", 1) + 1
                }
            }
        }
    }

    companion object Launcher {

        fun startUserMedia(context: Context?, userBundle: Bundle) {
            // A null context returns before the intent is built, so nothing is started.
            val intent = Intent(context ?: return, ShowMediaActivity::class.java)
            intent.putExtra("user", userBundle)
            context?.startActivity(intent)
        }

        fun startPersonalRecommend(context: Context?, recommendBundle: Bundle) {
            val intent = Intent(context ?: return, ShowMediaActivity::class.java)
            intent.putExtra("personal_recommend", recommendBundle)
            context?.startActivity(intent)
        }

    }
}
