/*
 * Runs the show players against the test servers: ShowSingleMediaActivity for one post and
 * ShowMediaActivity for a user's posts paged. Posts are written into the store, fetched back as
 * ContentBean through the API client and passed in the intent. singleScreen returns the
 * controller, so a test can recreate the activity and check that open comments or adverts survive.
 * Each effect is checked on screen and then in the backend or the store.
 */
package com.branetra.media.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.backend
import com.branetra.offline
import com.branetra.map.ContentBean
import com.branetra.media.ImagePreviewActivity
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.branetra.media.Views.type
import com.dalvanix.tower.TestServers
import network.ApiClient
import network.contentPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The show players: one post (ShowSingleMediaActivity) and an author's posts paged (ShowMediaActivity). */
@RunWith(RobolectricTestRunner::class)
class ShowMediaTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    private fun post(me: String, details: String): String = TestServers.start().store().addContent(me, JSON.parseObject(
        "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"$details\",\"images\":[{\"url\":\"a.png\"}]}")).getString("id")

    /**
     * pageSize defaults to 10, so a user with more posts gets only the first page back.
     */
    private fun mine(me: String, pageSize: Int = 10): List<ContentBean> =
        ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to me, "pageSize" to pageSize)).contents

    /**
     * Returns the ActivityController rather than the activity, so callers can call recreate on it.
     */
    private fun singleScreen(bean: ContentBean) = Robolectric.buildActivity(ShowSingleMediaActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ShowSingleMediaActivity::class.java).putExtra("content_bean", bean)).setup()

    private fun single(bean: ContentBean): Activity = singleScreen(bean).get()

    @Test
    fun aPostIsShownAndCommentedOn() {
        val me = TestServers.logIn("13500004421")
        val id = post(me, "晚霞4421")
        val controller = singleScreen(mine(me).first())
        val screen = controller.get()
        waitFor { "晚霞4421" in texts(screen) && "@用户4421" in texts(screen) }
        tap(screen, "评论 0")
        waitFor { "还没有评论，快来抢沙发" in texts(screen) }
        type(screen, "说点什么…", "真好看")
        tap(screen, "发送")
        waitFor { "1条评论" in texts(screen) && "用户4421：真好看" in texts(screen) && "评论 1" in texts(screen) }
        controller.recreate() // the open comments come back with the screen, as on a rotation
        waitFor { "1条评论" in texts(controller.get()) && "用户4421：真好看" in texts(controller.get()) }
        // The new comment must also be stored on the server under the post's id.
        val comments = (backend("GET", "/content/comment?id=$id") as org.json.JSONObject).getJSONArray("comments")
        assertEquals("真好看", comments.getJSONObject(0).getString("content"))
    }

    @Test
    fun aTapOnAPostsPictureOpensThePostsPictures() {
        val me = TestServers.logIn("13100000303")
        TestServers.start().store().addContent(me, JSON.parseObject(
            "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"两张图0303\",\"images\":[{\"url\":\"a.png\"},{\"url\":\"b.png\"}]}"))
        val screen = single(mine(me).first())
        waitFor { "两张图0303" in texts(screen) }
        // The post has two images, and the preview it opens is expected to page both of them.
        screen.findViewById<android.view.View>(R.id.imageContent).performClick()
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(2, preview.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
    }

    @Test
    fun aPostIsLikedThenDeletedFromItsMenu() {
        val me = TestServers.logIn("13500004422")
        val id = post(me, "早餐4422")
        val screen = single(mine(me).first())
        waitFor { "赞 0" in texts(screen) }
        tap(screen, "赞 0")
        waitFor { "已赞 1" in texts(screen) }
        // The like is checked on the server as well as in the "已赞 1" label.
        assertEquals(1, (backend("GET", "/content/$id") as org.json.JSONObject).getInt("likeNum"))
        tap(screen, "更多")
        tap(screen, "删除")
        waitFor { screen.isFinishing }
        // Deleting from the menu removes the post from the store and finishes the screen.
        assertFalse(TestServers.start().store().contents.containsKey(id))
    }

    @Test
    fun theAuthorsPostsArePagedOn() {
        val me = TestServers.logIn("13500004423")
        // Twelve posts, numbered 0 to 11, so that they are more than the page size of 10.
        repeat(12) { post(me, "第${it}条4423") }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowMediaActivity.startUserMedia(caller, Bundle().apply {
            // Only the first page of 10 is handed over, with page_num 1; the wait for 12 items
            // shows the screen loading the rest itself.
            putParcelableArrayList("content_list", ArrayList(mine(me)))
            putInt("current_position", 6)
            putInt("page_num", 1)
            putLong("user_id", me.toLong())
        })
        val screen = Robolectric.buildActivity(ShowMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(6, pager.currentItem)
        waitFor { pager.adapter!!.itemCount == 12 }
        // The list is newest first, so position 6 holds post 5: index 0 is post 11, and six steps
        // on is post 5.
        waitFor { "第5条4423" in texts(screen) }
    }

    @Test
    fun advertsAndCommentsThatFailToLoad() {
        val me = TestServers.logIn("13500004424")
        val id = post(me, "海边4424")
        val screen = single(mine(me).first())
        waitFor { "广告" in texts(screen) }
        tap(screen, "广告")
        waitFor { "暂无广告" in texts(screen) }
        // An advert with state "1" is put straight into the store, so a newly opened screen lists
        // it.
        TestServers.start().store().adverts.add(JSONObject(true).fluentPut("id", "1").fluentPut("contentId", id).fluentPut("aimId", "1")
            .fluentPut("userId", me).fluentPut("title", "冲浪课4424").fluentPut("price", "30").fluentPut("type", "1")
            .fluentPut("state", "1").fluentPut("createTime", "2026-01-01 00:00:00").fluentPut("updateTime", "2026-01-01 00:00:00"))
        // A second screen is opened because the first one already showed "暂无广告".
        val againScreen = singleScreen(mine(me).first())
        waitFor { "广告" in texts(againScreen.get()) }
        tap(againScreen.get(), "广告")
        // The stored price "30" is shown as "30.0" followed by the currency label.
        waitFor { "冲浪课4424  30.0塔币" in texts(againScreen.get()) }
        val again = againScreen.recreate().get() // the open adverts come back with the screen
        waitFor { "冲浪课4424  30.0塔币" in texts(again) }
        // The comments load runs while offline, so it shows the retry entry; the retry after
        // offline has ended succeeds.
        offline {
            tap(again, "评论 0")
            waitFor { "加载失败，点击重试" in texts(again) }
        }
        tap(again, "加载失败，点击重试")
        waitFor { "还没有评论，快来抢沙发" in texts(again) }
    }
}
