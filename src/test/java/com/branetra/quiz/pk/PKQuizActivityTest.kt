/*
 * Tests PKQuizActivity against the test servers: a duel against a matched competitor, and a
 * refusal when points are short. Another user first plays a round through playRound so that there
 * is someone to match. open() builds the activity, keeps its controller for teardown in close(),
 * and waits for the start button. points() reads the logged-in user's total from the backend to
 * check what a duel costs and what it pays.
 */
package com.branetra.quiz.pk

import android.app.Activity
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.branetra.quiz.Questions
import com.branetra.ComposeUi.leaveUiClean
import com.branetra.quiz.playRound
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** PK (PKQuizActivity): matching a competitor, the count-down, the duel, its result and the ranking. */
@RunWith(RobolectricTestRunner::class)
class PKQuizActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    private var controller: ActivityController<PKQuizActivity>? = null

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        leaveUiClean()
    }

    private fun open(): Activity {
        controller = Robolectric.buildActivity(PKQuizActivity::class.java).setup()
        return controller!!.get().also { screen -> waitFor { "开始PK" in texts(screen) } }
    }

    /**
     * Reads the logged-in user's points total, used to check the duel's cost and reward.
     */
    private fun points() = (backend("GET", "/activity/integral/details") as JSONObject).getInt("integralNum")

    @Test
    fun aDuelAnsweredRightAndFasterIsWon() {
        TestServers.logIn("13500007020")
        playRound(1, 40)
        val me = TestServers.logIn("13500007021")
        // Five right gives 50, plus 10 for the daily task, so `before` is 60, which is enough to
        // start a duel.
        playRound(5, 30)
        val before = points()
        val screen = open()
        assertTrue("我的积分：$before" in texts(screen))
        tap(screen, "开始PK")
        waitFor { "匹配成功" in texts(screen) }
        waitFor { "交卷" in texts(screen) }
        val shown = Questions.shown(screen)
        // A duel has three questions; all answered right gives 30 points.
        assertEquals(3, shown.size)
        shown.forEach { q -> Questions.answerTexts(q, true).forEach { tap(screen, it) } }
        tap(screen, "交卷")
        waitFor { "恭喜你赢了！" in texts(screen) }
        assertTrue(texts(screen).any { it.startsWith("30分 ") })
        assertTrue("奖励：+20积分" in texts(screen))
        // The duel costs 10 points and a win pays 20, so 60 becomes 60 - 10 + 20 = 70.
        assertEquals(before - 10 + 20, points())
        tap(screen, "PK排行")
        waitFor { texts(screen).any { it.startsWith("30分 ") } }
        val nick = (backend("GET", "/center/otherUser?id=$me") as JSONObject).getString("nickname")
        assertTrue(nick in texts(screen))
    }

    @Test
    fun tooFewPointsCannotStartADuel() {
        TestServers.logIn("13500007022")
        val screen = open()
        // A fresh user has 0 points, so starting is refused and nothing is charged.
        assertTrue("我的积分：0" in texts(screen))
        tap(screen, "开始PK")
        assertEquals("积分不足，无法PK", ShadowToast.getTextOfLatestToast())
        assertEquals(0, points())
    }
}
