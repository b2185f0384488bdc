/*
 * Drives recording, cutting, editing and publishing under Robolectric. Each screen is built
 * through open, which keeps its controller so that close can tear every screen down after the
 * test. next follows the Intent the previous screen started into the expected activity. record
 * starts a take, lets the clock run and taps 下一步 once it is visible. The tests then check the
 * extras of the started Intents and the text files they name, where the filter, beauty and ratio
 * of the take show up, and they check that a take too short at the fastest speed is refused.
 */
package com.branetra.record

import com.branetra.ComposeUi.pass
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.branetra.record.cut.CutVideoActivity
import com.branetra.record.edit.EditVideoActivity
import com.branetra.record.effect.test.TestEffectVideoActivity
import com.branetra.record.record.RecordVideoActivity
import com.branetra.release.ReleaseActivity
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Recording (RecordVideoActivity), cutting, editing with effects and going on to publish. */
@RunWith(RobolectricTestRunner::class)
class RecordVideoTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    /** The screens opened, closed after each test so that no recording outlives it */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<out Activity>>()

    /**
     * The controller is recorded before setup finishes, so a screen is still torn down in close
     * even if its test fails midway.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    @Before
    fun fresh() = TestServers.freshProcess()

    @org.junit.After
    fun close() {
        // Screens are closed in reverse, so later screens, opened from earlier ones, go first;
        // runCatching keeps one failing teardown from leaving the rest open.
        opened.reversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it returns null
     * when none matches, which callers use as a presence or visibility check.
     */
    private fun find(v: View, text: String): TextView? =
        if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else (v as? TextView)?.takeIf { it.text.toString() == text }

    /**
     * Records for millis plus 600 ms, then waits up to 3 s for 下一步 to show and taps it; for
     * example, 1500 gives 2100 ms of recording before the wait.
     */
    private fun record(screen: Activity, millis: Long) {
        val root = screen.window.decorView
        root.findViewById<View>(10001).performClick()
        pass(millis + 600)
        pass(3_000) { find(root, "下一步")?.visibility == View.VISIBLE }
        find(root, "下一步")!!.performClick()
        pass(1_000)
    }

    /**
     * The latest dialog must be an AlertDialog, or the cast throws; its positive button is pressed
     * and 200 ms pass.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pass(200)
    }

    /**
     * Asserts that the latest started Intent targets T, then builds T from that same Intent so its
     * extras carry over; nextStartedActivity hands each Intent out once, so every start can be
     * followed only once.
     */
    private inline fun <reified T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return open(T::class.java, intent).also { pass(300) }
    }

    @Test
    fun aRecordingIsCutEditedWithAFilterAndGoesToPublish() {
        val recorder = open(RecordVideoActivity::class.java, Intent().putExtra("release_type", 0))
        record(recorder, 1_500)
        val cut = next<CutVideoActivity>(recorder)
        val selected = cut.findViewById<TextView>(com.branetra.R.id.durationText).text.toString()
        // A 1.5 s take may show as 1 s or 2 s selected; the text itself is the failure message.
        assertTrue(selected, selected.matches(Regex("已选取[12]s")))
        cut.findViewById<View>(com.branetra.R.id.saveButton).performClick()
        // The editor's Intent is read only after the cut screen has finished, waiting at most 1 s.
        pass(1_000) { cut.isFinishing }
        val edit = next<EditVideoActivity>(cut)

        // The filter is chosen on a separate TestEffectVideoActivity hosting the static filter
        // fragment; the video check at the end relies on this choice reaching the editor.
        val filter = open(TestEffectVideoActivity::class.java, Intent().putExtra("fragment_type", "static_filter_fragment")).also { pass(200) }
        val list = filter.findViewById<ViewGroup>(com.branetra.R.id.test_fragment_container).getChildAt(0) as ListView
        // Row 2 of the filter list is the one expected to appear as 樱红 in the published video.
        list.performItemClick(list.getChildAt(2), 2, 2)
        filter.onBackPressed()

        edit.findViewById<View>(com.branetra.R.id.nextStep).performClick()
        // Next step raises a confirm dialog, and the editor only finishes once its positive button
        // is pressed.
        confirm()
        pass(1_000) { edit.isFinishing }
        val publish = shadowOf(edit).nextStartedActivity
        assertEquals(ReleaseActivity::class.java.name, publish.component!!.className)
        // The recorder was opened with release_type 0, but the publish Intent must carry 2; the
        // default 0 makes a missing extra fail too.
        assertEquals(2, publish.getIntExtra("release_type", 0))
        // video_media names a text file here, so its contents can be searched for the applied
        // filter; the cover file only has to be non-empty.
        val video = File(publish.getStringExtra("video_media")!!).readText()
        assertTrue(video, video.contains("filter:樱红"))
        assertTrue(File(publish.getStringExtra("video_cover")!!).length() > 0)
    }

    @Test
    fun theRatioShownAndTheBeautyAndFilterChosenOnTheRecorderReachTheTake() {
        val recorder = open(RecordVideoActivity::class.java, Intent().putExtra("release_type", 0))
        // The 9:16 label must be present; the take records this ratio as ratio 0.
        assertTrue(find(recorder.window.decorView, "9:16") != null)
        // Each pair is a recorder label and the dialog row picked under it: row 7 of 美颜 and row 2
        // of 滤镜 show up in the take as beauty 0/7/1/0 and filter 樱红.
        for ((item, choice) in listOf("美颜" to 7, "滤镜" to 2)) {
            find(recorder.window.decorView, item)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
            pass(200)
        }
        record(recorder, 1_500)
        // The editor path extra names the take as text, so the chosen settings can be matched as a
        // substring.
        val take = File(shadowOf(recorder).nextStartedActivity.getStringExtra("key_video_editer_path")!!).readText()
        assertTrue(take, take.contains("ratio 0, beauty 0/7/1/0, filter 樱红"))
    }

    @Test
    fun aRecordingTooShortAtTheFastestSpeedIsRefused() {
        val recorder = open(RecordVideoActivity::class.java, Intent().putExtra("release_type", 0))
        // 极快 is the speed at which, per the note below, a take holds half its recorded time as
        // video.
        find(recorder.window.decorView, "极快")!!.performClick()
        val root = recorder.window.decorView
        root.findViewById<View>(10001).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(600))
        // The button counts real time, the take the looper's clock, moved on here to a second past
        // the animation (other threads may move it on too): Next shows after a second of the first,
        // and the take, with about 1.3 s of the second, holds under a second of video at twice the
        // speed (over a second at the normal speed).
        val start = android.os.SystemClock.uptimeMillis()
        // Polls up to 250 times, sleeping 20 ms of real time and idling the looper each round,
        // until 下一步 is visible; once it is, the remaining rounds do nothing.
        repeat(250) { if (find(root, "下一步")?.visibility != View.VISIBLE) { Thread.sleep(20); looper.idle() } }
        // Moves the looper's clock to a second past start; maxOf keeps the duration at zero when
        // the clock has already passed that point.
        looper.idleFor(Duration.ofMillis(maxOf(0, start + 1_000 - android.os.SystemClock.uptimeMillis())))
        find(root, "下一步")!!.performClick()
        // A refused take shows this toast, keeps the recorder open and starts no next screen.
        assertEquals("录制时间总长必须大于1秒", ShadowToast.getTextOfLatestToast())
        assertFalse(recorder.isFinishing)
        assertEquals(null, shadowOf(recorder).nextStartedActivity)
    }
}
