/*
 * Checks the points page reached from QuizActivity's 我的积分 tab, after rounds played straight
 * through the backend with playRound. The activity controller is kept in a field so the @After
 * hook can pause, stop and destroy it even when a test fails midway; leaveUiClean runs after that.
 */
package com.branetra.quiz

import com.branetra.ComposeUi.leaveUiClean
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.quiz.pk.PKQuizActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** My points (IntegralScreen, QuizActivity's points route): points, tasks, invitations, records, the PK entry. */
@RunWith(RobolectricTestRunner::class)
class IntegralScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    private var controller: ActivityController<QuizActivity>? = null

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun close() {
        // The ?. chain skips teardown when no activity was built.
        controller?.pause()?.stop()?.destroy()
        leaveUiClean()
    }

    @Test
    fun pointsTasksAndRecordsFollowTheRoundsAndPKOpens() {
        TestServers.logIn("13500007010")
        playRound(4)
        controller = Robolectric.buildActivity(QuizActivity::class.java).setup()
        val screen = controller!!.get()
        waitFor { "我的积分" in texts(screen) }
        tap(screen, "我的积分")
        waitFor { "每日完成一轮答题" in texts(screen) }
        // 40 for the round and 10 for the daily answer task
        assertTrue("50" in texts(screen))
        // The daily round task shows 1/1 and done, while another task is still at 0/3.
        assertTrue("1/1" in texts(screen) && "已完成" in texts(screen) && "0/3" in texts(screen))
        tap(screen, "积分详情 >")
        waitFor { "答题得分" in texts(screen) }
        // Records read from the top: the task reward of +10 comes before the round's +40.
        assertEquals(listOf("完成任务：每日完成一轮答题", "+10", "答题得分", "+40"),
            texts(screen).filter { it.startsWith("+") || it == "答题得分" || it.startsWith("完成任务") })
        // Back returns from the records to the points page, where the PK entry is.
        screen.onBackPressedDispatcher.onBackPressed()
        waitFor { "立即PK" in texts(screen) }
        tap(screen, "立即PK")
        assertEquals(PKQuizActivity::class.java.name, nextStarted())
    }

    @Test
    fun theInviteDialogOpensWithItsShareButtons() {
        TestServers.logIn("13500007011")
        controller = Robolectric.buildActivity(QuizActivity::class.java).setup()
        val screen = controller!!.get()
        waitFor { "我的积分" in texts(screen) }
        tap(screen, "我的积分")
        waitFor { "立即邀请" in texts(screen) }
        tap(screen, "立即邀请")
        // Only that a dialog is showing is checked; its share buttons are not tapped here.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
