/*
 * Robolectric tests of a channel's content list and of the show-channel screen. Channels are
 * created through the backend API as the logged-in user. Contents are put straight into the stub
 * server's store, tagged with a channel id and a topic. Each screen is opened with the intent its
 * caller would send.
 */
package com.branetra.channel

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.branetra.main.home.ChannelBean
import com.branetra.main.home.TopicBean
import com.branetra.media.Views
import com.branetra.media.show.ShowMediaAndInfoActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.branetra.search.show.channel.ShowChannelActivity
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A channel's contents (from I can / I need's channel row) and a show channel's topics and contents. */
@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /** A new channel (classification) of the logged-in user's naming, with its id. */
    private fun channel(name: String) = ChannelBean(id = (backend("POST", "/classify", mapOf("name" to name)) as JSONObject).getString("id").toLong(), name = name)

    private fun post(me: String, channel: ChannelBean, details: String, topic: String = "1") {
        // Each post is a type 3 content with one image, one topic (default "1") and the channel's
        // id as its only classification.
        TestServers.start().store().addContent(me, JSON.parseObject("{\"type\":\"3\",\"fileType\":\"2\",\"details\":\"$details\",\"topics\":[\"$topic\"]," +
            "\"set\":{\"classifys\":[\"${channel.id}\"]},\"images\":[{\"url\":\"a.png\"}]}"))
    }

    /**
     * Calls the screen's own start helper from a bare activity and replays the captured intent, so
     * the extras are exactly those that start writes.
     */
    private fun list(channels: List<ChannelBean>, selected: ChannelBean): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelContentListActivity.start(caller, channels, selected)
        val intent = org.robolectric.Shadows.shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(ChannelContentListActivity::class.java, intent).setup().get()
    }

    @Test
    fun channelContentsFollowTheChosenChannel() {
        val me = TestServers.logIn("13500004411")
        val repair = channel("修理4411")
        val moving = channel("搬家4411")
        post(me, repair, "修空调4411")
        post(me, moving, "搬钢琴4411")
        val screen = list(listOf(repair, moving), repair)
        // Both conditions sit in one wait: the old channel's content must disappear as the new
        // channel's content arrives.
        waitFor { "修空调4411" in texts(screen) }
        tap(screen, "搬家4411")
        waitFor { "搬钢琴4411" in texts(screen) && "修空调4411" !in texts(screen) }
    }

    @Test
    fun anEmptyChannelSaysSo() {
        TestServers.logIn("13500004412")
        val empty = channel("空频道4412")
        val screen = list(listOf(empty), empty)
        waitFor { "暂无内容" in texts(screen) }
    }

    /** The channel's id is no content the list counts from, even where a content has that id. */
    @Test
    fun aChannelHoldingTheContentOfItsOwnIdListsAll() {
        val me = TestServers.logIn("13500004414")
        // Not created on the server; the fixed id 2 makes it collide with the stored content whose
        // key is "2".
        val travel = ChannelBean(id = 2, name = "旅行")
        post(me, travel, "旅途前4414")
        post(me, travel, "旅途4414")
        val store = TestServers.start().store()
        // Expects a content with key "2" to exist already; its set is saved so it can be put back.
        val same = synchronized(store) { store.contents["2"]!! }
        val set = same.getJSONObject("set")
        // Points that content's own classification at channel 2, so it is listed under the channel
        // whose id equals its own.
        synchronized(store) { same.put("set", JSON.parseObject("{\"classifys\":[\"2\"]}")) }
        try {
            val screen = list(listOf(travel), travel)
            waitFor { "旅途4414" in texts(screen) }
        } finally {
            synchronized(store) { same.put("set", set) }
        }
    }

    @Test
    fun showChannelListsItsTopicsAndContents() {
        val me = TestServers.logIn("13500004413")
        val photo = channel("摄影4413")
        post(me, photo, "拍日落4413", topic = "2")
        post(me, photo, "拍星空4413", topic = "2")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowChannelActivity::class.java).putExtra("channel_bean", photo)
        val screen = Robolectric.buildActivity(ShowChannelActivity::class.java, intent).setup().get()
        // Two posts with topic 2 count as one topic, which is shown by its name.
        waitFor { "#技能" in texts(screen) && "1个话题" in texts(screen) }
        tap(screen, "#技能")
        // The topic tap starts a screen whose TopicBean carries id 2.
        assertEquals(2L, shadowOf(screen).nextStartedActivity.getParcelableExtra<TopicBean>("topic_bean")!!.id)
        tap(screen, "频道内容")
        waitFor { "拍日落4413" in texts(screen) && "拍星空4413" in texts(screen) }
        tap(screen, "拍星空4413")
        // The player is built from the intent the tap started, and its view texts must include the
        // tapped content.
        val player = Robolectric.buildActivity(ShowMediaAndInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitFor { "拍星空4413" in Views.texts(player) }
    }
}
