/*
 * Runs the advert flows against the in-process test servers: applying for an advert from a post's
 * player, the post's author approving it, and the empty, failed and unchosen cases. Posts are
 * written straight into the server store. The screens are reached by tapping through
 * ShowSingleMediaActivity, or by calling the activities' launch helpers and rebuilding the intent
 * that was started. Results are checked both on screen and in the store's adverts list. The order
 * of logIn calls matters, because the user logged in last is the one who acts.
 */
package com.branetra.media.advertise

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.branetra.backend
import com.branetra.map.ContentBean
import com.branetra.media.Views
import com.branetra.media.show.ShowSingleMediaActivity
import com.branetra.offline
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import network.ApiClient
import network.contentPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Adverts on a post: applying for one from the post's advert dialog, and the post's author answering from its menu. */
@RunWith(RobolectricTestRunner::class)
class AdvertiseTest {
    companion object {
        /**
         * The servers start once per class; each test then gets a fresh process state from
         * freshProcess.
         */
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    /** A post of user (type 1 show, 2 course ...): its id. */
    private fun post(user: String, details: String, type: Int = 1): String = TestServers.start().store().addContent(user, JSON.parseObject(
        "{\"type\":\"$type\",\"fileType\":\"2\",\"details\":\"$details\",\"images\":[{\"url\":\"a.png\"}]}")).getString("id")

    /**
     * Takes the first bean of the user's content page as the server returns it; each caller has
     * made only one post for that user.
     */
    private fun bean(user: String): ContentBean =
        ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to user)).contents.first()

    /** The show player of user's post, the screen opened from it by tapping first then second. */
    private fun openFromPlayer(user: String, first: String, second: String): Activity {
        val player = Robolectric.buildActivity(ShowSingleMediaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShowSingleMediaActivity::class.java).putExtra("content_bean", bean(user))).setup().get()
        waitFor { first in Views.texts(player) }
        Views.tap(player, first)
        waitFor { second in Views.texts(player) }
        Views.tap(player, second)
        // The start request is read from the application shadow, because the player may start the
        // next screen from a context other than itself.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Rebuilds the started activity from the class name in the intent, so one helper serves
        // both ApplyAdvertiseActivity and AdvertiseManageActivity.
        return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
    }

    private fun store() = TestServers.start().store()

    @Test
    fun anAdvertIsAppliedForFromThePostsAdvertDialog() {
        val owner = TestServers.logIn("13400000121")
        val postId = post(owner, "晨跑0121")
        // Logging in as the second user makes them the applicant; the final assertion expects
        // their id as the advert's userId.
        val me = TestServers.logIn("13400000122")
        // This post is type 2, which is why it is listed once the "小课" tab is tapped below.
        post(me, "Yoga0122", type = 2)
        val screen = openFromPlayer(owner, "广告", "申请广告")
        assertEquals(ApplyAdvertiseActivity::class.java, screen.javaClass)
        waitFor { "投放到：晨跑0121" in texts(screen) }
        tap(screen, "小课")
        waitShown(screen) { "Yoga0122" in texts(screen) }
        tap(screen, "Yoga0122")
        waitFor { "已选：Yoga0122" in texts(screen) }
        tap(screen, "提交申请")
        waitFor { screen.isFinishing }
        // The store is shared with the server threads, so it is read under its own lock; single
        // also asserts that exactly one advert exists for the post.
        val advert = synchronized(store()) { store().adverts.single { it["contentId"] == postId } }
        // A new application is expected to be stored with state "0".
        assertEquals(listOf(me, "Yoga0122", "0"), listOf(advert["userId"], advert["title"], advert["state"]))
    }

    @Test
    fun thePostsAuthorAcceptsAnAdvertFromItsMenu() {
        val owner = TestServers.logIn("13400000123")
        val postId = post(owner, "骑行0123")
        val me = TestServers.logIn("13400000124")
        val aim = post(me, "Bike shop0124", type = 3)
        // The advert is created through the backend while the second user is logged in; the owner
        // then logs back in to manage it.
        backend("POST", "/advertise", mapOf("contentId" to postId, "aimId" to aim))
        TestServers.logIn("13400000123")
        val screen = openFromPlayer(owner, "更多", "广告管理")
        assertEquals(AdvertiseManageActivity::class.java, screen.javaClass)
        waitShown(screen) { "Bike shop0124  待审核" in texts(screen) && "用户0124" in texts(screen) }
        tap(screen, "Bike shop0124  待审核")
        waitFor { "申请人：用户0124" in texts(screen) }
        tap(screen, "通过")
        waitShown(screen) { "Bike shop0124  已通过" in texts(screen) }
        // Approving with "通过" changes the stored state from "0" to "1".
        assertEquals("1", synchronized(store()) { store().adverts.single { it["contentId"] == postId }["state"] })
    }

    @Test
    fun noAdvertsAFailedLoadNothingOfATypeAndNothingChosen() {
        val owner = TestServers.logIn("13400000125")
        // The id is converted to Long because both launch helpers take the post id as a Long.
        val postId = post(owner, "读书0125").toLong()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdvertiseManageActivity.launch(caller, postId)
        val manage = Robolectric.buildActivity(AdvertiseManageActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { "暂无广告" in texts(manage) }
        // The screen is built inside the offline block so that its first load fails; offline
        // returns the activity for use after the network is back.
        val failed = offline {
            AdvertiseManageActivity.launch(caller, postId)
            Robolectric.buildActivity(AdvertiseManageActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
                .also { waitFor { "加载失败，点击重试" in texts(it) } }
        }
        // The retry happens after offline has ended, so the reload succeeds and shows the empty
        // state.
        tap(failed, "加载失败，点击重试")
        waitFor { "暂无广告" in texts(failed) }

        ApplyAdvertiseActivity.start(caller, postId)
        val apply = Robolectric.buildActivity(ApplyAdvertiseActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { "投放到：读书0125" in texts(apply) }
        tap(apply, "我需")
        waitFor { "暂无内容" in texts(apply) }
        // Going back has to bring back the form, which the wait on "提交申请" confirms, before
        // submitting with nothing chosen.
        apply.onBackPressedDispatcher.onBackPressed()
        waitFor { "提交申请" in texts(apply) }
        tap(apply, "提交申请")
        waitFor { ShadowToast.getTextOfLatestToast() == "请选择要投放的内容" }
        assertFalse(apply.isFinishing)
        // Store ids are strings, so the Long id is converted before comparing; no advert may have
        // been written for the post.
        assertFalse(synchronized(store()) { store().adverts.any { it["contentId"] == postId.toString() } })
    }
}
