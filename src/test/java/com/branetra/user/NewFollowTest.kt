/*
 * A Robolectric test of the new-follows notice list. Another user follows this user through the
 * backend, then the session is switched back. The test checks that the follower's row shows up,
 * that tapping it starts UserInfoActivity, and that the backend's unread follow count drops to
 * zero. TestServers.freshProcess runs before each test so that no earlier session or static state
 * leaks in.
 */
package com.branetra.user

import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.backend
import com.branetra.main.tower.im.follow.NewFollowActivity
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The new-follows notices (NewFollowActivity). */
@RunWith(RobolectricTestRunner::class)
class NewFollowTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    private fun follow(phone: String, id: String) {
        TestServers.logIn(phone)
        backend("POST", "/user/follow", mapOf("id" to id))
    }

    @Test
    fun aNewFollowerIsListedAndOpensTheirPage() {
        // Logs in first only to get this user's id for the follower to use.
        val me = TestServers.logIn("13500005026")
        follow("13500005027", me)
        // follow left the follower logged in, so the session is switched back before the list is
        // opened.
        TestServers.logIn("13500005026")
        val screen = Robolectric.buildActivity(NewFollowActivity::class.java).setup().get()
        waitShown(screen) { "用户5027" in texts(screen) }
        assertTrue("关注了你" in texts(screen))
        tap(screen, "用户5027")
        // Only the class name of the activity started next is compared, not its extras.
        assertEquals(UserInfoActivity::class.java.name, nextStarted())
        // reading the list clears the unread follow count
        assertEquals(0, (backend("GET", "/circle/newsNum") as JSONObject).getInt("follow"))
    }
}
