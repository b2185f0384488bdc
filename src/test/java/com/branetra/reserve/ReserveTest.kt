/*
 * Covers booking a 我能 post through ReserveActivity and paying for or cancelling bookings from
 * MyReserveActivity, with ShopSeed's store used both to seed data and to check outcomes. service
 * creates a provider with a priced post and a customer with a coin balance. reserved books through
 * the backend directly when a test starts from an existing reservation. Coins move from customer
 * to provider on payment and back on cancel; in these checks a reservation's state reads 0 when
 * unpaid, 1 when paid and 2 when cancelled. settle runs after each test so that pending work does
 * not reach the next one.
 */
package com.branetra.reserve

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
import com.branetra.backend
import com.branetra.map.ContentBean
import com.branetra.offline
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.junit.After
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

/** Booking a 我能 service (time, a new address, coins) and my reservations (pay, cancel). */
@RunWith(RobolectricTestRunner::class)
class ReserveTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    /** A 我能 post of a new provider at price, then me logged in with coins: (post id, provider id, my id). */
    private fun service(n: Int, title: String, price: Int, coins: Int): Triple<String, String, String> {
        // The provider's phone is formatted from n and the customer's from n + 1, so tests pass
        // distinct odd n to keep their users apart; for example, n 1 gives suffixes 01 and 02.
        val provider = TestServers.logIn("134000004%02d".format(n))
        // The post, of type 3 with one image and the given price, is put straight into the store
        // rather than made through the app.
        val post = ShopSeed.store().addContent(provider, JSONObject.parseObject(
            "{\"type\":\"3\",\"fileType\":\"2\",\"images\":[{\"url\":\"a.png\"}],\"details\":\"$title\",\"price\":$price}"))
        val me = TestServers.logIn("134000004%02d".format(n + 1))
        // The customer's balance is written directly into the store's coins map.
        ShopSeed.store().coins[me] = coins
        return Triple(post.getString("id"), provider, me)
    }

    /** Reserves post as the logged-in user through the backend: its id. */
    private fun reserved(post: String): String = backend("POST", "/reserve", mapOf("contentId" to post, "connectPeople" to "Han",
        "connectPhone" to "13400000499", "specificLocation" to "上海市徐汇区 2 Road", "reservationDate" to "2027-01-01 上午 09:00-12:00")).toString()

    /**
     * Reads one reservation's state while holding the store's monitor; single fails unless exactly
     * one reservation has this id.
     */
    private fun state(id: String) = synchronized(ShopSeed.store()) { ShopSeed.store().reserves.single { it["id"] == id }.getIntValue("state") }

    private fun book(post: String, title: String): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // ReserveActivity.start is called from a bare caller, and the screen is built from the
        // Intent it started, so the extras are exactly the ones start writes.
        ReserveActivity.start(caller, ContentBean(id = post.toLong(), details = title, type = 3))
        val screen = Robolectric.buildActivity(ReserveActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Returns only once the title and a time slot beginning with 上午 are shown, so taps can
        // find them.
        waitShown(screen) { title in texts(screen) && texts(screen).any { it.startsWith("上午") } }
        return screen
    }

    private fun myReserves(): Activity = Robolectric.buildActivity(MyReserveActivity::class.java).setup().get()

    @Test
    fun bookingAServiceWithANewAddressAndPayingWithCoins() {
        // A price of 30 against 50 coins leaves the customer with 20 and gives the provider 30, as
        // checked below.
        val (post, provider, me) = service(1, "Haircut", 30, 50)
        val screen = book(post, "Haircut")
        tap(screen, "上午 09:00-12:00")
        tap(screen, "新增地址")
        waitFor { "请选择所在地区" in texts(screen) }
        type(screen, 0, "Li Lei")
        type(screen, 1, "13400000402")
        type(screen, 2, "1 Main St")
        tap(screen, "请选择所在地区")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The area dialog is confirmed with its default choice, which the screen then shows as
        // 北京市东城区.
        ShopSeed.textView(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        waitFor { "北京市东城区" in texts(screen) }
        tap(screen, "保存")
        waitFor { "Li Lei 13400000402" in texts(screen) }
        tap(screen, "提交预约")
        waitFor { "状态：待支付" in texts(screen) }
        tap(screen, "去支付")
        waitFor { "塔币余额：50" in texts(screen) }
        tap(screen, "确认支付")
        waitFor { "完成" in texts(screen) }
        val booked = ShopSeed.store().reserves.single { it["userId"] == me }
        assertEquals(1, booked.getIntValue("state"))
        // The stored location is the chosen area joined directly to the typed street.
        assertEquals("北京市东城区1 Main St", booked["specificLocation"])
        assertEquals(20, ShopSeed.store().coins[me])
        assertEquals(30, ShopSeed.store().coins[provider])
        tap(screen, "完成")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bookingWithoutATimeOrAnAddressWithoutAreaIsRefused() {
        // Zero coins are enough here, since nothing gets paid.
        val (post, _, me) = service(3, "Massage", 10, 0)
        val screen = book(post, "Massage")
        tap(screen, "提交预约")
        waitFor { ShadowToast.getTextOfLatestToast() == "请选择服务时间" }
        tap(screen, "新增地址")
        waitFor { "请选择所在地区" in texts(screen) }
        type(screen, 0, "Li Lei")
        type(screen, 1, "13400000404")
        type(screen, 2, "1 Main St")
        tap(screen, "保存")
        // Saving without an area is refused with this toast; the final check shows that neither an
        // address nor a reservation was stored for me.
        waitFor { ShadowToast.getTextOfLatestToast() == "请选择所在地区" }
        assertTrue(ShopSeed.store().addresses.none { it["userId"] == me } && ShopSeed.store().reserves.none { it["userId"] == me })
    }

    @Test
    fun payingAReservationFromMyReservations() {
        val (post, provider, me) = service(5, "Cleaning", 12, 20)
        // A price of 12 against 20 coins leaves 8 and gives the provider 12.
        val id = reserved(post)
        val screen = myReserves()
        waitFor { "待支付" in texts(screen) }
        tap(screen, "Cleaning")
        waitFor { "服务地址：上海市徐汇区 2 Road" in texts(screen) }
        tap(screen, "去支付")
        // Waits until the detail shows 已支付 and its pay button has gone.
        waitFor { "已支付" in texts(screen) && "去支付" !in texts(screen) }
        assertEquals(1, state(id))
        assertEquals(8, ShopSeed.store().coins[me])
        assertEquals(12, ShopSeed.store().coins[provider])
    }

    @Test
    fun payingWithTooFewCoinsIsRefused() {
        // A price of 40 against 15 coins: payment is refused, the state stays 0 and the balance
        // stays 15.
        val (post, _, me) = service(7, "Tutoring", 40, 15)
        val id = reserved(post)
        val screen = myReserves()
        waitFor { "Tutoring" in texts(screen) }
        tap(screen, "Tutoring")
        waitFor { "去支付" in texts(screen) }
        tap(screen, "去支付")
        waitFor { ShadowToast.getTextOfLatestToast() == "塔币余额不足，请先充值" }
        assertFalse("已支付" in texts(screen))
        assertEquals(0, state(id))
        assertEquals(15, ShopSeed.store().coins[me])
    }

    @Test
    fun cancellingAPaidReservationRefundsTheCoins() {
        val (post, provider, me) = service(9, "Repair", 25, 30)
        val id = reserved(post)
        // The reservation is paid through the backend before the list opens, so it is listed as
        // 已支付.
        backend("POST", "/reserve/pay", mapOf("id" to id))
        val screen = myReserves()
        waitFor { "已支付" in texts(screen) }
        tap(screen, "Repair")
        waitFor { "取消预约" in texts(screen) }
        tap(screen, "取消预约")
        waitFor { "预约已取消" in texts(screen) }
        // Cancelling a paid booking sets state 2 and returns all 25 coins: the customer is back at
        // 30 and the provider at 0.
        assertEquals(2, state(id))
        assertEquals(30, ShopSeed.store().coins[me])
        assertEquals(0, ShopSeed.store().coins[provider])
        tap(screen, "返回我的预约")
        // Back in the list, the entry must read 已取消 and the cancelled detail must be gone.
        waitFor { "已取消" in texts(screen) && "预约已取消" !in texts(screen) }
    }

    @Test
    fun myReservationsOfflineThenEmpty() {
        TestServers.logIn("13400000411")
        // The list is built while offline and must show the retry text; the tap after offline ends
        // loads again and finds no reservations for this new user.
        val screen = offline { myReserves().also { waitFor { "加载失败，点击重试" in texts(it) } } }
        tap(screen, "加载失败，点击重试")
        waitFor { "暂无数据" in texts(screen) }
    }
}
