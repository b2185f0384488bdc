/*
 * Runs the course screens against test servers that are reset before each test and drained by
 * settle after it. Courses and lessons are seeded through ShopSeed, and each screen is driven by
 * clicking TextViews found by their text. List rows show the title, two spaces and the price, with
 * 免费 for a free course. The second test follows a course page from like to collect, cart and buy,
 * and checks each step both on screen and in the server store.
 */
package com.branetra.course

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.ShopSeed
import com.branetra.ShopSeed.textView
import com.branetra.course.channel.CourseChannelActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.order.details.OrderDetailsActivity
import com.dalvanix.tower.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Courses: the home and channel tabs, a channel, and a course's page (like, collect, cart, buy, reviews). */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    /**
     * Every lookup in these tests starts from the window's decor view.
     */
    private fun root(a: Activity) = a.window.decorView

    @Test
    fun theHomeListsCoursesAndTheChannelTabOpensAChannelsCourses() {
        val seller = TestServers.logIn("13500006201")
        // Only Piano basics gets a lesson, and that lesson puts it in the 音乐 channel; Knife skills
        // costs 0 and has no lesson, so no channel lists it.
        val piano = ShopSeed.course(seller, "Piano basics", 10)
        ShopSeed.lesson(seller, piano, "Scales", "音乐")
        ShopSeed.course(seller, "Knife skills", 0)
        TestServers.logIn("13500006202")
        val home = Robolectric.buildActivity(CourseActivity::class.java).setup().get()
        waitFor { textView(root(home), "Piano basics  10.0塔币") != null }
        textView(root(home), "Piano basics  10.0塔币")!!.performClick()
        // nextStarted gives the class name of the activity the tap started.
        assertEquals(CourseContentActivity::class.java.name, nextStarted())

        textView(root(home), "频道")!!.performClick()
        waitFor { textView(root(home), "音乐") != null }
        textView(root(home), "音乐")!!.performClick()
        val started = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        assertEquals(CourseChannelActivity::class.java.name, started.component!!.className)
        // The channel screen is built from the started intent, so it gets the extras that the tab
        // put there.
        val channel = Robolectric.buildActivity(CourseChannelActivity::class.java, started).setup().get()
        waitFor { "Piano basics  10.0塔币" in texts(channel) }
        // The free course shows as "Knife skills  免费" on the home screen but is missing here
        // because it is in no channel.
        assertTrue("Knife skills  免费" !in texts(channel))
        tap(channel, "Piano basics  10.0塔币")
        assertEquals(CourseContentActivity::class.java.name, nextStarted())
    }

    @Test
    fun aCourseIsLikedCollectedPutInTheCartAndBought() {
        val seller = TestServers.logIn("13500006203")
        val course = ShopSeed.course(seller, "Chess", 20)
        ShopSeed.lesson(seller, course, "Openings")
        // The seller likes the course before the buyer logs in, so the page starts with one like.
        com.branetra.backend("POST", "/muster/like", mapOf("id" to course))
        val me = TestServers.logIn("13500006204")
        // The course id goes in as a Long under course_collect_id.
        val page = Robolectric.buildActivity(CourseContentActivity::class.java,
            Intent().putExtra("course_collect_id", course.toLong())).setup().get()
        val price = page.findViewById<TextView>(R.id.tvPrice)
        // A price of 20 is shown as 20.0塔币, in the same form as the list rows.
        waitFor { price.text.toString() == "20.0塔币" }
        waitFor { textView(root(page), "1. Openings") != null }
        // the seller's like shows once the like status has loaded; a tap before that would race it
        waitFor { page.findViewById<TextView>(R.id.tvLike).text.toString() == "1" }

        page.findViewById<TextView>(R.id.tvLike).performClick()
        // The buyer's like raises the count from 1 to 2.
        waitFor { page.findViewById<TextView>(R.id.tvLike).text.toString() == "2" }
        page.findViewById<TextView>(R.id.tvCollect).performClick()
        waitFor { page.findViewById<TextView>(R.id.tvCollect).text.toString() == "已收藏" }
        page.findViewById<TextView>(R.id.tvAddCart).performClick()
        // The store is read inside synchronized on itself, as everywhere in these tests, because
        // it is filled outside the test thread.
        waitFor { synchronized(ShopSeed.store()) { ShopSeed.store().carts.any { it["userId"] == me && it["musterId"] == course } } }

        // Tapping the price buys the course: an order row appears first, and then the order
        // details screen is started.
        page.findViewById<android.view.View>(R.id.linearPrice).performClick()
        waitFor { synchronized(ShopSeed.store()) { ShopSeed.store().orders.any { it["userId"] == me } } }
        waitFor { org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(OrderDetailsActivity::class.java.name, nextStarted())
        // The new order's status is the string "0".
        assertEquals("0", synchronized(ShopSeed.store()) { ShopSeed.store().orders.first { it["userId"] == me }["orderStatus"] })
    }
}
