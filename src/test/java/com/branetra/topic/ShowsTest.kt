/*
 * Tests ShowTopicActivity and NewestShowActivity against the test backend. topic creates a topic
 * through POST /topic and wraps its id and name in a TopicBean. post stores an image post for that
 * topic directly in the store, optionally inside a collection. open starts ShowTopicActivity from
 * a bare caller and builds it from the Intent that start wrote. The checks follow the Intents the
 * screens start: the player with the topic or the newest list in a Bundle, type search, all
 * collections with the topic id, and the guide video URL.
 */
package com.branetra.topic

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.backend
import com.branetra.main.home.TopicBean
import com.branetra.main.home.show.NewestShowActivity
import com.branetra.main.home.show.collection.ShowCollectionActivity
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.branetra.media.show.ShowMediaAndInfoActivity
import com.branetra.search.type.TypeSearchActivity
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A topic's page and its collections, and the newest shows. */
@RunWith(RobolectricTestRunner::class)
class ShowsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * The backend returns the new topic as a JSON object whose id is read as a string and
     * converted to a Long.
     */
    private fun topic(name: String) = TopicBean(id = (backend("POST", "/topic", mapOf("name" to name)) as org.json.JSONObject).getString("id").toLong(), name = name)

    /**
     * The details, topic id and musterId are spliced into the JSON text unescaped, so they must
     * hold no quotes; musterId is written only when given.
     */
    private fun post(me: String, topic: TopicBean, details: String, musterId: String? = null) {
        TestServers.start().store().addContent(me, JSON.parseObject("{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"$details\",\"topics\":[\"${topic.id}\"]," +
            (if (musterId != null) "\"musterId\":\"$musterId\"," else "") + "\"images\":[{\"url\":\"a.png\"}]}"))
    }

    private fun open(topic: TopicBean): Pair<Activity, Activity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowTopicActivity.start(caller, topic)
        return caller to Robolectric.buildActivity(ShowTopicActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun aTopicShowsItsPostsAndCollections() {
        val me = TestServers.logIn("13500004441")
        val topic = topic("徒步4441")
        val store = TestServers.start().store()
        // The collection is added to the store's musters under its monitor, with a fixed id that
        // the first post references.
        synchronized(store) {
            store.musters.add(JSONObject(true).fluentPut("id", "9004441").fluentPut("userId", me).fluentPut("title", "山路合集4441")
                .fluentPut("price", "0").fluentPut("type", "1").fluentPut("createTime", "2026-01-01 00:00:00").fluentPut("sort", ArrayList<String>()))
        }
        post(me, topic, "穿越4441", "9004441")
        post(me, topic, "露营4441")
        val (_, screen) = open(topic)
        waitFor { listOf("徒步4441", "穿越4441", "露营4441", "山路合集4441").all { it in texts(screen) } }
        // Position 0 is clicked directly; the started Intent must open the player with this
        // topic's id inside its topic Bundle.
        screen.findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(ShowMediaAndInfoActivity::class.java.name, player.component!!.className)
        assertEquals(topic.id, player.getBundleExtra("topic")!!.getLong("topic_id"))
        // Each tap's Intent is read right away, since nextStartedActivity hands every Intent out
        // only once.
        tap(screen, "搜索")
        assertEquals(TypeSearchActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        tap(screen, "所有合集")
        val all = shadowOf(screen).nextStartedActivity
        assertEquals(ShowCollectionActivity::class.java.name, all.component!!.className)
        assertEquals(topic.id, all.getLongExtra("topicId", 0))
    }

    @Test
    fun aTopicWithoutPostsOrCollections() {
        TestServers.logIn("13500004442")
        val topic = topic("冷门4442")
        val (_, screen) = open(topic)
        waitFor { "冷门4442" in texts(screen) }
        // A topic with no posts and no collections leaves the frameHot section hidden.
        assertFalse(screen.findViewById<android.view.View>(R.id.frameHot).isShown)
    }

    @Test
    fun theNewestShowsOpenInThePlayer() {
        val me = TestServers.logIn("13500004443")
        post(me, topic("街拍4443"), "最新一条4443")
        val screen = Robolectric.buildActivity(NewestShowActivity::class.java).setup().get()
        // The expected count for topic 1, shown as #日常, is fetched from GET /topic/1 at each
        // check, so it matches whatever the backend holds.
        waitFor { "最新一条4443" in texts(screen) && "#日常\n${(backend("GET", "/topic/1") as org.json.JSONObject).getInt("contentNum")}条内容" in texts(screen) }
        screen.findViewById<RecyclerView>(R.id.show).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(ShowMediaAndInfoActivity::class.java.name, player.component!!.className)
        // The newest list is passed inside the newest Bundle, with the post just made first.
        assertEquals("最新一条4443", player.getBundleExtra("newest")!!.getParcelableArrayList<com.branetra.map.ContentBean>("content_list")!![0].details)
    }

    @Test
    fun theNewestShowsGuideIconPlaysTheGuideVideo() {
        // This test logs no one in.
        val screen = Robolectric.buildActivity(NewestShowActivity::class.java).setup().get()
        waitFor { "玩法" in texts(screen) }
        tap(screen, "玩法")
        val video = shadowOf(screen).nextStartedActivity.getStringExtra("video")!!
        // The guide URL is the tower.main_url system property followed by vod/guide.mp4.
        assertEquals(System.getProperty("tower.main_url") + "vod/guide.mp4", video)
        // The bytes fetched from that URL must equal the guide.mp4 resource next to the
        // TestServers class.
        assertEquals(TestServers.start().javaClass.getResource("guide.mp4")!!.readBytes().toList(), java.net.URL(video).readBytes().toList())
    }
}
