/*
 * Robolectric tests of CartActivity against the stub servers. A seller's courses are seeded, the
 * buyer adds them through the cart API, and the screen is driven by tapping texts in its semantics
 * tree.
 */
package com.branetra.buy

import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
import com.branetra.backend
import com.branetra.course.CourseActivity
import com.branetra.order.details.OrderDetailsActivity
import com.dalvanix.tower.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The course cart: selecting, counts, submitting an order, and an empty cart. */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    @Test
    fun selectingAllAndSubmittingMakesAnOrderOfTheChosenCoursesAtTheirCounts() {
        // The seller logs in only to own the courses; the buyer's later login is the user the cart
        // requests and the order belong to.
        val seller = TestServers.logIn("13500006301")
        val yoga = ShopSeed.course(seller, "Yoga", 10)
        val baking = ShopSeed.course(seller, "Baking", 20)
        val me = TestServers.logIn("13500006302")
        backend("POST", "/cart", mapOf("id" to yoga))
        backend("POST", "/cart", mapOf("id" to baking))
        val screen = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        waitFor { "Yoga" in texts(screen) && "Baking" in texts(screen) }
        // Tapping the total row selects both courses: 10 + 20 gives 30.0.
        tap(screen, "合计 ￥0.0")
        waitFor { "合计 ￥30.0" in texts(screen) }
        // The first plus sign in tree order raises one count to 2; a total of 50 matches 10 + 2 ×
        // 20.
        tap(screen, "＋")
        waitFor { "合计 ￥50.0" in texts(screen) }
        tap(screen, "2")
        waitFor { "合计 ￥30.0" in texts(screen) }
        tap(screen, "＋")
        waitFor { "合计 ￥50.0" in texts(screen) }
        tap(screen, "立即结算")
        waitFor { synchronized(ShopSeed.store()) { ShopSeed.store().orders.any { it["userId"] == me } } }
        waitFor { org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(OrderDetailsActivity::class.java.name, nextStarted())
        val order = synchronized(ShopSeed.store()) { ShopSeed.store().orders.first { it["userId"] == me } }
        // The order keeps the counts: 10 × 1 + 20 × 2 = 50.
        assertEquals(50, order["payAmount"])
    }

    @Test
    fun anEmptyCartOffersTheCourses() {
        TestServers.logIn("13500006303")
        val screen = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        // A new buyer has nothing in the cart, so the empty message and its link to the course
        // list are shown.
        waitFor { "您的购物车空空如也~" in texts(screen) }
        tap(screen, "去看小课")
        assertEquals(CourseActivity::class.java.name, nextStarted())
    }
}
