/*
 * A pager plays a list of ContentBean items passed in an Intent bundle and loads more pages as the
 * user nears the end. A launcher stores the bundle under a key, and initViews reads whichever key
 * is present to fill contentList, the page counter and the ids. It then wires the PlayerAdapter
 * and jumps to the starting position. Each page selection sends the current item to quizViewModel
 * and may start a ContentLoader request chosen by intentKey; results come back through
 * appendContents. Updates from quizViewModel replace the item at currentPosition and rebind the
 * player.
 */
package com.branetra.media.ineed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import utils.UserSession
import utils.showToast
import utils.visible
import com.branetra.chat.call.im.ui.SmsActivity
import com.branetra.login.LoginActivity
import com.branetra.map.ContentBean
import com.branetra.media.MediaActivity
import listener.ContentListener
import kotlinx.coroutines.flow.filterNotNull
import contentoptions.ContentOptionsDialog
import player.PlayerAdapter
import contentmenu.ContentMenuDialog
import loader.ContentLoader

class INeedMediaActivity : MediaActivity(),ContentListener {

    companion object {
        fun launchUser(context: Context?, userBundle: Bundle) {
            // When context is null the elvis returns before anything is built, so nothing is
            // launched and the later safe call always has a context; each launcher differs only in
            // the extra key, which later decides paging and loading.
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("user", userBundle)
            context?.startActivity(intent)
        }
        fun launchSearch(context: Context?, searchBundle: Bundle) {
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("search", searchBundle)
            context?.startActivity(intent)
        }

        fun launchNewest(context: Context?, newestBundle: Bundle) {
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("newest", newestBundle)
            context?.startActivity(intent)
        }

        fun launchNear(context: Context?, nearBundle: Bundle) {
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("near", nearBundle)
            context?.startActivity(intent)
        }

        fun launchChannel(context: Context?, channelBundle: Bundle) {
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("channel", channelBundle)
            context?.startActivity(intent)
        }

        fun launchRecommend(context: Context?, recommendBundle: Bundle) {
            val intent = Intent(context ?: return, INeedMediaActivity::class.java)
            intent.putExtra("personal_recommend", recommendBundle)
            context?.startActivity(intent)
        }
    }

    /**
     * Shared by the adapter, the page callback and the update collector: replaced wholesale from
     * the bundle, then only appended to by appendContents.
     */
    private val contentList = ArrayList<ContentBean>()

    private var currentPosition: Int = 0

    /**
     * Holds the next page to request; most keys receive the last loaded page and add one, so
     * page_num 2 becomes 3.
     */
    private var pageNum = 1

    private var channelId = 0L
    private var userId = 0L

    /**
     * Assigned only inside readIntentBundle, so it is set only when the intent carries one of the
     * six keys read in initViews.
     */
    lateinit var intentKey:String

    private var contentLoader: ContentLoader?=null
    private lateinit var playerAdapter: PlayerAdapter
    /**
     * Cleared when a load request goes out and set again only by a non-empty appendContents, so
     * one request runs at a time and an empty result stops further loading.
     */
    private var hasMore=true

    /**
     * Shows imageMore for a non-empty list but never hides it again.
     */
    private fun updateContentList(list:ArrayList<ContentBean>) {
        contentList.clear()
        contentList.addAll(list)
        if (contentList.isNotEmpty()){
            binding.imageMore.visible()
        }
    }

