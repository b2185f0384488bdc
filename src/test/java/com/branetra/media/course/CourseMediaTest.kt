/*
 * Runs the course players against the test servers: CourseMediaActivity paging a whole course,
 * opened from the catalog or with a collection id, and CourseSingleMediaActivity playing one
 * lesson first. Lessons are seeded through ShopSeed or written straight into the store as contents
 * tied to a course by musterId. Each screen is reached by calling a launch helper, or by clicking
 * in the catalog, and then rebuilding the intent that was started. Checks read the pager's item
 * count and position, the visible texts, and whether a PlayerView has a player attached.
 */
package com.branetra.media.course

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.pass
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.ShopSeed
import com.branetra.backend
import com.branetra.course.content.CourseContentActivity
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.branetra.media.Views.type
import com.branetra.offline
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.CodeLoginActivity
import network.ApiClient
import network.contentPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The course players: a course's lessons paged from the one tapped in its catalog, and one lesson ahead of the rest. */
@RunWith(RobolectricTestRunner::class)
class CourseMediaTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * A video content of type 2 that joins the course through musterId; its URL points at a
     * loopback address, so nothing real is streamed.
     */
    private fun video(seller: String, course: String, details: String) = TestServers.start().store().addContent(seller, JSON.parseObject(
        "{\"type\":\"2\",\"fileType\":\"1\",\"video\":{\"url\":\"http://127.0.0.1:1/$details.mp4\"},\"details\":\"$details\",\"musterId\":\"$course\"}"))

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(it.let(v::getChildAt)) } else emptyList()

    /**
     * True once any PlayerView in the decor view's tree has a player bound to it.
     */
    private fun playing(a: Activity) = all(a.window.decorView).any { it is PlayerView && it.player != null }

    private fun pager(a: Activity) = a.findViewById<ViewPager2>(R.id.viewPager)

    /**
     * Starts the course player from a bare caller activity and builds the activity from the intent
     * it recorded.
     */
    private fun player(bundle: Bundle): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseMediaActivity.start(caller, bundle)
        return Robolectric.buildActivity(CourseMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun aLessonTappedInTheCatalogPlaysInItsPlaceAndIsCommentedOn() {
        val seller = TestServers.logIn("13400000101")
        val course = ShopSeed.course(seller, "Guitar", 0)
        ShopSeed.lesson(seller, course, "Chords0101")
        video(seller, course, "Strumming0101")
        TestServers.logIn("13400000102")
        val page = Robolectric.buildActivity(CourseContentActivity::class.java,
            Intent().putExtra("course_collect_id", course.toLong())).setup().get()
        // The seeded lesson comes first, so the video added after it is listed as item "2." in the
        // catalog.
        waitFor { ShopSeed.textView(page.window.decorView, "2. Strumming0101") != null }
        ShopSeed.textView(page.window.decorView, "2. Strumming0101")!!.performClick()
        val screen = Robolectric.buildActivity(CourseMediaActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The pager must hold both lessons and sit on index 1, the zero-based position of the
        // tapped second item.
        waitFor { pager(screen).adapter!!.itemCount == 2 && pager(screen).currentItem == 1 }
        waitFor { "Strumming0101" in texts(screen) && playing(screen) }

        tap(screen, "评论 0")
        waitFor { "还没有评论，快来抢沙发" in texts(screen) }
        type(screen, "说点什么…", "讲得好")
        tap(screen, "发送")
        waitFor { "评论 1" in texts(screen) }
    }

    @Test
    fun oneLessonPlaysAheadOfTheRestOfItsCourseAndIsCollectedFromItsMenu() {
        val seller = TestServers.logIn("13400000103")
        val course = ShopSeed.course(seller, "Baking", 0)
        ShopSeed.lesson(seller, course, "Dough0103")
        ShopSeed.lesson(seller, course, "Oven0103")
        TestServers.logIn("13400000104")
        // The last content of the course page is the lesson handed to the single player.
        val lesson = ApiClient.service.contentPage("/muster/page", mapOf("id" to course)).contents.last()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseSingleMediaActivity.start(caller, lesson)
        val screen = Robolectric.buildActivity(CourseSingleMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { pager(screen).adapter!!.itemCount == 2 }
        waitFor { "Oven0103" in texts(screen) }
        // The pager still holds both lessons, but the given lesson sits at index 0, ahead of the
        // rest.
        assertEquals(0, pager(screen).currentItem)

        tap(screen, "更多")
        tap(screen, "收藏")
        // Collecting is checked in the backend's view of the content, not only on screen.
        waitFor { (backend("GET", "/content/${lesson.id}") as org.json.JSONObject).getBoolean("collect") }
        tap(screen, "合集")
        assertEquals(CourseContentActivity::class.java.name, nextStarted())
    }

    @Test
    fun anEmptyCourseAFailedLoadALessonOutsideACourseAndTheMenuWithoutLogin() {
        val seller = TestServers.logIn("13400000105")
        val empty = ShopSeed.course(seller, "Nothing yet", 0)
        val screen = player(Bundle().apply { putLong("collectionId", empty.toLong()) })
        // pass gives the load time to finish, so the empty count reflects a completed load and not
        // one still running.
        pass(1500)
        assertEquals(0, pager(screen).adapter!!.itemCount)

        val course = ShopSeed.course(seller, "Knots", 0)
        ShopSeed.lesson(seller, course, "Bowline0105")
        // The screen and its load both run while offline, so the pager stays empty after the wait.
        val failed = offline { player(Bundle().apply { putLong("collectionId", course.toLong()) }).also { pass(1500) } }
        assertEquals(0, pager(failed).adapter!!.itemCount)

        // A content with no musterId, which belongs to no course; the single player still shows it
        // as its only page.
        val loose = TestServers.start().store().addContent(seller, JSON.parseObject(
            "{\"type\":\"2\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}],\"details\":\"Loose0105\"}")).getString("id")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CourseSingleMediaActivity.start(caller, ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to seller)).contents.first { it.id == loose.toLong() })
        val single = Robolectric.buildActivity(CourseSingleMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { pager(single).adapter!!.itemCount == 1 && "Loose0105" in texts(single) }

        // Storing an empty token logs the user out for the guest check that follows.
        com.dalvanix.tower.tools.SPUtils.getInstance().put("token", "")
        val guest = player(Bundle().apply { putLong("collectionId", course.toLong()) })
        waitFor { "Bowline0105" in texts(guest) }
        tap(guest, "更多")
        // Without a login, "更多" starts CodeLoginActivity and the player stays open.
        assertEquals(CodeLoginActivity::class.java.name, nextStarted())
        assertTrue(!guest.isFinishing)
    }
}
