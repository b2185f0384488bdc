/*
 * Exercises the order detail, order list and course rating screens against the test servers. Each
 * test uses ShopSeed to create a course as a seller, switch to a buyer, set coins and place an
 * order. details() opens OrderDetailsActivity for an order id and waits for the order number
 * label, so later taps hit a loaded page. evaluation() opens the rating screen for a course.
 * Results are read back from the shop store: order status strings, coin balances and saved
 * evaluations.
 */
package com.branetra.order

import android.app.Activity
import android.content.Intent
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
import com.branetra.waitShown
import com.branetra.order.details.OrderDetailsActivity
import com.branetra.order.evaluation.OrderEvaluationActivity
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An order's detail (pay with coins, cancel), my orders, and rating a bought course. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /** Lets the screens' pending Compose work run, so none is left queued for the next test. */
    @After
    fun drain() = settle()

    /**
     * The id arrives from ShopSeed as a string and is passed as a Long extra, so it must be
     * numeric or toLong throws.
     */
    private fun details(orderId: String): Activity =
        Robolectric.buildActivity(OrderDetailsActivity::class.java, Intent().putExtra("orderId", orderId.toLong()))
            .setup().get().also { screen -> waitFor { "订单编号:" in texts(screen) } }

    /**
     * Takes the course id, because saved ratings are matched by musterId against the course
     * returned by ShopSeed.course.
     */
    private fun evaluation(musterId: String): Activity =
        Robolectric.buildActivity(OrderEvaluationActivity::class.java, Intent().putExtra("musterId", musterId.toLong()))
            .setup().get()

    @Test
    fun payingAnOrderWithCoinsCompletesItAndItCanBeRated() {
        val seller = TestServers.logIn("13500006001")
        // The course costs 10 and the buyer holds 25, so paying leaves the buyer 15 and gives the
        // seller 10.
        val course = ShopSeed.course(seller, "Guitar", 10)
        val me = TestServers.logIn("13500006002")
        ShopSeed.store().coins[me] = 25
        val orderId = ShopSeed.order(course)
        val screen = details(orderId)
        assertTrue("Guitar" in texts(screen))
        tap(screen, "立即支付")
        ShopSeed.tapInDialog("确认")
        // A successful payment closes the detail screen, and the order status becomes "1".
        waitFor { screen.isFinishing }
        assertEquals("1", ShopSeed.orderStatus(orderId))
        assertEquals(15, ShopSeed.store().coins[me])
        assertEquals(10, ShopSeed.store().coins[seller])

        val orders = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        waitShown(orders) { "已完成" in texts(orders) }
        tap(orders, "Guitar")
        assertEquals(OrderDetailsActivity::class.java.name, nextStarted())

        val paid = details(orderId)
        assertTrue("订单已完成" in texts(paid))
        tap(paid, "立即评价")
        assertEquals(OrderEvaluationActivity::class.java.name, nextStarted())

        // The rating screen gets the course id, not the order id.
        val rate = evaluation(course)
        type(rate, 0, "Clear and useful")
        tap(rate, "发布评价")
        waitFor { rate.isFinishing }
        val rating = ShopSeed.store().evaluations.single { it["musterId"] == course }
        // No star was tapped, so 10 is the magnitude saved when only text is typed.
        assertEquals(10, rating["magnitude"])
        assertEquals("Clear and useful", rating["content"])
    }

    @Test
    fun payingWithTooFewCoinsIsRefused() {
        val seller = TestServers.logIn("13500006003")
        val course = ShopSeed.course(seller, "Drums", 10)
        val me = TestServers.logIn("13500006004")
        // Five coins against a price of 10: the payment is refused with a toast, the screen stays
        // open, the status stays "0" and the balance is unchanged.
        ShopSeed.store().coins[me] = 5
        val orderId = ShopSeed.order(course)
        val screen = details(orderId)
        tap(screen, "立即支付")
        ShopSeed.tapInDialog("确认")
        waitFor { ShadowToast.getTextOfLatestToast() == "塔币余额不足，请先充值" }
        assertFalse(screen.isFinishing)
        assertEquals("0", ShopSeed.orderStatus(orderId))
        assertEquals(5, ShopSeed.store().coins[me])
    }

    @Test
    fun cancellingAnOrder() {
        val seller = TestServers.logIn("13500006005")
        val course = ShopSeed.course(seller, "Violin", 10)
        TestServers.logIn("13500006006")
        val orderId = ShopSeed.order(course)
        val screen = details(orderId)
        // Cancelling also closes the screen. A new detail for the same order then shows the
        // cancelled text, and the status is "2".
        tap(screen, "取消")
        ShopSeed.tapInDialog("确认")
        waitFor { screen.isFinishing }
        assertEquals("2", ShopSeed.orderStatus(orderId))
        assertTrue("订单已取消" in texts(details(orderId)))
    }

    @Test
    fun aRatingBelowTwoIsRefused() {
        val seller = TestServers.logIn("13500006007")
        val course = ShopSeed.course(seller, "Flute", 10)
        val me = TestServers.logIn("13500006008")
        // Exactly the price, so the payment goes through and the course can be rated.
        ShopSeed.store().coins[me] = 10
        val orderId = ShopSeed.order(course)
        details(orderId).also { tap(it, "立即支付"); ShopSeed.tapInDialog("确认"); waitFor { it.isFinishing } }
        val rate = evaluation(course)
        tap(rate, "★")
        tap(rate, "★")
        // Lets the star taps recompose before the rating is submitted. The second settle lets any
        // finish request run before the test checks that the screen stays open.
        settle()
        tap(rate, "发布评价")
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast())
        settle()
        assertFalse(rate.isFinishing)
        assertTrue(ShopSeed.store().evaluations.none { it["musterId"] == course })
    }
}
