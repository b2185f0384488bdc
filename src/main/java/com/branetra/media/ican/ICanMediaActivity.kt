/*
 * Full-screen pager that shows a list of content items handed over in an Intent bundle and keeps
 * fetching further pages as the user swipes. A companion start method stores the bundle under one
 * of six keys, and initViews reads whichever key is present, fills the shared contents list, wires
 * the ViewPager2 adapter and page callback, then collects the view model's content flow to replace
 * the current item and reset the player. Paging is gated by canLoadMore, which is cleared when a
 * request goes out and set again in onContentsLoaded only when a non-empty page arrives.
 */
package com.branetra.media.ican

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.viewpager2.widget.ViewPager2
import utils.InflaterUtils
import utils.UserSession
import com.branetra.login.LoginActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import kotlinx.coroutines.flow.filterNotNull
import listener.ContentListener
import loader.ContentLoader
import contentmenu.ContentMenuDialog

class ICanMediaActivity : MediaActivity(), ContentListener {

    companion object {
        /**
         * Each start method returns without starting anything when context is null; the extra key
         * chosen here decides how readIntentBundle parses the bundle and which loader call paging
         * makes.
         */
        fun startNear(context: Context?, nearBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("near", nearBundle)
            context?.startActivity(intent)
        }

        fun startNewest(context: Context?, newestBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("newest", newestBundle)
            context?.startActivity(intent)
        }

        fun startSearch(context: Context?, searchBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("search", searchBundle)
            context?.startActivity(intent)
        }

        fun startRecommend(context: Context?, recommendBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("personal_recommend", recommendBundle)
            context?.startActivity(intent)
        }

        fun startUser(context: Context?, userBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("user", userBundle)
            context?.startActivity(intent)
        }

        fun startChannel(context: Context?, channelBundle: Bundle) {
            val intent = Intent(context ?: return, ICanMediaActivity::class.java)
            intent.putExtra("channel", channelBundle)
            context?.startActivity(intent)
        }
    }

    /**
     * Set by readIntentBundle to the key whose bundle was found, and read in onPageSelected to
     * pick the paging request.
     */
    private lateinit var intentKey: String
    private var userId: Long = 0
    private var channelId: Long = 0
    private var listLoader: ContentLoader? = null
    private var currentIndex: Int = 0
    /**
     * Next page to request; onContentsLoaded increments it after each non-empty page.
     */
    private var pageNumber: Int = 1
    /**
     * Not reassigned here, so loadContents always receives true for the near, newest and search
     * keys.
     */
    private var isImageContent: Boolean = true
    private val contents = ArrayList<ContentBean>()
    private val adapter by lazy {
        ICanPlayerAdapter(quizViewModel, this)
    }
    private var canLoadMore = true

    /**
     * Clearing first means a later bundle replaces the list instead of appending to it, and the
     * more button is made visible only when the new list has items.
     */
    private fun replaceContentList(list: ArrayList<ContentBean>) {
        contents.clear()
        contents.addAll(list)
        if (contents.isNotEmpty()) InflaterUtils.visible(binding.imageMore)
    }

    private fun readIntentBundle(key: String) {
        intent.getBundleExtra(key)?.let { bundle ->
            intentKey = key
            // For near, newest, search, recommend and user the next page is page_num plus one
            // (absent gives 2, page_num 3 gives 4), while channel keeps page_num itself, so
            // page_num 3 requests page 3 next.
            when (key) {
                "near", "newest", "search", "personal_recommend" -> {
                    bundle.getParcelableArrayList<ContentBean>("content_list")?.let { replaceContentList(it) }
                    currentIndex = bundle.getInt("current_position")
                    pageNumber = bundle.getInt("page_num", 1) + 1
                }
                "user" -> {
                    bundle.getParcelableArrayList<ContentBean>("content_list")?.let { replaceContentList(it) }
                    currentIndex = bundle.getInt("current_position")
                    pageNumber = bundle.getInt("page_num", 1) + 1
                    userId = bundle.getLong("user_id")
                }
                "channel" -> {
                    bundle.getParcelableArrayList<ContentBean>("content_list")?.let { replaceContentList(it) }
                    currentIndex = bundle.getInt("current_position")
                    pageNumber = bundle.getInt("page_num", 1)
                    channelId = bundle.getLong("channelId")
                }
            }
        }
    }

    private fun onMoreClicked(view: View) {
        if (UserSession.currentUser() == null) {
            LoginActivity.start(this)
            return
        }
        // currentIndex follows the page callback, so the menu opens for the item on screen.
        ContentMenuDialog(this, contents[currentIndex]).show()
    }

    override fun initViews() {
        super.initViews()
        listLoader = ContentLoader(this)
        // Each call acts only if its bundle exists; if several were present, the last one read
        // sets intentKey and the list.
        readIntentBundle("near")
        readIntentBundle("newest")
        readIntentBundle("search")
        readIntentBundle("personal_recommend")
        readIntentBundle("user")
        readIntentBundle("channel")
        binding.viewPager.adapter = adapter
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (currentIndex != position) {
                    currentIndex = position
                }
                val size = contents.size
                // The size check keeps an out-of-range position from indexing contents before a
                // page arrives.
                if (size > currentIndex) {
                    val contentBean = contents[currentIndex]
                    quizViewModel.refreshContent(contentBean)
                }
                // Load the next page once the user gets close to the end of the list
                if (size > 1 && position > contents.size - 5 && canLoadMore) {
                    // Clearing the flag before the request stops later page changes from sending
                    // the same request again; an empty result leaves it false, which ends paging.
                    canLoadMore = false
                    when (intentKey) {
                        "channel" -> listLoader?.loadChannelContents(channelId, pageNumber)
                        "user" -> listLoader?.loadUserContents(userId, pageNumber)
                        "personal_recommend" -> listLoader?.loadRecommendContents(2)
                        else -> listLoader?.loadContents(isImageContent, pageNumber)
                    }
                }
            }
        })
        setPlayer(null)
        // The adapter gets the list before setCurrentItem so the target position exists; passing
        // false jumps there without scrolling.
        adapter.setContents(contents)
        binding.viewPager.setCurrentItem(currentIndex, false)
        lifecycleScope.launch {
            quizViewModel.contentFlow().filterNotNull().collect { contentBean ->
                contents[currentIndex] = contentBean
                resetPlayer(contentBean.fileType == 0)
                adapter.updateContent(contentBean, currentIndex, player)
            }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        binding.imageMore.setOnClickListener { onMoreClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes each time the screen returns to the foreground; a null player is
        // skipped.
        player?.setPlayWhenReady(true)
    }

    /**
     * Only a non-empty result re-enables paging, appends, advances the page and refreshes the
     * adapter.
     */
    override fun onContentsLoaded(list: List<ContentBean>) {
        if (list.isNotEmpty()) {
            canLoadMore = true
            contents.addAll(list)
            pageNumber++
            adapter.setContents(contents)
        }
    }

    override fun onFirstFrame() {

    }

    override fun onPlayerError() {

    }
}
