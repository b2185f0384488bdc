/*
 * Checks that TypeSearchActivity filters its results by the content_type it is opened with. open
 * logs a user in, stores two posts of types 3 and 1 whose details end in that phone, so that each
 * test's texts are unique, and opens the search screen. Each test searches for the shared word
 * 修电脑, checks which post shows, and switches kinds through the tabs. The second test also recovers
 * from a failed load by tapping retry.
 */
package com.branetra.search.type

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.media.Views
import com.branetra.offline
import com.branetra.media.show.ShowMediaAndInfoActivity
import com.dalvanix.tower.TestServers
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Searching the contents of one kind (from a topic page's, I can's or I need's search icon). */
@RunWith(RobolectricTestRunner::class)
class TypeSearchActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    private fun open(phone: String, contentType: Int): Activity {
        val me = TestServers.logIn(phone)
        // Both posts contain the search word but differ in type, so only the kind filter decides
        // which one is shown.
        for ((type, details) in listOf("3" to "修电脑上门$phone", "1" to "修电脑日常$phone")) {
            TestServers.start().store().addContent(me, JSON.parseObject("{\"type\":\"$type\",\"fileType\":\"2\",\"details\":\"$details\",\"images\":[{\"url\":\"a.png\"}]}"))
        }
        // With content_type 2, the first search lists the type 3 post; with 3, it lists neither
        // post.
        val intent = Intent(RuntimeEnvironment.getApplication(), TypeSearchActivity::class.java).putExtra("content_type", contentType)
        return Robolectric.buildActivity(TypeSearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun findsOnlyContentsOfTheChosenKind() {
        val screen = open("13500004401", 2)
        type(screen, 0, "修电脑")
        tap(screen, "搜索")
        waitFor { "修电脑上门13500004401" in texts(screen) }
        assertFalse("修电脑日常13500004401" in texts(screen))
        // The 随意秀 tab switches to the kind that holds the type 1 post.
        tap(screen, "随意秀")
        waitFor { "修电脑日常13500004401" in texts(screen) }
        tap(screen, "修电脑日常13500004401")
        // The tap starts ShowMediaAndInfoActivity, which is built here from that Intent to check
        // that the player shows the same post.
        val player = Robolectric.buildActivity(ShowMediaAndInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitFor { "修电脑日常13500004401" in Views.texts(player) }
    }

    @Test
    fun nothingFoundAndAFailedSearchAreShown() {
        val screen = open("13500004402", 3)
        type(screen, 0, "修电脑")
        tap(screen, "搜索")
        waitFor { "没有找到相关内容" in texts(screen) }
        // Inside offline, switching to 我能 fails and shows retry; the retry tap outside it succeeds
        // and lists the type 3 post.
        offline {
            tap(screen, "我能")
            waitFor { "加载失败，点击重试" in texts(screen) }
        }
        tap(screen, "加载失败，点击重试")
        waitFor { "修电脑上门13500004402" in texts(screen) }
    }
}
