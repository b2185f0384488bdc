/*
 * Runs three chat pieces under Robolectric: the entry that hands a peer to the chat screen, two
 * message bubbles, and the chat video recorder. Test servers start once per class and are reset
 * before each test. Recorder screens are opened through open, which records each controller in
 * opened so that close can tear them all down after the test. The helpers texts, find and views
 * walk the view tree depth-first to read visible labels, find a label by its exact text, and list
 * every view. Waits go through pass with a millisecond bound, sometimes with a condition to wait
 * for.
 */
package com.branetra.chat

import com.branetra.ComposeUi.pass
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.branetra.chat.call.im.ui.SmsActivity
import com.branetra.chat.call.im.ui.SmsRecordVideoActivity
import com.branetra.chat.call.im.ui.item.accept.ItemChatAcceptImage
import com.branetra.chat.call.im.ui.item.send.ItemChatSendText
import com.branetra.map.User
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.PreviewImageActivity
import com.dalvanix.tower.activity.TowerChatActivity
import com.message.library.utils.FilePaths
import com.message.sdk.auth.Connection
import chatinfo.ChatImageInfo
import chatinfo.ChatTextInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import chatcache.ChatFileCache
import java.io.File
import java.time.Duration

/** The Kotlin chat pieces: the chat entry, the bubbles and the chat video recorder. */
@RunWith(RobolectricTestRunner::class)
class ChatPiecesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    /** The screens opened, closed after each test so that no recording outlives it */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<out Activity>>()

    /**
     * The controller is added to opened before setup runs, so close still tears it down if setup
     * throws; setup takes the screen through create, start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    @Before
    fun fresh() = TestServers.freshProcess()

    @org.junit.After
    fun close() {
        // Newest screens close first, and runCatching lets a failure on one screen skip only that
        // screen and not stop the teardown of the rest.
        opened.reversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
    }

    /**
     * Collects text depth-first from visible TextViews only, so hidden or gone labels are left
     * out; for the sent bubble this gives the time before the message.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())

    /**
     * Returns the first TextView, depth-first, whose text matches exactly, or null; unlike texts
     * it ignores visibility.
     */
    private fun find(v: View, text: String): TextView? =
        if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else (v as? TextView)?.takeIf { it.text.toString() == text }

    @Test
    fun theChatEntryOpensTheChatWithTheUser() {
        // The MQTT service is bound before connecting; me logs in last, after the peer.
        TestServers.bindMqttService()
        val peer = TestServers.logIn("13500008031")
        val me = TestServers.logIn("13500008030")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Connection.getInstance().connect(me)
        // Waits up to 10 seconds for the connection before the entry is used.
        pass(10_000) { Connection.getInstance().isConnected }
        try {
            SmsActivity.start(host, User(null, peer.toLong(), "用户8031"))
            // SmsActivity.start only asks the host to start an activity, so the chat screen is
            // checked through the host's next started intent and its extras.
            val chat = shadowOf(host).nextStartedActivity
            assertEquals(TowerChatActivity::class.java.name, chat.component!!.className)
            assertEquals(peer, chat.getStringExtra("to_user"))
            assertEquals("用户8031", chat.getStringExtra("to_user_name"))
        } finally {
            // Unregisters in finally so the connection does not outlive the test when an assertion
            // fails.
            Connection.getInstance().unRegister()
        }
    }

    @Test
    fun bubblesShowTheTextAndTheCachedImage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = ItemChatSendText(host).apply { setChatText(ChatTextInfo("t1", "你好 8032")); setTime("10:30") }
        assertEquals(listOf("10:30", "你好 8032"), texts(text))

        // Writing 16 bytes at the cache path makes the image count as cached before the bubble is
        // built.
        File(ChatFileCache.imagePath("img8032")).writeBytes(ByteArray(16))
        val image = ItemChatAcceptImage(host).apply { setChatImage(ChatImageInfo("img8032", "f1")) }
        host.setContentView(image)
        // Reaches the picture by position, the second child of the bubble's second child, so a
        // change to the bubble's layout breaks this line.
        val picture = (image.getChildAt(1) as ViewGroup).getChildAt(1) as ImageView
        picture.performClick()
        val preview = shadowOf(host).nextStartedActivity
        assertEquals(PreviewImageActivity::class.java.name, preview.component!!.className)
        // The preview intent carries the image's file path, built from the same id that was
        // cached.
        assertEquals(FilePaths.getImageFilePath(host, "img8032"), preview.getStringExtra("image"))
    }

    @Test
    fun aRecordedChatVideoIsHandedToTheChatByItsId() {
        val recorder = open(SmsRecordVideoActivity::class.java)
        val root = recorder.window.decorView
        // The view with id 10001 is the button that starts recording.
        root.findViewById<View>(10001).performClick()
        // Waits up to 5 seconds for the next-step label, then lets 300 ms more pass so that some
        // video is recorded.
        pass(5_000) { find(root, "下一步")?.visibility == View.VISIBLE }
        pass(300)
        find(root, "下一步")!!.performClick()
        // Finishing the recorder hands back RESULT_OK with a uuid, and that id names both the
        // saved video file and its cover.
        pass(2_000) { recorder.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).resultCode)
        val id = shadowOf(recorder).resultIntent.getStringExtra("uuid")!!
        assertTrue(File(FilePaths.getVideoFilePath(recorder, id)).length() > 0)
        assertTrue(File(ChatFileCache.getVideoCoverPath(id)).length() > 0)
    }

    @Test
    fun deletingTheLastPartOfAChatVideoKeepsThePartBeforeIt() {
        val recorder = open(SmsRecordVideoActivity::class.java)
        val root = recorder.window.decorView
        val button = root.findViewById<View>(10001)
        button.performClick()
        pass(5_000) { find(root, "下一步")?.visibility == View.VISIBLE }
        pass(300)
        button.performClick() // pause after the first part
        pass(600) // past the button's double-tap guard
        button.performClick()
        pass(600)
        button.performClick() // pause after the second part
        pass(600)
        // Exactly one visible ImageView must show the delete drawable; single throws if none or
        // more than one match.
        val delete = views(root).filterIsInstance<ImageView>().single {
            it.visibility == View.VISIBLE && shadowOf(it.drawable).createdFromResId == com.branetra.R.mipmap.delete
        }
        // Deleting asks for confirmation in an AlertDialog, and its positive button confirms.
        delete.performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        pass(100)
        // After the second part is deleted, the first part is still there, so next step still
        // finishes with RESULT_OK.
        find(root, "下一步")!!.performClick()
        pass(2_000) { recorder.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).resultCode)
    }

    /**
     * Lists v and then every descendant in pre-order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
