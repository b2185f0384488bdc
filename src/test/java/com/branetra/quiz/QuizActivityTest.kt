package com.branetra.quiz

import android.app.Activity
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.dalvanix.tower.TestServers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The prize quiz (QuizActivity): answering, score and rank, props, prizes, tasks, invitations. */
@RunWith(RobolectricTestRunner::class)
class QuizActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() {
        TestServers.freshProcess()
        freshUiDispatcher()
    }

    private var controller: org.robolectric.android.controller.ActivityController<QuizActivity>? = null

    @After
    fun close() { controller?.pause()?.stop()?.destroy() }

    private fun open(): Activity {
        controller = Robolectric.buildActivity(QuizActivity::class.java).setup()
        return controller!!.get().also { screen ->
            waitFor { "开始答题" in texts(screen) } }
    }

    private fun nickname(id: String) = (backend("GET", "/center/otherUser?id=$id") as JSONObject).getString("nickname")

    /** Answers the questions on screen: the first `right` rightly, the others wrongly. */
    private fun answer(screen: Activity, right: Int) {
        Questions.shown(screen).forEachIndexed { i, shown -> Questions.answerTexts(shown, i < right).forEach { tap(screen, it) } }
    }

    @Test
    fun aRoundAnsweredGivesItsScoreAndTodaysRank() {
        val better = TestServers.logIn("13500007001")
        playRound(5, 10)
        val me = TestServers.logIn("13500007002")
        val screen = open()
        assertTrue("剩余答题次数：3" in texts(screen))
        tap(screen, "开始答题")
        waitFor { "交卷" in texts(screen) }
        assertEquals(5, Questions.shown(screen).size)
        answer(screen, 3)
        tap(screen, "交卷")
        waitFor { "30分" in texts(screen) }
        val users = (backend("GET", "/activity/answer/ranking") as JSONObject).getJSONArray("users")
        val order = (0 until users.length()).map { users.getJSONObject(it).getInt("id").toString() }
        assertTrue(order.indexOf(better) < order.indexOf(me))
        assertTrue("答对3/5题，今日排名第${order.indexOf(me) + 1}名" in texts(screen))
        assertTrue("第4题 答错" in texts(screen) && "第3题 答对" in texts(screen))
        tap(screen, "查看排行")
        waitFor { nickname(me) in texts(screen) }
        assertTrue(texts(screen).indexOf(nickname(better)) < texts(screen).indexOf(nickname(me)))
        // the points follow the score (and the daily answer task's reward)
        assertEquals(30 + 10, (backend("GET", "/activity/integral/details") as JSONObject).getInt("integralNum"))
    }

    @Test
    fun aReviveCardAnsweredRightAddsToTheRound() {
        TestServers.logIn("13500007003")
        playRound(2)
        val screen = open()
        tap(screen, "我的")
        waitFor { "我的道具" in texts(screen) }
        tap(screen, "我的道具")
        waitFor { "复活卡 x1" in texts(screen) }
        tap(screen, "使用")
        waitFor { "交卷" in texts(screen) }
        answer(screen, 1)
        tap(screen, "交卷")
        waitFor { "30分" in texts(screen) }
        assertEquals("回答正确，本轮+10分", ShadowToast.getTextOfLatestToast())
        assertTrue("答对3/6题" in texts(screen).first { it.startsWith("答对") })
        val props = backend("GET", "/activity/props") as JSONArray
        assertEquals(0, props.getJSONObject(0).getInt("num"))
        assertEquals(0, props.getJSONObject(0).getInt("useFlag"))
    }
}