    /**
     * Does nothing when the key is absent; because initViews reads six keys in order, a later key
     * present in the same intent overwrites values set by an earlier one.
     */
    private fun readIntentBundle(key: String) {
        intent.getBundleExtra(key)?.apply {
            intentKey=key
            when (intentKey) {
                "user" -> {
                    getParcelableArrayList<ContentBean>("content_list")?.let { updateContentList(it) }
                    currentPosition = getInt("current_position", 0)
                    pageNum =getInt("page_num",1)+1
                    userId = getLong("user_id", 0L)
                }
                "channel" -> {
                    getParcelableArrayList<ContentBean>("content_list")?.let { updateContentList(it) }
                    currentPosition = getInt("current_position", 0)
                    // Unlike the other keys, channel uses page_num as given, so page_num 2
                    // requests page 2 next.
                    pageNum =getInt("page_num",1)
                    channelId = getLong("channelId", 0L)
                }
                "personal_recommend"->{
                    getParcelableArrayList<ContentBean>("content_list")?.let { updateContentList(it) }
                    currentPosition = getInt("current_position", 0)
                    pageNum =getInt("page_num",1)+1
                }
                else -> {
                    getParcelableArrayList<ContentBean>("content_list")?.let { updateContentList(it) }
                    currentPosition = getInt("current_position", 0)
                    pageNum = getInt("page_num",1)+1
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()
        contentLoader= ContentLoader(this)
        readIntentBundle("near")
        readIntentBundle("newest")
        readIntentBundle("search")
        readIntentBundle("personal_recommend")
        readIntentBundle("user")
        readIntentBundle("channel")

        //注意：先设置adapter，再设置position
        binding.pagePlayer.adapter = PlayerAdapter(quizViewModel).also { playerAdapter=it }
        // Keeps one neighbouring page on each side built.
        binding.pagePlayer.offscreenPageLimit=1
        binding.pagePlayer.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (currentPosition != position)
                    currentPosition = position
                val size = contentList.size
                // Skips the view model update when the pager reports a position past the end of
                // contentList.
                if(size>currentPosition) {
                    val content=contentList[currentPosition]
                    quizViewModel.setCurrentContent(content)
                }

                //在结尾时载入更多的内容
                if (size>1&&position>contentList.size-5&&hasMore) {
                    hasMore=false
                    when(intentKey){
                        "user"->{
                            contentLoader?.loadUserContents(userId,pageNum)
                        }
                        "channel"->{
                            contentLoader?.loadChannelContents(channelId,pageNum)
                        }
                        "personal_recommend"->{
                            // Recommendations are requested with a fixed 3 and no page number, so
                            // pageNum does not affect this key.
                            contentLoader?.loadRecommend(3)
                        }
                        else->{
                            contentLoader?.loadContents(intentKey,pageNum)
                        }
                    }
                }
            }
        })

        setPlayer(null)

        //注意：如果要用position>0,那必须先set再setCurrentItem
        playerAdapter.setContents(contentList)
        binding.pagePlayer.setCurrentItem(currentPosition, false)

        // Collects only while the activity is started; each non-null update overwrites the item at
        // the current position before the player is reset and rebound to it.
        lifecycleScope.launchWhenStarted {
            quizViewModel.contentUpdates().filterNotNull().collect {
                contentList[currentPosition] = it
                // The flag passed to resetPlayer is true only for items whose fileType is 0.
                resetPlayer(it.fileType==0)
                playerAdapter.bindPlayer(it, currentPosition,player)
            }
        }
    }

    override fun onLoadStart() {
    }

    override fun onLoadFinish() {
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // Dispatches on the action code: 6 opens a chat with the item's owner, 1 opens the options
        // dialog, 5 opens the menu, and any other code is ignored.
        playerAdapter.setOnItemActionListener { position, contentBean, type ->
            when (type.toInt()) {
                6 -> {
                    val user=contentBean.user
                    if(user!=null) {
                        val currentUser=UserSession.userInfo()
                        // A missing session sends the user to login; when the owner is the current
                        // user only a toast is shown instead of a chat.
                        if (currentUser==null){
                            LoginActivity.start(this@INeedMediaActivity)
                        }
                        else {
                            if (currentUser.id != user.id) SmsActivity.startChat(this@INeedMediaActivity, user)
                            else showToast("该内容属于您自己")
                        }
                    }
                }
                1 -> {
                    val contentId = contentBean.id
                    val contentOwnerId = contentBean.user?.id ?: 0L
                    // The options dialog gets 0 when commentNum is null and 0 as owner id when the
                    // item has no user.
                    ContentOptionsDialog(contentId, contentOwnerId,contentBean.commentNum?:0,contentBean.fileType) {
                        //用返回的评论数替换原来的
                        if (contentBean.commentNum==null||it!=contentBean.commentNum){
                            contentBean.commentNum=it
                            playerAdapter.refreshItem(contentBean,position)
                        }
                    }.show(supportFragmentManager, "dialog")
                }
                5 -> {
                    if(UserSession.userInfo()==null)
                        LoginActivity.start(this@INeedMediaActivity)
                    else
                        ContentMenuDialog(this, contentBean).show()
                }
            }
        }
    }

    /**
     * Non-empty results re-enable loading, advance pageNum by one and push the whole list to the
     * adapter; an empty list leaves hasMore false, so no further page is requested.
     */
    override fun appendContents(list: List<ContentBean>) {
        if (list.isNotEmpty()){
            hasMore=true
            contentList.addAll(list)
            pageNum++
            playerAdapter.setContents(contentList)
        }
    }
}
