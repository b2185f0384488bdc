/*
 * Checks EssayInputActivity: a non-blank essay is published as the user's own note and the screen
 * closes. Blank text and a failed send both keep the screen open, and the failure toast comes from
 * the request running offline.
 */
package com.branetra.main.debris

import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.type
import com.branetra.waitShown
import com.branetra.backend
import com.branetra.offline
import com.dalvanix.tower.TestServers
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

/** Writing an essay (a text note) and the refusal when the server turns it down. */
@RunWith(RobolectricTestRunner::class)
class EssayTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun anEssayIsPublishedAsMyNote() {
        TestServers.logIn("13500005001")
        val screen = Robolectric.buildActivity(EssayInputActivity::class.java).setup().get()
        type(screen, 0, "今天的风很温柔")
        tap(screen, "发布")
        waitShown(screen) { screen.isFinishing }
        // The user is new, so their essay is expected first in their own content, with its text
        // under note.details.
        val first = (backend("GET", "/center/oneselfContent") as JSONObject).getJSONArray("contents").getJSONObject(0)
        assertEquals("今天的风很温柔", first.getJSONObject("note").getString("details"))
    }

    @Test
    fun aBlankEssayIsRefusedAndStays() {
        TestServers.logIn("13500005002")
        val screen = Robolectric.buildActivity(EssayInputActivity::class.java).setup().get()
        // Whitespace-only text counts as blank and must be refused before any request is sent.
        type(screen, 0, "   ")
        tap(screen, "发布")
        waitShown(screen) { ShadowToast.getTextOfLatestToast() == "请输入语录" }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEssayThatCannotBeSentStaysForAnotherTry() {
        TestServers.logIn("13500005003")
        val screen = Robolectric.buildActivity(EssayInputActivity::class.java).setup().get()
        type(screen, 0, "今天的风很温柔")
        // Offline, the send fails with the toast "offline" and the screen stays open with its
        // text, ready for another try.
        offline {
            tap(screen, "发布")
            waitShown(screen) { ShadowToast.getTextOfLatestToast() == "offline" }
        }
        assertFalse(screen.isFinishing)
    }
}
