/*
 * Tests QuizActivity screens against the test servers, mixing rounds played on screen with rounds
 * played through the backend via playRound. open() builds the activity, keeps its controller for
 * teardown in close(), and waits for the start button. answer() reads the numbered questions on
 * screen and taps option texts that the shared questions file marks right or wrong. Checks compare
 * screen text with backend replies for ranking, points, props and records. A round gives ten
 * points per right answer, and the daily answer task adds 10 once.
 */
package com.branetra.quiz

import com.branetra.ComposeUi.leaveUiClean
import android.app.Activity
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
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
    fun fresh() = TestServers.freshProcess()

    /**
     * Set by open(). close() tears the activity down and does nothing when open() never ran.
     */
    private var controller: org.robolectric.android.controller.ActivityController<QuizActivity>? = null

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        leaveUiClean()
    }

    private fun open(): Activity {
        controller = Robolectric.buildActivity(QuizActivity::class.java).setup()
        return controller!!.get().also { screen ->
            waitFor { "开始答题" in texts(screen) } }
    }

    /**
     * Reads a user's nickname from the backend so that ranking rows can be matched on screen.
     */
    private fun nickname(id: String) = (backend("GET", "/center/otherUser?id=$id") as JSONObject).getString("nickname")

    /** Answers the questions on screen: the first `right` rightly, the others wrongly. */
    private fun answer(screen: Activity, right: Int) {
        // A right answer taps every correct option, which covers multiple-choice questions. A
        // wrong answer taps a single incorrect option.
        Questions.shown(screen).forEachIndexed { i, shown -> Questions.answerTexts(shown, i < right).forEach { tap(screen, it) } }
    }

    @Test
    fun aRoundAnsweredGivesItsScoreAndTodaysRank() {
        val better = TestServers.logIn("13500007001")
        // The rival gets 5 of 5 right in 10 seconds and scores 50, so must rank above `me`.
        playRound(5, 10)
        val me = TestServers.logIn("13500007002")
        val screen = open()
        // A new user starts with three chances a day.
        assertTrue("剩余答题次数：3" in texts(screen))
        tap(screen, "开始答题")
        waitFor { "交卷" in texts(screen) }
        assertEquals(5, Questions.shown(screen).size)
        answer(screen, 3)
        tap(screen, "交卷")
        // Three right out of five gives 30 points.
        waitFor { "30分" in texts(screen) }
        val users = (backend("GET", "/activity/answer/ranking") as JSONObject).getJSONArray("users")
        val order = (0 until users.length()).map { users.getJSONObject(it).getInt("id").toString() }
        assertTrue(order.indexOf(better) < order.indexOf(me))
        // The rank shown is the position in the backend ranking plus one.
        assertTrue("答对3/5题，今日排名第${order.indexOf(me) + 1}名" in texts(screen))
        // The first three were answered right, so question 3 reads right and question 4 wrong.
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
        // A 2/5 round scores 20. The revive card adds a sixth question, and answering it right
        // makes 3/6 and 30.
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
        // After use, the first prop has num 0 and useFlag 0.
        assertEquals(0, props.getJSONObject(0).getInt("num"))
        assertEquals(0, props.getJSONObject(0).getInt("useFlag"))
    }

    @Test
    fun aWrongPropAnswerKeepsTheScoreAndNoChancesAreLeftAfterThreeRounds() {
        val me = TestServers.logIn("13500007007")
        // Three backend rounds use up the daily chances, so starting another one only shows the
        // used-up toast.
        repeat(3) { playRound(2) }
        val screen = open()
        assertTrue("剩余答题次数：0" in texts(screen))
        tap(screen, "开始答题")
        assertEquals("今日答题次数已用完", ShadowToast.getTextOfLatestToast())
        tap(screen, "我的")
        waitFor { "我的道具" in texts(screen) }
        tap(screen, "我的道具")
        waitFor { "复活卡 x1" in texts(screen) }
        tap(screen, "使用")
        waitFor { "交卷" in texts(screen) }
        // The revive question answered wrongly leaves 2/6 and 20 points.
        answer(screen, 0)
        tap(screen, "交卷")
        waitFor { "答对2/6题" in texts(screen).firstOrNull { it.startsWith("答对") }.orEmpty() }
        assertEquals("回答错误，本轮得分不变", ShadowToast.getTextOfLatestToast())
        assertTrue("20分" in texts(screen))
        // three rounds of 20 and the daily task's 10: no prop points
        assertEquals(70, (backend("GET", "/activity/integral/details") as JSONObject).getInt("integralNum"))
        (screen as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back leaves the result for the home tab, where the weekly ranking is.
        waitFor { "本周排行" in texts(screen) }
        tap(screen, "本周排行")
        waitFor { nickname(me) in texts(screen) }
        // the week counts each day's best round only
        assertTrue("20分 用时20秒" in texts(screen))
    }

    @Test
    fun invitationsAreSharedAndAFriendsCodeRewardsTheFriend() {
        val friend = TestServers.logIn("13500007004")
        val me = TestServers.logIn("13500007005")
        val screen = open()
        tap(screen, "邀请好友")
        waitFor { "分享到QQ" in texts(screen) }
        // The invite code is Q followed by the user's id.
        assertTrue("我的邀请码：Q$me" in texts(screen))
        tap(screen, "分享到QQ")
        // In the test process, sharing to QQ fails and WeChat reports that it is not installed;
        // both outcomes are read from the toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        tap(screen, "分享到微信")
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // Entering one's own code is refused with a toast; the friend's code is then accepted.
        type(screen, 0, "Q$me")
        tap(screen, "确定")
        waitFor { ShadowToast.getTextOfLatestToast() == "不能填写自己的邀请码" }
        type(screen, 0, "Q$friend")
        tap(screen, "确定")
        waitFor { "已填写好友的邀请码" in texts(screen) }
        // Using a friend's code raises the chances from the usual 3 to 4.
        assertEquals(4, (backend("GET", "/activity/answer/enter") as JSONObject).getInt("allowAnswerNum"))
        TestServers.logIn("13500007004")
        val details = backend("GET", "/activity/integral/details") as JSONObject
        assertEquals(1, details.getInt("invitePeopleNum"))
        // The inviting friend is credited one invited person and 20 points.
        assertEquals(20, details.getInt("integralNum"))
    }

    @Test
    fun prizesAreExchangedForPointsWhileThereAreEnough() {
        TestServers.logIn("13500007006")
        // One right answer gives 10, plus 10 for the daily task: 20 points, with 2 chances left.
        playRound(1)
        val screen = open()
        tap(screen, "我的")
        waitFor { "奖品兑换" in texts(screen) }
        assertTrue("我的积分：20" in texts(screen) && "剩余答题次数：2" in texts(screen))
        tap(screen, "奖品兑换")
        waitFor { "我的积分：20" in texts(screen) }
        // The double card costs more than 20 and is refused. The revive card costs the whole 20
        // and leaves 0.
        tap(screen, "兑换双倍卡")
        waitFor { ShadowToast.getTextOfLatestToast() == "积分不足" }
        tap(screen, "兑换复活卡")
        waitFor { "我的积分：0" in texts(screen) }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // Afterwards the first prop's count reads 2, and the newest record is the -20 exchange.
        assertEquals(2, (backend("GET", "/activity/props") as JSONArray).getJSONObject(0).getInt("num"))
        val records = backend("GET", "/activity/integral/records") as JSONArray
        assertEquals("兑换复活卡", records.getJSONObject(0).getString("details"))
        assertEquals(-20, records.getJSONObject(0).getInt("integralNum"))
    }

    @Test
    fun tasksShowTodaysProgressAndLeadToWhatIsLeft() {
        TestServers.logIn("13500007008")
        // A finished round completes the first task (1/1), while the other two stay at 0.
        playRound(3)
        val screen = open()
        tap(screen, "任务")
        waitFor { "每日完成一轮答题" in texts(screen) }
        assertEquals(listOf("+10积分  1/1", "+30积分  0/3", "+20积分  0/2"), texts(screen).filter { it.contains("积分  ") })
        assertEquals(1, texts(screen).count { it == "已完成" })
        // The first 去完成 shown leads to the sharing page.
        tap(screen, "去完成")
        waitFor { "分享到QQ" in texts(screen) }
    }
}
