/*
 * Robolectric tests of the coin wallet. open logs in, writes the balance straight into ShopSeed's
 * store for that user, and waits until the screen shows it. Each test then acts on the screen and
 * checks the balance in that same store. The tests cover a withdrawal, a withdrawal that is too
 * large, and an unpaid recharge. settle runs after every test to drain work the test left pending.
 */
package com.branetra.wallet

import android.app.Activity
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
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
import org.robolectric.shadows.ShadowToast

/** The coin wallet: balance, withdrawing, records and an Alipay recharge (which never pays here). */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    /**
     * The balance is seeded in the store before the activity is built, so the first load already
     * shows it. The method returns the user's id with the screen.
     */
    private fun open(phone: String, coins: Int): Pair<String, Activity> {
        val me = TestServers.logIn(phone)
        ShopSeed.store().coins[me] = coins
        val screen = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // Waiting for the seeded number means the balance request has been answered.
        waitFor { coins.toString() in texts(screen) }
        return me to screen
    }

    @Test
    fun withdrawingCoinsLowersTheBalanceAndShowsInTheRecords() {
        val (me, screen) = open("13500006101", 30)
        tap(screen, "提现")
        waitFor { "确认提现" in texts(screen) }
        type(screen, 0, "12")
        tap(screen, "确认提现")
        // A balance of 30 minus a withdrawal of 12 leaves 18.
        waitFor { "18" in texts(screen) }
        assertEquals(18, ShopSeed.store().coins[me])
        tap(screen, "记录")
        // The record lists the withdrawal as a negative amount with the coin unit.
        waitFor { "-12塔币" in texts(screen) }
        assertTrue("提现" in texts(screen))
    }

    @Test
    fun withdrawingMoreThanTheBalanceIsRefused() {
        val (me, screen) = open("13500006102", 5)
        tap(screen, "提现")
        // 9 is more than the balance of 5.
        type(screen, 0, "9")
        tap(screen, "确认提现")
        // The toast is read straight after the tap, with no wait, so the refusal must already have
        // been shown by then.
        assertEquals("塔币余额不足", ShadowToast.getTextOfLatestToast())
        assertEquals(5, ShopSeed.store().coins[me])
    }

    @Test
    fun anAlipayRechargeThatIsNotPaidAddsNoCoins() {
        val (me, screen) = open("13500006103", 7)
        tap(screen, "充值")
        // Picks the 35-coin package before asking to pay.
        tap(screen, "35塔币")
        tap(screen, "立即充值")
        waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The balance stays at the seeded 7, because the payment fails.
        assertEquals(7, ShopSeed.store().coins[me])
    }
}
