/*
 * Runs ReportActivity against the test servers: reporting a post from its player's menu, reporting
 * a user from their page, and the form staying open when no reason is picked or the network fails.
 * Reports are read back from the feed server's reports list and compared field by field. The
 * picture tile is found through Compose semantics, and the picker's answer is faked by handing the
 * screen an activity result that holds one locally written PNG. A reset of PictureSelector's
 * static click time before each test keeps the tile tap from being swallowed.
 */
package com.branetra.media.operation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.branetra.ComposeUi.nodes
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.media.Views
import com.branetra.media.show.ShowSingleMediaActivity
import com.branetra.user.UserInfoActivity
import com.alibaba.fastjson.JSON
import network.ApiClient
import network.contentPage
import com.branetra.waitShown
import com.branetra.offline
import com.dalvanix.tower.TestServers
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.json.JSONArray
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

/** Reporting content or a user: a reason, a description and up to three images. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() {
        TestServers.freshProcess()
        // PictureSelector's double-click guard keeps the last test's clock
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /**
     * The reports that the feed server has received, in order; tests take the last one or compare
     * the count.
     */
    private fun reports() = TestServers.start().feed().reports()

    /**
     * Opens the report form directly with a report type, a target id and the text being reported.
     */
    private fun open(type: Int, aimId: Long): Activity = Robolectric.buildActivity(ReportActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra("report_type", type).putExtra("aim_id", aimId).putExtra("aim_content", "一条可疑的内容")).setup().get()

    /** The picture tile: the last clickable node below the title bar without any text in it. */
    private fun tapAddImage(a: Activity) {
        // The "0/3" counter shows that the picture section has been composed before its tile is
        // looked for.
        waitShown(a) { "0/3" in texts(a) }
        // A fresh layout and settle make boundsInRoot current before the top > 100 filter runs.
        a.window.decorView.requestLayout()
        settle()
        // A node counts as having text when it or any of its descendants has a Text property.
        fun hasText(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text) != null || n.children.any { hasText(it) }
        nodes(a).last { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) &&
            it.config.getOrNull(SemanticsProperties.EditableText) == null && it.boundsInRoot.top > 100 }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun picture(name: String): LocalMedia {
        // An 8x8 bitmap is written to the cache directory as a PNG, so the selected file really
        // exists on disk.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // path and realPath point at the same file, and the mime type and size match the bitmap
        // written above.
        return LocalMedia().apply { path = file.absolutePath; realPath = file.absolutePath; mimeType = "image/png"; width = 8; height = 8 }
    }

    /** The report screen that the 举报 entry of page's open menu starts. */
    private fun reportFromMenu(page: Activity): Activity {
        // Expects the menu to be open already; the tap on "举报" records a start request that is
        // rebuilt into the report screen.
        Views.tap(page, "举报")
        return Robolectric.buildActivity(ReportActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    @Test
    fun contentIsReportedFromItsMenuWithAReasonAndAPicture() {
        val author = TestServers.logIn("13100000301")
        val id = TestServers.start().store().addContent(author, JSON.parseObject(
            "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"一条可疑的内容\",\"images\":[{\"url\":\"a.png\"}]}")).getString("id")
        // The reporter is a different user from the author.
        TestServers.logIn("13500005031")
        val bean = ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to author)).contents.first()
        val player = Robolectric.buildActivity(ShowSingleMediaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShowSingleMediaActivity::class.java).putExtra("content_bean", bean)).setup().get()
        waitFor { "更多" in Views.texts(player) }
        Views.tap(player, "更多")
        val screen = reportFromMenu(player)
        assertEquals(true, "一条可疑的内容" in texts(screen))
        tap(screen, "该内容存在欺诈行为")
        type(screen, 0, "冒充客服骗钱")
        tapAddImage(screen)
        // The tile starts the picker for a result; the same intent is answered with RESULT_OK and
        // a one-item selection.
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(picture("proof.png"))))
        // The counter moving to "1/3" shows that the returned picture was accepted.
        waitShown(screen) { "1/3" in texts(screen) }
        tap(screen, "确认")
        waitShown(screen) { screen.isFinishing }
        val report = reports().last()
        // A post report opened from the player is stored with type "0" and the post's id as aimId.
        assertEquals("0", report.getString("type"))
        assertEquals(id, report.getString("aimId"))
        assertEquals("该内容存在欺诈行为", report.getString("reason"))
        assertEquals("冒充客服骗钱", report.getString("details"))
        // medias is stored as a JSON array string; one picture gives a length of 1.
        assertEquals(1, JSONArray(report.getString("medias")).length())
    }

    @Test
    fun aUserIsReportedFromTheirPage() {
        val bad = TestServers.logIn("13500005032").toLong()
        TestServers.logIn("13500005033")
        val page = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            UserInfoActivity::class.java).putExtra("user_id", bad)).setup().get()
        waitFor { "用户5032" in Views.texts(page) }
        // The user page's overflow menu is opened by running its menu action directly on the
        // toolbar.
        page.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.user_more, 0)
        settle()
        val screen = reportFromMenu(page)
        tap(screen, "该用户存在传播谣言行为")
        tap(screen, "确认")
        waitShown(screen) { screen.isFinishing }
        val report = reports().last()
        // A report opened from a user's page is stored with type "4" and the user's id as aimId.
        assertEquals("4", report.getString("type"))
        assertEquals(bad.toString(), report.getString("aimId"))
    }

    @Test
    fun noReasonOrNoNetworkKeepsTheForm() {
        TestServers.logIn("13500005034")
        val screen = open(0, 77)
        // The count is taken before submitting, so neither failed submit may add a report.
        val before = reports().size
        tap(screen, "确认")
        // Confirming with no reason picked is refused with a toast, before any request is sent.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast())
        tap(screen, "其他")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)) // past the button's double-tap guard
        offline {
            tap(screen, "确认")
            waitShown(screen) { ShadowToast.getTextOfLatestToast() == "网络错误，请稍后重试" }
        }
        // A network failure keeps the form open and adds no report.
        assertFalse(screen.isFinishing)
        assertEquals(before, reports().size)
    }

    @Test
    fun theTortGuideOpensInTheWebPage() {
        TestServers.logIn("13300000911")
        val screen = open(0, 78)
        tap(screen, "（侵权指引）")
        val page = Robolectric.buildActivity(com.branetra.web.WebViewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitShown(page) { "侵权协议" in texts(page) }
        // Finds the first WebView depth-first under the given view; it returns null when there is
        // none.
        fun web(v: android.view.View): android.webkit.WebView? = v as? android.webkit.WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        // The shadow's last loaded URL shows which page the WebView was told to load.
        waitShown(page) { web(page.window.decorView)?.let { shadowOf(it).lastLoadedUrl } == "https://app.example/tort.html" }
    }
}
