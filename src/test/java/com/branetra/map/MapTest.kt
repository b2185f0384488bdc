/*
 * Checks MutualAssistanceActivity and MessageRecordActivity. Content seeded in the server store
 * must appear as map markers when it is near the test fix and of an event or help type. Messages
 * are sent through the chat input and stored as help records. A follow notice must badge the map
 * and be marked read once the record opens. mapScreen returns the Robolectric controller so a test
 * can drive the lifecycle, and chat and markers read the recycler texts and the on-screen markers.
 */
package com.branetra.map

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView
import com.branetra.ComposeUi
import com.branetra.ComposeUi.texts
import com.branetra.R
import com.branetra.backend
import com.branetra.offline
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The mutual-assistance map (MutualAssistanceActivity) and its message record (MessageRecordActivity). */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun noPlace() = AMapLocationClient.clearTestLocation()

    /**
     * Returns the controller, not the activity, so a test can pause and resume the screen to
     * trigger a new location fix.
     */
    private fun mapScreen() = RuntimeEnvironment.getApplication().let { app ->
        Robolectric.buildActivity(MutualAssistanceActivity::class.java, Intent(app, MutualAssistanceActivity::class.java)).setup()
    }

    private fun map(): Activity = mapScreen().get()

    /**
     * Recursively collects the text of every TextView under v, depth-first and in child order.
     */
    private fun viewTexts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private fun chat(a: Activity) = viewTexts(a.findViewById(R.id.recyclerView))

    private fun markers(a: Activity) = a.findViewById<MapView>(R.id.mapView).map.mapScreenMarkers

    /**
     * The address is "lon,lat,西湖", longitude first, so post(…, 30.01, 120.01, …) stores
     * "120.01,30.01,西湖".
     */
    private fun post(userId: String, type: String, lat: Double, lon: Double, details: String) {
        TestServers.start().store().addContent(userId, JSONObject().fluentPut("type", type).fluentPut("fileType", "2")
            .fluentPut("details", details).fluentPut("address", "$lon,$lat,西湖")
            .fluentPut("images", com.alibaba.fastjson.JSON.parseArray("[{url:'a.png',width:'9',height:'9'}]")))
    }

    private fun send(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.inputEdit).setText(text)
        a.findViewById<View>(R.id.btnSend).performClick()
    }

    /**
     * From the fix at 30.0,120.0, only the nearby type-3 and type-4 posts should become markers.
     * The far one at 31.0,121.0 and the type-1 post are left out, which gives two markers. The
     * help message posted through the backend should appear in the chat.
     */
    @Test
    fun nearbyEventsAndHelpAreMarkedAndTheHelpChatSends() {
        val peer = TestServers.logIn("13400000601")
        post(peer, "3", 30.01, 120.01, "陪跑")
        post(peer, "4", 30.02, 120.0, "求搬家")
        post(peer, "4", 31.0, 121.0, "太远")
        post(peer, "1", 30.0, 120.0, "随意秀")
        backend("POST", "/map/help", mapOf("contentText" to "谁有雨伞", "lat" to "30.0", "lon" to "120.001"))
        val me = TestServers.logIn("13400000602")
        AMapLocationClient.setTestLocation(30.0, 120.0, "杭州")
        val controller = mapScreen()
        val screen = controller.get()
        ComposeUi.waitFor { markers(screen).size == 2 && "谁有雨伞" in chat(screen) }
        assertEquals(setOf("陪跑", "求搬家"), markers(screen).map { it.snippet }.toSet())
        val help = markers(screen).first { it.snippet == "求搬家" }
        // Clicking the help marker must open its info window.
        screen.findViewById<MapView>(R.id.mapView).map.performMarkerClick(help)
        assertTrue(help.isInfoWindowShown)

        send(screen, "我有")
        ComposeUi.waitFor { "我有" in chat(screen) }
        // A successful send clears the input and stores a help record under the current user, the
        // last one in the store.
        assertEquals("", screen.findViewById<EditText>(R.id.inputEdit).text.toString())
        assertEquals(me, TestServers.start().store().helps.last().getString("userId"))

        post(peer, "3", 30.0, 120.02, "夜跑")
        // Cycling the lifecycle triggers a new fix, and the markers are reloaded in place of the
        // old ones. The expected result is three markers, with no duplicates of "陪跑" or "求搬家".
        controller.pause().stop().start().resume() // the next fix loads what is nearby again, in place of the old markers
        ComposeUi.waitFor { "夜跑" in markers(screen).map { it.snippet } }
        assertEquals(listOf("夜跑", "求搬家", "陪跑"), markers(screen).map { it.snippet }.sorted())
    }

    /**
     * User 0604 follows 0603, then 0603 logs back in, so the map has one unread follow notice to
     * badge.
     */
    @Test
    fun anUnreadNoticeBadgesTheMapAndOpensTheMessageRecord() {
        val me = TestServers.logIn("13400000603")
        TestServers.logIn("13400000604")
        backend("POST", "/user/follow", mapOf("id" to me))
        TestServers.logIn("13400000603")
        val screen = map()
        ComposeUi.waitFor { screen.findViewById<View>(R.id.frameHasMessage).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btnMessage).performClick()
        val next = shadowOf(screen).nextStartedActivity
        val record = Robolectric.buildActivity(MessageRecordActivity::class.java, next).setup().get()
        waitShown(record) { "用户0604关注了你" in texts(record) }
        // Opening the record marks the follow notice as read, so the server's unread follow count
        // drops to 0.
        assertEquals(0, (backend("GET", "/circle/newsNum") as org.json.JSONObject).getInt("follow"))
        // A record built while offline shows the "offline" toast from its failed load.
        offline {
            Robolectric.buildActivity(MessageRecordActivity::class.java, next).setup()
            ComposeUi.waitFor { ShadowToast.getTextOfLatestToast() == "offline" }
        }
    }

    /**
     * With no fix, the location client reports NO_SERVICE, and a send at that point must not
     * create a help record.
     */
    @Test
    fun anEmptyOrFailedSendKeepsTheInputAndAFailedFixLoadsNothing() {
        TestServers.logIn("13400000605")
        val lost = map()
        ComposeUi.waitFor { ShadowToast.getTextOfLatestToast() == AMapLocationClient.NO_SERVICE }
        send(lost, "在吗")
        ComposeUi.settle()
        assertTrue(TestServers.start().store().helps.none { it.getString("contentText") == "在吗" })

        AMapLocationClient.setTestLocation(35.0, 110.0, "别处")
        val screen = map()
        // Empty input is refused locally with a toast, before any request.
        send(screen, "")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        ComposeUi.settle()
        // A send that fails offline keeps its text in the input and adds nothing to the chat.
        offline { send(screen, "帮帮我"); ComposeUi.waitFor { ShadowToast.getTextOfLatestToast() == "offline" } }
        assertEquals("帮帮我", screen.findViewById<EditText>(R.id.inputEdit).text.toString())
        assertTrue("帮帮我" !in chat(screen))
    }
}
