/*
 * Drives the creation centre against reset test servers: the ID check has to be submitted before
 * applying as a creator works, and a content added straight to the store can be deleted from the
 * content manager. open waits for the apply label before each test goes on. Results are checked
 * both on screen and in the store.
 */
package com.branetra.creation

import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.ShopSeed
import com.dalvanix.tower.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The creation centre: the ID card, applying as a creator, and managing my contents. */
@RunWith(RobolectricTestRunner::class)
class CreationCenterActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @After
    fun drain() = settle()

    /**
     * Waits for the apply label, so each test starts on a loaded screen.
     */
    private fun open() = Robolectric.buildActivity(CreationCenterActivity::class.java).setup().get()
        .also { screen -> waitFor { "申请成为创作者" in texts(screen) } }

    @Test
    fun applyingAfterTheIdCardIsAccepted() {
        val me = TestServers.logIn("13500006501")
        val screen = open()
        tap(screen, "申请成为创作者")
        // Applying before the ID check only shows the toast 请先完成实名认证.
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        tap(screen, "实名认证")
        waitFor { "提交" in texts(screen) }
        // type fills text fields by index, name first and ID number second.
        type(screen, 0, "Li Lei")
        type(screen, 1, "11010119900101123X")
        tap(screen, "提交")
        // The ID entry's label changes to show that it was submitted.
        waitFor { "实名认证（已提交）" in texts(screen) }
        tap(screen, "申请成为创作者")
        waitFor { "已申请成为创作者" in texts(screen) }
        // After applying, the store keeps status "1" for this user in workers.
        assertEquals("1", synchronized(ShopSeed.store()) { ShopSeed.store().workers[me]!!.getString("status") })
    }

    @Test
    fun aContentIsDeletedFromTheContentManager() {
        val me = TestServers.logIn("13500006502")
        // The content goes into the store directly, with type 1 and an empty image url, and its id
        // is kept to check the deletion.
        val id = ShopSeed.store().addContent(me, com.alibaba.fastjson.JSON.parseObject(
            "{\"type\":\"1\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}],\"details\":\"Sunset walk\"}")).getString("id")
        val screen = open()
        tap(screen, "内容管理")
        waitFor { "Sunset walk" in texts(screen) }
        tap(screen, "删除")
        waitFor { "暂无内容" in texts(screen) }
        // Deleting removes the content from the store as well as from the screen.
        assertFalse(synchronized(ShopSeed.store()) { ShopSeed.store().contents.containsKey(id) })
    }
}
