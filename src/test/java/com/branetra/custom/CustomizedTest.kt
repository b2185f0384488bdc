/*
 * Drives the private customization screen against reset test servers. A label comes back from the
 * input screen as a faked activity result, a bound system label is removed with its delete icon,
 * and the public mode holds for a new instance of the screen. Every change is checked on screen
 * and also in the backend's label lists, where sign holds the labels bound to the user and sys
 * holds the system ones.
 */
package com.branetra.custom

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.branetra.ComposeUi.nextStarted
import com.branetra.ShopSeed.textView
import com.branetra.backend
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 私人定制 (CustomizedActivity): my labels in private mode, adding and removing them, and the public mode. */
@RunWith(RobolectricTestRunner::class)
class CustomizedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * The user's bound labels, read from the sign array of GET /label.
     */
    private fun signed() = (backend("GET", "/label") as JSONObject).getJSONArray("sign")

    /**
     * Returns v itself or the first descendant, depth-first, that is an instance of type, or null.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun aLabelTypedInTheInputIsAddedToMine() {
        TestServers.logIn("13400000811")
        val screen = Robolectric.buildActivity(CustomizedActivity::class.java).setup().get()
        val root = screen.window.decorView
        waitShown(screen) { textView(root, "私人定制") != null && find(root, AddCustomizedLabelLayout::class.java) != null }
        find(root, AddCustomizedLabelLayout::class.java)!!.performClick()
        // The intent is peeked, not taken, so the result can be sent back for it, while
        // nextStarted still takes the same entry.
        val input = shadowOf(screen).peekNextStartedActivityForResult().intent
        assertEquals(CustomizedLabelInputActivity::class.java.name, nextStarted())
        // Fakes the input screen sending back 露营 with id 0.
        shadowOf(screen).receiveResult(input, Activity.RESULT_OK, Intent().putExtra("label_bean", LabelBean(0, "露营")))
        waitShown(screen) { textView(root, "露营") != null }
        // The returned label ends up bound on the backend.
        assertEquals("露营", signed().getJSONObject(0).getString("name"))
    }

    @Test
    fun aLabelIsRemovedByItsDeleteIcon() {
        TestServers.logIn("13400000812")
        // Binds the first system label so the screen opens with one label to remove.
        val sys = (backend("GET", "/label") as JSONObject).getJSONArray("sys").getJSONObject(0)
        backend("POST", "/label/bind", mapOf("id" to sys.getString("id")))
        val screen = Robolectric.buildActivity(CustomizedActivity::class.java).setup().get()
        val root = screen.window.decorView
        waitShown(screen) { textView(root, sys.getString("name")) != null }
        (find(root, CustomizedLabelLayout::class.java)!!.getChildAt(1)).performClick()
        // The label leaves the screen and is unbound, which leaves sign empty.
        waitShown(screen) { textView(root, sys.getString("name")) == null }
        assertEquals(0, signed().length())
    }

    @Test
    fun thePublicModeIsKeptForTheNextVisit() {
        TestServers.logIn("13400000813")
        val screen = Robolectric.buildActivity(CustomizedActivity::class.java).setup().get()
        waitShown(screen) { textView(screen.window.decorView, "切换到公开") != null }
        textView(screen.window.decorView, "切换到公开")!!.performClick()
        waitShown(screen) { textView(screen.window.decorView, "公开定制") != null }
        // A second instance opens straight in 公开定制 without any tap, so the mode outlives the first
        // screen.
        val again = Robolectric.buildActivity(CustomizedActivity::class.java).setup().get()
        waitShown(again) { textView(again.window.decorView, "公开定制") != null }
    }
}
