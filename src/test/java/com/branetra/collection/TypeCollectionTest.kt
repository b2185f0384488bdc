/*
 * Opens the by-type collection screen for one user's id and checks that it lists only that user's
 * course, with the type label, and not another seller's.
 */
package com.branetra.collection

import android.content.Intent
import com.branetra.ComposeUi.texts
import com.branetra.ShopSeed
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A user's collections by type (TypeCollectionActivity, opened with the user's id). */
@RunWith(RobolectricTestRunner::class)
class TypeCollectionTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun theUsersCollectionsAreShownWithTheirType() {
        val owner = TestServers.logIn("13400000831")
        ShopSeed.course(owner, "Piano", 10)
        ShopSeed.course(TestServers.logIn("13400000832"), "Chess", 10)
        // The screen takes the owner's id as a Long extra, although the other seller is the last
        // one logged in.
        val screen = Robolectric.buildActivity(TypeCollectionActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            TypeCollectionActivity::class.java).putExtra("userId", owner.toLong())).setup().get()
        // Both the title and the type label 小课 must be shown before the other seller's course is
        // checked for absence.
        waitShown(screen) { "Piano" in texts(screen) && "小课" in texts(screen) }
        assertFalse("Chess" in texts(screen))
    }
}
