/*
 * Types a label into the input screen, confirms it with 确定, and checks that the screen finishes
 * with RESULT_OK and a LabelBean holding the typed name under label_bean.
 */
package com.branetra.custom

import android.app.Activity
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.dalvanix.tower.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Typing a label returns it to the caller. */
@RunWith(RobolectricTestRunner::class)
class CustomizedLabelInputActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    @Test
    fun theTypedLabelIsReturned() {
        val screen = Robolectric.buildActivity(CustomizedLabelInputActivity::class.java).setup().get()
        waitFor { "添加标签" in texts(screen) }
        type(screen, 0, "Hiking")
        tap(screen, "确定")
        // The result is set before the screen finishes, so it is read after waiting for
        // isFinishing.
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Hiking", shadowOf(screen).resultIntent.getParcelableExtra<LabelBean>("label_bean")!!.name)
    }
}
