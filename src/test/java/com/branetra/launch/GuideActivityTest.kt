/*
 * Checks the Compose onboarding screen by building GuideActivity, letting composition settle and
 * driving its pager through the semantics ScrollBy action. Both exits, the skip button and the
 * enter button on the last page, must start MainActivity and finish the guide.
 */
package com.branetra.launch

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.nodes
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The onboarding: four pages; "跳过" on any page and "进入塔兮" on the last open the main screen. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * settle() lets the first composition finish so texts and nodes see the rendered pages.
     */
    private fun open(): Activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get().also { settle() }

    private fun opensMainAndCloses(guide: Activity) {
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun enterOnTheFourthPageOpensTheMainScreen() {
        val guide = open()
        // Three swipes move from page one to page four; before each swipe, the enter button must
        // not be visible yet.
        repeat(3) {
            assertFalse("进入塔兮" in texts(guide))
            // The pager is taken as the first semantics node that exposes ScrollBy. A 480-pixel
            // horizontal scroll is expected to advance exactly one page, and settle(200) lets the
            // page animation finish.
            val pager = nodes(guide).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            pager.config[SemanticsActions.ScrollBy].action!!.invoke(480f, 0f)
            settle(200)
        }
        tap(guide, "进入塔兮")
        opensMainAndCloses(guide)
    }

    @Test
    fun skipOpensTheMainScreen() {
        val guide = open()
        tap(guide, "跳过")
        opensMainAndCloses(guide)
    }
}
