/*
 * Drives the notice screens in Robolectric against the test servers. Each test logs in as one user
 * to create content, then as other users to like, collect, comment, request friendship or reserve
 * through the backend, and finally as the first user again to open a screen. Because logIn
 * switches the acting user, the order of the logIn calls decides who does each action. Checks read
 * the shown texts, tap by text, and then compare the next started activity, the latest toast, or
 * backend and store state. Servers start once for the class, and TestServers.freshProcess runs
 * before every test.
 */
package com.branetra.notify

import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.backend
import com.branetra.main.tower.im.at.CommentAndAtActivity
import com.branetra.main.tower.im.like.LikeAndCollectActivity
import com.branetra.media.ineed.INeedSingleMediaActivity
import com.branetra.media.show.ShowSingleMediaActivity
import com.branetra.offline
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Kotlin notice screens: likes and collects, comments and @, friend requests, system notices. */
@RunWith(RobolectricTestRunner::class)
class NotifyTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * Adds content owned by `me` straight into the test store, without going through the HTTP
     * backend, and returns its id. With the default type 1, a like notice opens
     * ShowSingleMediaActivity; the type 4 post in the notices test opens INeedSingleMediaActivity
     * instead.
     */
    private fun post(me: String, details: String, type: Int = 1): String = TestServers.start().store().addContent(me, JSON.parseObject(
        "{\"type\":\"$type\",\"fileType\":\"2\",\"details\":\"$details\",\"images\":[{\"url\":\"a.png\"}]}")).getString("id")

    @Test
    fun likesAndCollectsAreListedAndOpenTheContent() {
        val me = TestServers.logIn("13400000701")
        val content = post(me, "晚霞0701")
        TestServers.logIn("13400000702")
        // The second user both likes and collects the first user's content, so the owner gets two
        // notices.
        backend("POST", "/content/like", mapOf("id" to content))
        backend("POST", "/content/collect", mapOf("id" to content))
        TestServers.logIn("13400000701")
        val screen = Robolectric.buildActivity(LikeAndCollectActivity::class.java).setup().get()
        // The liker appears by nickname, which ends with the last four digits of the number the
        // liker logged in with.
        waitShown(screen) { "收藏了你的内容" in texts(screen) }
        assertTrue(texts(screen).containsAll(listOf("用户0702", "赞了你的内容")))
        tap(screen, "赞了你的内容")
        assertEquals(ShowSingleMediaActivity::class.java.name, nextStarted())
        // Opening the list clears the unread counts, so praise plus collect must add up to 0
        // afterwards.
        val unread = backend("GET", "/circle/newsNum") as JSONObject
        assertEquals(0, unread.getInt("praise") + unread.getInt("collect"))
    }

    @Test
    fun aLikeOfADeletedContentSaysSo() {
        val me = TestServers.logIn("13400000703")
        val content = post(me, "删掉0703")
        TestServers.logIn("13400000704")
        backend("POST", "/content/like", mapOf("id" to content))
        TestServers.logIn("13400000703")
        // The content is deleted after the like, so the notice remains but its target is gone.
        backend("DELETE", "/content/$content")
        val screen = Robolectric.buildActivity(LikeAndCollectActivity::class.java).setup().get()
        waitShown(screen) { "赞了你的内容" in texts(screen) }
        tap(screen, "赞了你的内容")
        // Tapping such a notice only shows the deleted-content toast, so nextStarted is null.
        assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun commentsRepliesAndMentionsAreListedAndOpenTheContent() {
        val me = TestServers.logIn("13400000705")
        val content = post(me, "山顶0705")
        // The owner's own comment id is kept so that the second user can reply to it through
        // /comment.
        val mine = (backend("POST", "/content/comment", mapOf("id" to content, "content" to "我的评论0705")) as JSONObject).getString("id")
        TestServers.logIn("13400000706")
        // The reminds[] value names the owner, which adds an @ notice alongside the comment
        // notice.
        backend("POST", "/content/comment", mapOf("id" to content, "content" to "好看0706", "reminds[]" to "$me,"))
        backend("POST", "/comment", mapOf("id" to mine, "content" to "回复0706"))
        TestServers.logIn("13400000705")
        val screen = Robolectric.buildActivity(CommentAndAtActivity::class.java).setup().get()
        waitShown(screen) { "回复了你的评论" in texts(screen) }
        assertTrue(texts(screen).containsAll(listOf("评论了你的内容", "@了你", "好看0706", "回复0706")))
        // With three notices loaded, the empty-page text must not appear.
        assertTrue("暂无数据" !in texts(screen))
        // a reply points at my comment: its content is loaded, then opened
        tap(screen, "回复了你的评论")
        // The start only happens once the content has been fetched, so the test polls Robolectric
        // for a started activity before reading it.
        waitShown(screen) { org.robolectric.Shadows.shadowOf(screen.application).peekNextStartedActivity() != null }
        assertEquals(ShowSingleMediaActivity::class.java.name, nextStarted())
    }

    @Test
    fun noCommentsOrNoNetworkShowTheEmptyPage() {
        TestServers.logIn("13400000707")
        val screen = Robolectric.buildActivity(CommentAndAtActivity::class.java).setup().get()
        // A user with no comments sees the empty page. The same text is expected when the screen
        // is built inside offline, so a failed load looks like an empty list.
        waitShown(screen) { "暂无数据" in texts(screen) }
        offline {
            val failed = Robolectric.buildActivity(CommentAndAtActivity::class.java).setup().get()
            waitShown(failed) { "暂无数据" in texts(failed) }
        }
    }

    @Test
    fun friendRequestsAreAcceptedOrRefused() {
        val me = TestServers.logIn("13400000708")
        TestServers.logIn("13400000709")
        // Two different users apply to the same user; the later one is kept as `newest`.
        backend("POST", "/friend/apply", mapOf("userId" to me))
        // the newest request is first in the list
        val newest = TestServers.logIn("13400000710")
        backend("POST", "/friend/apply", mapOf("userId" to me))
        TestServers.logIn("13400000708")
        val screen = Robolectric.buildActivity(FriendAcceptActivity::class.java).setup().get()
        waitShown(screen) { "用户0709" in texts(screen) && "用户0710" in texts(screen) }
        // offline nothing changes: the buttons stay until the backend has the answer
        offline {
            tap(screen, "同意")
            waitShown(screen) { ShadowToast.getTextOfLatestToast() == "网络异常，请稍后重试" }
        }
        // Two accept buttons still showing confirms that neither request changed during the
        // offline tap.
        assertEquals(2, texts(screen).count { it == "同意" })
        // The final friends check expects only `newest`, so this accept must land on the newest
        // request and the refuse that follows on the older one.
        tap(screen, "同意")
        waitShown(screen) { "已通过" in texts(screen) }
        tap(screen, "拒绝")
        waitShown(screen) { "已拒绝" in texts(screen) }
        val friends = backend("GET", "/circle/friends") as JSONArray
        assertEquals(listOf(newest), (0 until friends.length()).map { friends.getJSONObject(it).getString("id") })
    }

    @Test
    fun noticesAreListedAndOpenTheirContent() {
        val me = TestServers.logIn("13400000711")
        // Type 4 content, whose like notice shows as one line with the liker's nickname.
        val content = post(me, "落日0711", 4)
        TestServers.logIn("13400000712")
        backend("POST", "/content/like", mapOf("id" to content))
        TestServers.logIn("13400000711")
        val screen = Robolectric.buildActivity(NotifyMessageActivity::class.java).setup().get()
        waitShown(screen) { "用户0712赞了你" in texts(screen) }
        tap(screen, "用户0712赞了你")
        waitShown(screen) { org.robolectric.Shadows.shadowOf(screen.application).peekNextStartedActivity() != null }
        assertEquals(INeedSingleMediaActivity::class.java.name, nextStarted())
    }

    @Test
    fun aReservationNoticeOpensItsDetailWhereItIsCancelled() {
        val me = TestServers.logIn("13400000713")
        val content = post(me, "修车0713")
        TestServers.logIn("13400000714")
        // The second user reserves the owner's content; the reply is kept as a string so the
        // record can be found in the store later.
        val id = backend("POST", "/reserve", mapOf("contentId" to content, "connectPeople" to "Li", "connectPhone" to "13400000714",
            "specificLocation" to "北京市东城区 1 Road", "reservationDate" to "2027-01-01 上午 09:00-12:00")).toString()
        TestServers.logIn("13400000713")
        val screen = Robolectric.buildActivity(NotifyMessageActivity::class.java).setup().get()
        waitShown(screen) { "用户0714预约了你的服务" in texts(screen) }
        tap(screen, "用户0714预约了你的服务")
        // The notice opens a detail with a cancel button inside the same screen. After cancelling,
        // 完成 returns to the notice list.
        waitShown(screen) { "取消预约" in texts(screen) }
        tap(screen, "取消预约")
        waitShown(screen) { "预约已取消" in texts(screen) }
        tap(screen, "完成")
        waitShown(screen) { "用户0714预约了你的服务" in texts(screen) }
        // The stored reservation must end with state 2 after the cancel.
        assertEquals(2, TestServers.start().store().reserves.single { it["id"] == id }.getIntValue("state"))
    }
}
