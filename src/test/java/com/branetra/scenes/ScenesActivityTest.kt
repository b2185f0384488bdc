/*
 * Opens ScenesActivity for a logged-in user, waits for the backend's scenes and taps 公园. The
 * screen must finish with RESULT_OK and hand back a SceneBean under current_scene. Servers start
 * once per class, each test gets a fresh process, and settle drains pending work afterwards.
 */
package com.branetra.scenes

import android.app.Activity
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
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

/** Picking a scene from the backend's scenes hands it back to the caller. */
@RunWith(RobolectricTestRunner::class)
class ScenesActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    @Test
    fun aPickedSceneIsReturned() {
        TestServers.logIn("13500006401")
        val screen = Robolectric.buildActivity(ScenesActivity::class.java).setup().get()
        waitFor { "公园" in texts(screen) }
        tap(screen, "公园")
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val scene = shadowOf(screen).resultIntent.getParcelableExtra<SceneBean>("current_scene")!!
        assertEquals("公园", scene.name)
        // The backend's 公园 scene has id 4, so the returned bean must carry both that name and that
        // id.
        assertEquals(4, scene.id)
    }
}
