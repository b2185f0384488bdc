/*
 * Drives INeedActivity and its players under Robolectric against the in-process test servers. Each
 * test logs in a phone number, seeds content into the server store with need(), and may fix a test
 * location first. It then builds the screen and polls the rendered text with waitFor until the
 * asynchronous loads arrive. list and tapIn locate the nearby or newest ContentFragment by its
 * "newest" argument and read or click the TextViews inside its first child. The location set on
 * AMapLocationClient is process-wide and is cleared after every test, while the servers start once
 * per class and are reset before each test.
 */
package com.branetra.ineed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocationClient
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.branetra.media.ineed.INeedMediaActivity
import com.branetra.media.ineed.INeedSingleMediaActivity
import com.branetra.offline
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.tools.SPUtils
import network.ApiClient
import network.contentPage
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
import ineedcontent.ContentFragment

/** "I need" (INeedActivity): banners, channels, city, publish, the nearby and newest lists, and its players. */
@RunWith(RobolectricTestRunner::class)
class INeedTest {
    /**
     * Starts the servers once for the whole class; later calls to TestServers.start() in this file
     * are used only to reach the store.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    /**
     * Resets to TestServers' fresh-process state before every test, so one test's login or cached
     * state cannot carry into the next.
     */
    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * The test location is global to AMapLocationClient, so it is cleared after each test;
     * otherwise it would change the next test's city and nearby ordering.
     */
    @After
    fun noPlace() = AMapLocationClient.clearTestLocation()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds the content JSON by plain string interpolation, so details and address must not
     * contain a double quote or a backslash. The address is "lon,lat,name" and is left out
     * entirely when empty. For example, need(me, "x") stores
     * {"type":"4","fileType":"2","details":"x","images":[{"url":"a.png"}]}.
     */
    private fun need(me: String, details: String, address: String = "", type: Int = 4) {
        TestServers.start().store().addContent(me, JSON.parseObject("{\"type\":\"$type\",\"fileType\":\"2\",\"details\":\"$details\"," +
            (if (address.isEmpty()) "" else "\"address\":\"$address\",") + "\"images\":[{\"url\":\"a.png\"}]}"))
    }

    /**
     * setup() runs the activity through create, start and resume, so its fragments exist before
     * any list is read.
     */
    private fun home(): FragmentActivity =
        Robolectric.buildActivity(INeedActivity::class.java, Intent(app, INeedActivity::class.java)).setup().get()

