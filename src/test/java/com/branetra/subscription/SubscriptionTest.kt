/*
 * Opens SubscriptionActivity for a user bound to interests 1 and 2, and checks that their channels
 * 美食 and 旅行 are listed while 摄影 is not. Tapping a channel must start a screen carrying its
 * ChannelBean. A second test clears the token and expects the server's login message as a toast.
 */
package com.branetra.subscription

import com.branetra.ShopSeed.textView
import com.branetra.backend
import com.dalvanix.tower.TestServers
import android.view.View
import com.branetra.ComposeUi.waitFor
import com.branetra.main.home.ChannelBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** My subscribed channels (the drawer's subscription entry): those of my chosen interests, and a refused list. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun theChannelsOfMyInterestsAreListed() {
        TestServers.logIn("13400000801")
        backend("POST", "/interest/bind", mapOf("id" to "1"))
        backend("POST", "/interest/bind", mapOf("id" to "2"))
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = screen.window.decorView
        // Measures and lays out the whole window at 480 by 800 before each search, so rows added
        // since the last pass exist as views.
        fun shown(text: String): Boolean {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
            return textView(root, text) != null
        }
        waitFor { shown("美食") && shown("旅行") }
        // 摄影 belongs to an interest that was not bound, so it must be absent.
        assertFalse(shown("摄影"))
        textView(root, "旅行")!!.performClick()
        assertEquals("旅行", shadowOf(screen).nextStartedActivity.getParcelableExtra<ChannelBean>("channel_bean")!!.name)
    }

    @Test
    fun signedOutTheServersMessageIsShown() {
        // An empty token leaves the screen's request signed out, and the server's refusal is shown
        // as 请先登录.
        com.dalvanix.tower.tools.SPUtils.getInstance().put("token", "")
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
