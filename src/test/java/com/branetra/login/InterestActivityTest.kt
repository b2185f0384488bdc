/*
 * Checks InterestActivity, which loads its labels from the backend, sends the chosen ones and
 * moves on to MainActivity. It also checks that finishing with none chosen is refused with a
 * toast. Each test logs in a new phone so the saved interests start empty.
 */
package com.branetra.login

import android.app.Activity
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Choosing interests from the backend's labels and saving them. */
@RunWith(RobolectricTestRunner::class)
class InterestActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * Polls until the label "美食" appears, so the screen is used only after the backend labels have
     * loaded.
     */
    private fun open(phone: String): Activity {
        TestServers.logIn(phone)
        return Robolectric.buildActivity(InterestActivity::class.java).setup().get().also { screen -> waitFor { "美食" in texts(screen) } }
    }

    @Test
    fun chosenInterestsAreSavedAndTheMainScreenOpens() {
        val screen = open("13900000201")
        tap(screen, "美食")
        tap(screen, "摄影")
        tap(screen, "完成")
        waitFor { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted())
        // Reads the bound interests back from the server; they must come back in the order they
        // were tapped.
        val sign = (backend("GET", "/interest") as JSONObject).getJSONArray("sign")
        assertEquals(listOf("美食", "摄影"), List(sign.length()) { sign.getJSONObject(it).getString("name") })
    }

    @Test
    fun finishingWithNoneChosenIsRefused() {
        val screen = open("13900000202")
        tap(screen, "完成")
        assertEquals("请至少选择一个兴趣", ShadowToast.getTextOfLatestToast())
        // Lets pending work run before checking, so a late finish would still be caught.
        settle()
        assertFalse(screen.isFinishing)
    }
}