    /** The texts of the nearby (newest false) or newest list. */
    private fun list(screen: FragmentActivity, newest: Boolean): List<String> {
        // Takes the first ContentFragment whose "newest" argument matches and throws if none does.
        // It returns an empty list while that fragment has no view yet, so a waitFor condition
        // stays false and keeps polling instead of failing.
        val page = screen.supportFragmentManager.fragments.filterIsInstance<ContentFragment>()
            .first { it.requireArguments().getBoolean("newest") == newest }.view as ViewGroup? ?: return emptyList()
        // Expects the first child to be the list container and every item in it to be a TextView;
        // the failure placeholder shows up here as a single item.
        val items = page.getChildAt(0) as ViewGroup
        return (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Has no null-view guard, unlike list, so call it only after list has shown the text; first()
     * throws if no item's text equals text exactly.
     */
    private fun tapIn(screen: FragmentActivity, newest: Boolean, text: String) {
        val page = screen.supportFragmentManager.fragments.filterIsInstance<ContentFragment>()
            .first { it.requireArguments().getBoolean("newest") == newest }.view as ViewGroup
        val items = page.getChildAt(0) as ViewGroup
        (0 until items.childCount).map { items.getChildAt(it) }.first { (it as TextView).text == text }.performClick()
    }

    /**
     * Only the type-4 need should reach the lists; the type-3 one is checked as absent from the
     * newest list. The channel, search and publish taps are then checked by the intents they
     * start.
     */
    @Test
    fun theHomeShowsBannersChannelsCityAndNeedsAndOpensItsScreens() {
        val me = TestServers.logIn("13400000301")
        need(me, "修水管0301")
        need(me, "教吉他0301", type = 3)
        AMapLocationClient.setTestLocation(31.23, 121.47, "人民广场")
        val screen = home()
        // These are checked straight after setup because they need no loading, unlike the city,
        // banner, channels and lists polled below.
        assertTrue(texts(screen).containsAll(listOf("我要", "发布我要", "附近我要", "最新发布")))
        waitFor { "人民广场" in texts(screen) }
        waitFor { texts(screen).containsAll(listOf("我需：说出你的需要", "1/1")) }
        waitFor { "美食" in texts(screen) }
        waitFor { "修水管0301" in list(screen, true) && "修水管0301" in list(screen, false) }
        assertEquals(false, "教吉他0301" in list(screen, true))
        tap(screen, "美食")
        assertEquals("com.branetra.channel.ChannelContentListActivity", nextStarted())
        tap(screen, "搜索")
        // The search intent must carry content_type 3; the default -1 makes a missing extra fail
        // the check.
        assertEquals(3, shadowOf(app).nextStartedActivity.getIntExtra("content_type", -1))
        // Camera and storage are granted before the tap because the test expects "发布我要" to start
        // RecordVideoActivity directly, with release_type 3.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(screen, "发布我要")
        val record = shadowOf(app).nextStartedActivity
        assertEquals("com.branetra.record.record.RecordVideoActivity", record.component!!.className)
        assertEquals(3, record.getIntExtra("release_type", -1))
    }

    /**
     * From the fix at 31.23,121.47, the need at 121.48,31.24 is nearer than the one at
     * 116.40,39.90. The nearby list therefore puts "近处" first, while the newest list puts the
     * later-added "远处" first.
     */
    @Test
    fun nearbyNeedsComeNearestFirstAndTheirPlayerGuardsChatAndMenu() {
        val me = TestServers.logIn("13400000302")
        need(me, "近处0302", "121.48,31.24,外滩")
        need(me, "远处0302", "116.40,39.90,天安门")
        AMapLocationClient.setTestLocation(31.23, 121.47, "人民广场")
        val screen = home()
        // The store outlives each test, so only this test's items, those ending in "0302", are
        // compared.
        waitFor { list(screen, false).filter { it.endsWith("0302") } == listOf("近处0302", "远处0302") &&
            list(screen, true).filter { it.endsWith("0302") } == listOf("远处0302", "近处0302") }
        tapIn(screen, false, "近处0302")
        val player = Robolectric.buildActivity(INeedMediaActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The author label is expected to end with the phone's last four digits: 13400000302 gives
        // "@用户0302".
        waitFor { "近处0302" in texts(player) && "@用户0302" in texts(player) }
        tap(player, "私信")
        assertEquals("该内容属于您自己", ShadowToast.getTextOfLatestToast())
        // An empty token counts as logged out here, so the same tap now leads to CodeLoginActivity
        // instead of the own-content toast.
        SPUtils.getInstance().put("token", "")
        tap(player, "私信")
        assertEquals("com.dalvanix.tower.activity.CodeLoginActivity", nextStarted())
    }

    /**
     * Twelve type-4 needs are added as "第0条" to "第11条", and the newest list shows the last-added
     * one first.
     */
    @Test
    fun theNewestPlayerPagesOnAndASingleNeedAsksForALoginForItsMenu() {
        val me = TestServers.logIn("13400000303")
        need(me, "我能0303", type = 3)
        repeat(12) { need(me, "第${it}条0303") }
        val screen = home()
        waitFor { list(screen, true).firstOrNull() == "第11条0303" }
        // In the newest order 11,10,9,8,7,6,5,4, "第4条" sits at index 7, which is why the pager
        // must open on item 7.
        tapIn(screen, true, "第4条0303")
        val player = Robolectric.buildActivity(INeedMediaActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = player.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(7, pager.currentItem)
        // Waits for further pages to load; the check below then covers items added by paging, not
        // just the first page.
        waitFor { pager.adapter!!.itemCount >= 12 }
        // Reads the adapter's private "contents" field by reflection and requires every paged item
        // to carry the same type value, 3.
        @Suppress("UNCHECKED_CAST") // the next page is of the same list: needs only
        val paged = mediafeed.PlayerPagerAdapter::class.java.getDeclaredField("contents").apply { isAccessible = true }.get(pager.adapter) as List<com.branetra.map.ContentBean>
        assertEquals(listOf(3), paged.map { it.type }.distinct())
        // A bare activity acts as the caller so the intent built by INeedSingleMediaActivity.start
        // can be read back from its shadow.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Fetches the bean from the newest endpoint with type 4, so the single player opens on a
        // server-shaped record.
        val bean = ApiClient.service.contentPage("/service/newest", mapOf("type" to 4)).contents.first { it.details == "第0条0303" }
        INeedSingleMediaActivity.start(caller, bean)
        val single = Robolectric.buildActivity(INeedSingleMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { "第0条0303" in texts(single) && "@用户0303" in texts(single) }
        SPUtils.getInstance().put("token", "")
        tap(single, "更多")
        assertEquals("com.dalvanix.tower.activity.CodeLoginActivity", nextStarted())
    }

    /**
     * Everything here runs offline and with no test location, so the location client reports
     * NO_SERVICE.
     */
    @Test
    fun withoutNetworkOrPlaceTheListsChannelsAndCitySayTheyFailed() {
        TestServers.logIn("13400000304")
        offline {
            val screen = home()
            // Each list is expected to show exactly one placeholder item when its load fails.
            waitFor { list(screen, true) == listOf("加载失败") && list(screen, false) == listOf("加载失败") }
            // When the banner load fails, no "1/1" page counter may show.
            assertEquals(false, "1/1" in texts(screen))
            assertTrue(ShadowToast.showedToast("网络异常，请稍后重试"))
            assertTrue(ShadowToast.showedToast("定位失败：" + AMapLocationClient.NO_SERVICE))
            assertEquals("", screen.findViewById<TextView>(R.id.tvCity).text.toString())
        }
    }
}
