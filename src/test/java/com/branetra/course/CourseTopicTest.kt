/*
 * Tests the topic screen, where topicList pages through a topic's courses five at a time with 换一换
 * and musterList shows them all in a grid. Topics are made through the backend and courses through
 * ShopSeed, each linked to the topic by a content added straight to the store. Screens are opened
 * through CourseTopicActivity.start so they get the extras it writes. The second test covers an
 * empty topic, a load that fails offline, and topic id 0, and in each case topicList gets no
 * adapter.
 */
package com.branetra.course

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.pass
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.ShopSeed
import com.branetra.backend
import com.branetra.course.content.CourseContentActivity
import com.branetra.course.topic.CourseTopicActivity
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.branetra.offline
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A course topic: its courses five at a time ("换一换") above the grid of them all. */
@RunWith(RobolectricTestRunner::class)
class CourseTopicTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * The backend returns the new topic's id as a string, which is turned into a Long.
     */
    private fun topic(name: String) = (backend("POST", "/topic", mapOf("name" to name)) as org.json.JSONObject).getString("id").toLong()

    /** A course of seller with one lesson in topic: its id. */
    private fun course(seller: String, title: String, topic: Long): String = ShopSeed.course(seller, title, 0).also {
        // The content names the course in musterId and the topic in topics; this link is what puts
        // the course in the topic.
        TestServers.start().store().addContent(seller, JSON.parseObject(
            "{\"type\":\"2\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}],\"details\":\"$title\",\"musterId\":\"$it\",\"topics\":[\"$topic\"]}"))
    }

    /**
     * The caller only records the intent; the topic screen is then built from that intent.
     */
    private fun open(id: Long, name: String): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseTopicActivity.start(caller, id, name)
        return Robolectric.buildActivity(CourseTopicActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun list(a: Activity, id: Int): RecyclerView = a.findViewById(id)

    /**
     * A list with no adapter counts as 0.
     */
    private fun count(a: Activity, id: Int) = list(a, id).adapter?.itemCount ?: 0

    @Test
    fun theTopicsCoursesAreShownFiveAtATimeAndOpenACourse() {
        val seller = TestServers.logIn("13400000111")
        val topic = topic("烘焙0111")
        val ids = (1..7).map { course(seller, "Cake$it 0111", topic) }
        val screen = open(topic, "烘焙0111")
        // Seven courses give a page of 5 and a grid of 7.
        waitFor { count(screen, R.id.topicList) == 5 && count(screen, R.id.musterList) == 7 }
        assertEquals("烘焙0111", texts(screen).first { it.startsWith("烘焙") })
        tap(screen, "换一换")
        // 换一换 moves to the last 2 courses (7 = 5 + 2), and the next tap goes back to a full page
        // of 5.
        waitFor { count(screen, R.id.topicList) == 2 }
        tap(screen, "换一换")
        waitFor { count(screen, R.id.topicList) == 5 }

        texts(screen)
        // The grid's first item is the first course made, and tapping it starts the course page
        // with that id as a Long.
        list(screen, R.id.musterList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CourseContentActivity::class.java.name, started.component!!.className)
        assertEquals(ids[0].toLong(), started.getLongExtra("course_collect_id", 0))
    }

    @Test
    fun anEmptyTopicAFailedLoadAndNoTopic() {
        TestServers.logIn("13400000112")
        val topic = topic("冷门0112")
        val empty = open(topic, "冷门0112")
        // Nothing shows up on an empty topic, so the test waits a fixed 1.5 s instead of waiting
        // for a condition.
        pass(1500)
        assertEquals(0, count(empty, R.id.musterList))
        assertNull(list(empty, R.id.topicList).adapter)

        course(TestServers.logIn("13400000113"), "Bread 0113", topic)
        // The topic now has a course, but the load runs offline, so both lists stay empty.
        val failed = offline { open(topic, "冷门0112").also { pass(1500) } }
        assertEquals(0, count(failed, R.id.musterList))
        assertNull(list(failed, R.id.topicList).adapter)

        // Topic id 0 with an empty name also leaves topicList with no adapter.
        val none = open(0, "")
        pass(1500)
        assertNull(list(none, R.id.topicList).adapter)
    }
}
