/*
 * Exercises ReleaseActivity against the test backend. release writes small image files into the
 * cache, wraps them as LocalMedia and opens the form, waiting until its @提醒谁看 entry shows. Users
 * to remind are chosen in AtUserActivity, which is built from the request the form started for a
 * result; the picker's result is fed back with receiveResult. Course videos go the same way
 * through CompilationsReleaseActivity. Outcomes are read back through the backend's feed and
 * collection pages, or from a toast when publishing is refused.
 */
package com.branetra.release

import android.app.Activity
import android.content.Intent
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
import com.branetra.backend
import com.branetra.waitShown
import com.branetra.release.atuser.AtUserActivity
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.R
import com.dalvanix.tower.activity.CompilationsReleaseActivity
import com.luck.picture.lib.entity.LocalMedia
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Publishing from ReleaseActivity: images, the users to remind (AtUserActivity), the feed. */
@RunWith(RobolectricTestRunner::class)
class ReleaseActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() {
        TestServers.freshProcess()
    }

    private fun release(type: Int, vararg images: String): Activity {
        val medias = ArrayList(images.map { name ->
            val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
            LocalMedia().apply { path = file.path; width = 640; height = 480 }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ReleaseActivity::class.java)
            .putExtra("release_type", type).putParcelableArrayListExtra("media_list", medias)
        // Later taps depend on the @提醒谁看 entry, so the form is only returned once that text is
        // shown.
        return Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get().also { form -> waitFor { "@提醒谁看" in texts(form) } }
    }

    /** The users that me follows, by phone */
    private fun follow(me: String, vararg phones: String) {
        // logIn returns each phone's user id; logging in as me last leaves my session active for
        // the follow calls.
        val ids = phones.map { TestServers.logIn(it) }
        TestServers.logIn(me)
        ids.forEach { backend("POST", "/user/follow", mapOf("id" to it)) }
    }

    /** Opens AtUserActivity as the release form does; returns the picker and the form's request */
    private fun openAtUsers(form: Activity): Pair<Activity, Intent> {
        tap(form, "@提醒谁看")
        // The picker is built from the form's own request, so it sees the same extras; that same
        // Intent is returned so that receiveResult matches the pending request.
        val request = shadowOf(form).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(AtUserActivity::class.java, request).setup().get().also { at ->
            waitShown(at) { texts(at).any { it.startsWith("用户") } }
        } to request
    }

    @Test
    fun publishedImagesRemindTheChosenUsersAndShowInTheFeed() {
        follow("13500008001", "13500008002", "13500008003")
        val form = release(3, "a.jpg", "b.jpg")
        // Field 0 takes the post text, which the feed check below uses to find the post among all
        // contents.
        type(form, 0, "海边的日落 801")
        val (at, request) = openAtUsers(form)
        tap(at, "用户8002")
        // 完成1/10 is the done button, counting one chosen user out of ten at most.
        tap(at, "完成1/10")
        // The picker's result is passed to the form by hand, since separately built Robolectric
        // activities do not exchange results.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(at).resultIntent)
        settle()
        assertEquals(true, "@用户8002" in texts(form))
        tap(form, "发布")
        waitFor { form.isFinishing }
        val contents = (backend("GET", "/show/content/page") as JSONObject).getJSONArray("contents")
        // single fails if no post, or more than one post, has these details, so the text must be
        // unique in the feed.
        val post = List(contents.length()) { contents.getJSONObject(it).getJSONObject("content") }
            .single { it.optString("details") == "海边的日落 801" }
        // The image post is stored with fileType 2, read back as a string, and keeps both images.
        assertEquals("2", post.getString("fileType"))
        assertEquals(2, post.getJSONArray("images").length())
        assertEquals("用户8002", post.getJSONArray("remindUsers").getJSONObject(0).getString("nickname"))
    }

    @Test
    fun publishingWithoutMediaIsRefused() {
        TestServers.logIn("13500008004")
        val form = release(3)
        tap(form, "发布")
        // With no media, publishing is refused with this toast and the form stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "请添加图片" }
        settle()
        assertFalse(form.isFinishing)
    }

    @Test
    fun atMostTenUsersCanBeReminded() {
        // Eleven followed users whose phone suffixes run from 10 to 20, listed in the picker as
        // 用户8010 to 用户8020.
        follow("13500008005", *Array(11) { "135000080${10 + it}" })
        val (at) = openAtUsers(release(3, "c.jpg"))
        // All eleven are tapped; the eleventh is refused with a toast and the count stays at
        // 10/10.
        for (i in 10..20) tap(at, "用户80$i")
        assertEquals("最多选择10人", ShadowToast.getTextOfLatestToast())
        assertEquals(true, "完成10/10" in texts(at))
    }

    @Test
    fun aCourseVideoPublishesIntoTheCollectionChosenOnItsRow() {
        val me = TestServers.logIn("13100000400")
        // ShopSeed.course gives a collection titled Guitar 400, and its returned id is used for
        // the collection page query at the end.
        val muster = ShopSeed.course(me, "Guitar 400", 5)
        val app = RuntimeEnvironment.getApplication()
        // The cover and the video are each 64 zero bytes; only their paths go into the Intent.
        val (cover, video) = listOf("c.jpg", "v.mp4").map { File(app.cacheDir, it).apply { writeBytes(ByteArray(64)) }.path }
        val form = Robolectric.buildActivity(ReleaseActivity::class.java, Intent(app, ReleaseActivity::class.java)
            .putExtra("release_type", 1).putExtra("video_media", video).putExtra("video_cover", cover)).setup().get()
        // With release_type 1 and a video, the form shows the 未选择合集 row, which starts the
        // collection picker for a result.
        waitFor { "未选择合集" in texts(form) }
        tap(form, "未选择合集")
        val request = shadowOf(form).nextStartedActivityForResult.intent
        val pick = Robolectric.buildActivity(CompilationsReleaseActivity::class.java, request).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.compilations_directory)
        // Waits until the picker's adapter holds exactly the one seeded collection.
        waitFor { list.adapter!!.itemCount == 1 }
        // The RecyclerView is measured and laid out at 480 by 800 by hand so that it creates the
        // row view clicked next.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        pick.findViewById<View>(R.id.cp_confirm).performClick()
        // The picker's result code and Intent go back to the form, which must then show the chosen
        // collection's title.
        shadowOf(form).receiveResult(request, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        waitFor { "合集：Guitar 400" in texts(form) }
        tap(form, "发布")
        waitFor { form.isFinishing }
        // The published video must be the only content on that collection's page.
        val contents = (backend("GET", "/muster/page?id=$muster") as JSONObject).getJSONArray("contents")
        assertEquals(1, contents.length())
    }
}
