package com.branetra.user

import android.content.Intent
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.nodes
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.backend
import com.branetra.main.tower.im.follow.NewFollowActivity
import com.branetra.offline
import com.branetra.waitShown
import com.branetra.user.fans.FansActivity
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
import org.robolectric.RuntimeEnvironment

/** My fans and follows (FansActivity) and the new-follows notices (NewFollowActivity). */
@RunWith(RobolectricTestRunner::class)
class FansAndFollowsTest {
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

    private fun fans(type: Int) = Robolectric.buildActivity(FansActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FansActivity::class.java).putExtra("type", type)).setup().get()

    @Test
    fun aFanIsFollowedBackFromMyFans() {
        val me = TestServers.logIn("13500005021")
        follow("13500005022", me)
        TestServers.logIn("13500005021")
        val screen = fans(0)
        waitShown(screen) { "用户5022" in texts(screen) }
        tap(screen, "关注")
        waitShown(screen) { "已关注" in texts(screen) }
        val users = (backend("GET", "/follow/user") as JSONObject).getJSONArray("users")
        assertEquals("用户5022", users.getJSONObject(0).getString("nickname"))
    }

    @Test
    fun aFollowIsUndoneFromMyFollows() {
        val other = TestServers.logIn("13500005024")
        follow("13500005023", other)
        val screen = fans(1)
        waitShown(screen) { "用户5024" in texts(screen) }
        tap(screen, "已关注")
        waitShown(screen) { "关注" in texts(screen) }
        assertEquals(0, (backend("GET", "/follow/user") as JSONObject).getJSONArray("users").length())
    }

    @Test
    fun noFansShowsTheEmptyStateAndAFailedLoadTheError() {
        TestServers.logIn("13500005025")
        val screen = fans(0)
        waitShown(screen) { "暂无数据" in texts(screen) }
        val failed = offline { fans(0).also { waitShown(it) { "加载失败，点击重试" in texts(it) } } }
        assertTrue(failed.isFinishing.not())
    }

    @Test
    fun aNewFollowerIsListedAndOpensTheirPage() {
        val me = TestServers.logIn("13500005026")
        follow("13500005027", me)
        TestServers.logIn("13500005026")
        val screen = Robolectric.buildActivity(NewFollowActivity::class.java).setup().get()
        waitShown(screen) { "用户5027" in texts(screen) }
        assertTrue("关注了你" in texts(screen))
        tap(screen, "用户5027")
        assertEquals(UserInfoActivity::class.java.name, nextStarted())
        // reading the list clears the unread follow count
        assertEquals(0, (backend("GET", "/circle/newsNum") as JSONObject).getInt("follow"))
    }
}
