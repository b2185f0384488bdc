/*
 * Drives the 我能 hub and its related screens against reset test servers, with offers added straight
 * to the store as type 3 contents. The hub's nearby and newest pages are read through page, which
 * looks up each tab's fragment by tag, and a fake AMap location decides which offers count as
 * nearby. Other tests cover the hub offline, both players and their sheets, a résumé template, and
 * the evaluations list. clean clears the fake location and the UI after each test so neither
 * carries over.
 */
package com.branetra.ican

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.branetra.ComposeUi
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.channel.ChannelContentListActivity
import com.branetra.map.ContentBean
import com.branetra.media.Views
import com.branetra.media.ican.ICanEvaluationActivity
import com.branetra.media.ican.ICanMediaActivity
import com.branetra.media.ican.ICanSingleMediaActivity
import com.branetra.media.ican.ResumeActivity
import com.branetra.offline
import com.branetra.record.record.RecordVideoActivity
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.CodeLoginActivity
import com.dalvanix.tower.tools.SPUtils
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

/** The 我能 hub (banner, channels, city, nearby and newest, publish), its players, a provider's résumé and evaluations. */
@RunWith(RobolectricTestRunner::class)
class ICanTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun clean() {
        // Without this, a location set by one test would carry into the next.
        AMapLocationClient.clearTestLocation()
        ComposeUi.leaveUiClean()
    }

    /**
     * Fetches the store from the running servers each time it is used.
     */
    private val store get() = TestServers.start().store()

    /** A 我能 post of user at address "lon,lat,name": its id. */
    private fun offer(user: String, details: String, address: String = "", templateId: String = ""): String =
        store.addContent(user, JSON.parseObject("{\"type\":\"3\",\"fileType\":\"2\",\"details\":\"$details\",\"price\":\"30\"," +
            (if (address.isEmpty()) "" else "\"address\":\"$address\",") + "\"templateId\":\"$templateId\",\"images\":[{\"url\":\"a.png\"}]}")).getString("id")

    /** The texts of the hub's tab page (0 nearby, 1 newest), in order. */
    private fun page(hub: Activity, index: Int): List<String> {
        // Returns an empty list while the tab's fragment or its view is not there yet, so the
        // waits below just try again.
        val view = (hub as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("f$index")?.view ?: return emptyList()
        // Unlike the shared helpers, this takes every TextView, visible or not, in pre-order.
        fun all(v: android.view.View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        return all(view)
    }

    @Test
    fun theHubShowsNearbyOffersFirstAndOpensThemInThePlayer() {
        val provider = TestServers.logIn("13400000201")
        offer(provider, "Haircut0201", "113.93,22.53,Nanshan")
        offer(provider, "Plumbing0201", "114.06,22.54,Futian")
        // Takes latitude then longitude, the reverse of the offers' lon,lat order; at longitude
        // 113.94, Nanshan (113.93) is 0.01 away and Futian (114.06) is 0.12 away, so Haircut
        // counts as nearer.
        AMapLocationClient.setTestLocation(22.54, 113.94, "深圳市南山区")
        val hub = Robolectric.buildActivity(ICanActivity::class.java).setup().get()
        waitFor { hub.findViewById<TextView>(R.id.cityText).text.toString() == "深圳市南山区" }
        // The indicator reads "1/1" once the banner has loaded one item.
        waitFor { hub.findViewById<TextView>(R.id.bannerIndicator).text.toString() == "1/1" }
        // A row shows the details, the price 30 as 30.0塔币, and @ with the author's name.
        val row = "Haircut0201  30.0塔币  @用户0201"
        // indexOf gives -1 for a missing row, so the range check passes only when the nearby tab
        // lists Haircut above Plumbing.
        waitFor { page(hub, 0).indexOf(row) in 0 until page(hub, 0).indexOf("Plumbing0201  30.0塔币  @用户0201") }
        // The newest tab has the later offer, Plumbing, first.
        waitFor { page(hub, 1).indexOf("Plumbing0201  30.0塔币  @用户0201") in 0 until page(hub, 1).indexOf(row) }

        waitFor { "美食" in Views.texts(hub) }
        Views.tap(hub, "美食")
        assertEquals(ChannelContentListActivity::class.java.name, nextStarted())

        // With camera and storage granted, the publish button goes straight to the video recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        hub.findViewById<TextView>(R.id.publishButton).performClick()
        ComposeUi.settle()
        assertEquals(RecordVideoActivity::class.java.name, nextStarted())

        Views.tap(hub, row)
        val started = shadowOf(hub).nextStartedActivity
        // The player is built from the intent that the row tap started.
        val player = Robolectric.buildActivity(ICanMediaActivity::class.java, started).setup().get()
        waitFor { "Haircut0201" in Views.texts(player) }
        player.findViewById<android.view.View>(R.id.imageMore).performClick()
        // The player's more button shows a dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun withoutNetworkTheHubSaysSoAndTheNearbyListStaysEmpty() {
        TestServers.logIn("13400000202")
        val hub = offline {
            Robolectric.buildActivity(ICanActivity::class.java).setup().get().also {
                // Offline, the hub shows the toast 网络异常，请稍后重试.
                waitFor { ShadowToast.showedToast("网络异常，请稍后重试") }
            }
        }
        // The nearby tab then has no texts.
        assertTrue(page(hub, 0).isEmpty())
    }

    @Test
    fun theSinglePlayerAsksForALoginBeforeItsMenu() {
        val provider = TestServers.logIn("13400000203")
        val id = offer(provider, "Tutoring0203")
        // An empty token counts as logged out, so the more button opens the code login screen
        // instead of its menu.
        SPUtils.getInstance().put("token", "")
        val bean = ContentBean(id = id.toLong(), details = "Tutoring0203", type = 2, fileType = 1)
        val player = Robolectric.buildActivity(ICanSingleMediaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ICanSingleMediaActivity::class.java).putExtra("content_bean", bean)).setup().get()
        waitFor { "Tutoring0203" in Views.texts(player) }
        player.findViewById<android.view.View>(R.id.imageMore).performClick()
        assertEquals(CodeLoginActivity::class.java.name, nextStarted())
    }

    @Test
    fun theSinglePlayersCommentAdvertAndMoreButtonsOpenTheirSheets() {
        val provider = TestServers.logIn("13100000401")
        val id = offer(provider, "Yoga0401")
        val bean = ContentBean(id = id.toLong(), details = "Yoga0401", type = 2, fileType = 1)
        val player = Robolectric.buildActivity(ICanSingleMediaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ICanSingleMediaActivity::class.java).putExtra("content_bean", bean)).setup().get()
        // With no comments yet, the label reads 评论 0, and each sheet shows its empty-state text.
        waitFor { "评论 0" in Views.texts(player) }
        Views.tap(player, "评论 0")
        waitFor { "还没有评论，快来抢沙发" in Views.texts(player) }
        Views.tap(player, "广告")
        waitFor { "暂无广告" in Views.texts(player) }
        Views.tap(player, "更多")
        waitFor { "收藏" in Views.texts(player) }
    }

    @Test
    fun theResumeShowsTheOffersTemplateAndANetworkFailureLeavesItEmpty() {
        val provider = TestServers.logIn("13400000204")
        synchronized(store) {
            // The template has three detail entries, and the résumé is expected to show the first
            // two texts; the third entry's content is empty.
            store.templates.add(JSONObject(true).fluentPut("id", "340000204").fluentPut("userId", provider).fluentPut("name", "Resume0204")
                .fluentPut("type", "3").fluentPut("details", JSON.parseArray("[{\"content\":\"I cut hair\",\"images\":[]}," +
                    "{\"content\":\"Ten years in a salon\",\"images\":[{\"url\":\"a.png\"}]},{\"content\":\"\",\"images\":[]}]")))
        }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ResumeActivity.start(caller, 340000204L)
        val resume = Robolectric.buildActivity(ResumeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitShown(resume) { ComposeUi.texts(resume).containsAll(listOf("I cut hair", "Ten years in a salon")) }

        // The résumé is started again because nextStartedActivity already took the first intent.
        ResumeActivity.start(caller, 340000204L)
        val failed = offline {
            Robolectric.buildActivity(ResumeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
                .also { waitFor { ShadowToast.getTextOfLatestToast() == "网络错误" } }
        }
        // After the failure toast 网络错误, the résumé shows 用户该内容的履历为空.
        assertTrue("用户该内容的履历为空" in ComposeUi.texts(failed))
    }

    @Test
    fun theEvaluationsOfAnOfferAreListedWithTheirAuthors() {
        val provider = TestServers.logIn("13400000205")
        val id = offer(provider, "Massage0205")
        val buyer = TestServers.logIn("13400000206")
        synchronized(store) {
            // The evaluation is linked to the offer through aimId and to the buyer through userId,
            // and the list shows the buyer's name, its createTime and its content.
            store.evaluates.add(JSONObject(true).fluentPut("id", "340000206").fluentPut("userId", buyer).fluentPut("type", "1")
                .fluentPut("aimId", id).fluentPut("content", "Very relaxing").fluentPut("score", 3.5f)
                .fluentPut("images", com.alibaba.fastjson.JSONArray()).fluentPut("createTime", "2026-12-01 10:00:00"))
        }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ICanEvaluationActivity.start(caller, id.toLong())
        val list = Robolectric.buildActivity(ICanEvaluationActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitShown(list) { ComposeUi.texts(list).containsAll(listOf("用户0206", "2026-12-01 10:00:00", "Very relaxing")) }
    }
}
