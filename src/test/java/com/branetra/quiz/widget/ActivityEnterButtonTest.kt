/*
 * Puts the floating campaign button into a bare Robolectric activity and checks its whole life: it
 * starts hidden, and shows once it gets the status that MediaViewModel's enterButtonFlow emits
 * first. Its first child sends the user to CodeLoginActivity until TestServers logs a phone in,
 * and after that the same tap starts QuizActivity. Its second child hides it again. Servers start
 * once per class, and each test begins from a fresh process.
 */
package com.branetra.quiz.widget

import android.app.Activity
import android.view.View
import com.branetra.ComposeUi.nextStarted
import com.branetra.quiz.QuizActivity
import mediamodel.MediaViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.CodeLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The floating campaign button of the show players: shown as the backend says, opens the quiz behind login, closes. */
@RunWith(RobolectricTestRunner::class)
class ActivityEnterButtonTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun theButtonOpensTheQuizOnlyAfterLogin() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = ActivityEnterButton(host)
        host.setContentView(button)
        assertEquals(View.GONE, button.visibility)
        // as the show players (MediaActivity) set it
        button.setStatus(runBlocking { MediaViewModel().enterButtonFlow().first() })
        assertEquals(View.VISIBLE, button.visibility)
        // Child 0 is the image that opens the quiz and child 1 is the close control, as the
        // assertions below show.
        val image = button.getChildAt(0)
        image.performClick()
        assertEquals(CodeLoginActivity::class.java.name, nextStarted())
        // Logging in on the test backend is the only change between the two taps, and it alone
        // moves the target from login to the quiz.
        TestServers.logIn("13500007030")
        image.performClick()
        assertEquals(QuizActivity::class.java.name, nextStarted())
        button.getChildAt(1).performClick()
        assertEquals(View.GONE, button.visibility)
    }
}
