/*
 * Checks LoginSetPwActivity, which validates the two password fields, saves the password and then
 * moves on. It opens InterestActivity for a user with no interests and MainActivity for one who
 * has some. Password storage is read directly from the server store through hasPassword.
 */
package com.branetra.login

import android.app.Activity
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Setting a password after an SMS login; then interests, or the main screen for a user who has them. */
@RunWith(RobolectricTestRunner::class)
class LoginSetPwActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    private fun open(): Activity = Robolectric.buildActivity(LoginSetPwActivity::class.java).setup().get().also { settle() }

    /**
     * Field 0 takes the password and field 1 the repeated password, in the order the screen lays
     * them out.
     */
    private fun submit(screen: Activity, password: String, again: String) {
        type(screen, 0, password)
        type(screen, 1, again)
        tap(screen, "确认")
    }

    /**
     * Reads the server-side user record, so the check does not depend on anything the screen
     * shows.
     */
    private fun hasPassword(phone: String) = TestServers.start().store().userByPhone(phone).hasPassword()

    @Test
    fun aNewUserSetsAPasswordAndGoesOnToInterests() {
        TestServers.logIn("13900000101")
        val screen = open()
        submit(screen, "abc123", "abc123")
        waitFor { screen.isFinishing }
        assertTrue(hasPassword("13900000101"))
        assertEquals(InterestActivity::class.java.name, nextStarted())
    }

    @Test
    fun aUserWithInterestsGoesOnToTheMainScreen() {
        TestServers.logIn("13900000102")
        // Binding one interest before the screen opens is what switches its destination to
        // MainActivity.
        backend("POST", "/interest/bind", mapOf("id" to "1"))
        val screen = open()
        submit(screen, "abc123", "abc123")
        waitFor { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    /**
     * The checks are hit in order: empty, then mismatch, then length. "abc12" (five characters) is
     * refused, while "abc123" (six) passes in the other tests.
     */
    @Test
    fun emptyMismatchedAndShortPasswordsAreRefused() {
        TestServers.logIn("13900000103")
        val screen = open()
        tap(screen, "确认")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        submit(screen, "abc123", "abc124")
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        submit(screen, "abc12", "abc12")
        assertEquals("请输入长度大于6的密码", ShadowToast.getTextOfLatestToast())
        settle()
        assertFalse(screen.isFinishing)
        assertFalse(hasPassword("13900000103"))
    }
}
