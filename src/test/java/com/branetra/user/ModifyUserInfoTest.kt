/*
 * Robolectric tests of the profile editor. They drive the screen by its visible texts, dialogs and
 * toasts, then read the stored profile back from the backend with the same session. open logs in
 * and waits for the default nickname before returning a screen. Each test uses its own phone
 * number, so the tests share no account.
 */
package com.branetra.user

import android.app.DatePickerDialog
import android.content.DialogInterface
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.backend
import com.branetra.user.modify.ModifyUserInfoActivity
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Editing my profile (the drawer's 编辑资料): nickname, birthday, interests, and a blank nickname refused. */
@RunWith(RobolectricTestRunner::class)
class ModifyUserInfoTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * A new account's nickname is "用户" plus the phone's last four digits, e.g. 13400000841 gives
     * 用户0841; waiting for it means the profile has loaded.
     */
    private fun open(phone: String): ModifyUserInfoActivity {
        TestServers.logIn(phone)
        val screen = Robolectric.buildActivity(ModifyUserInfoActivity::class.java).setup().get()
        waitShown(screen) { "用户" + phone.takeLast(4) in texts(screen) }
        return screen
    }

    /**
     * Reads the profile of whoever is logged in, which is the user open logged in.
     */
    private fun me() = backend("GET", "/user/info") as JSONObject

    @Test
    fun aNewNicknameIsSavedAndShown() {
        val screen = open("13400000841")
        tap(screen, "昵称")
        waitShown(screen) { "修改昵称" in texts(screen) }
        // Index 0 is the first text field on the screen, here the nickname field of the edit form.
        type(screen, 0, "小明")
        tap(screen, "保存")
        waitShown(screen) { "编辑资料" in texts(screen) && "小明" in texts(screen) }
        assertEquals("小明", me().getString("nickname"))
    }

    @Test
    fun aBlankNicknameIsRefusedAndTheFormStays() {
        val screen = open("13400000842")
        tap(screen, "昵称")
        waitShown(screen) { "修改昵称" in texts(screen) }
        // The input holds only spaces, so it is blank even though it is not empty.
        type(screen, 0, "  ")
        tap(screen, "保存")
        waitShown(screen) { ShadowToast.getTextOfLatestToast() == "请输入昵称" }
        // Both facts are checked in one assert: the edit form is still shown, and the stored
        // nickname is still the default one.
        assertEquals(listOf(true, "用户0842"), listOf("修改昵称" in texts(screen), me().getString("nickname")))
    }

    @Test
    fun thePickedBirthdayAndAreaAreStored() {
        val screen = open("13400000843")
        tap(screen, "生日")
        // The birthday row shows a DatePickerDialog, and the test drives it directly instead of
        // through screen texts.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month here is zero-based, so 2 is March and the date is shown and stored as
        // 2000-03-07.
        dialog.updateDate(2000, 2, 7)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitShown(screen) { "2000-03-07" in texts(screen) }
        assertEquals("2000-03-07", me().getString("birthday"))
        tap(screen, "地区")
        // The area picker counts as open only when the latest dialog is a new one, not the date
        // picker, and is showing.
        waitShown(screen) { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirms the area picker without changing its choice, and its default is expected to be
        // 北京市东城区.
        com.branetra.ShopSeed.textView(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        waitShown(screen) { "北京市东城区" in texts(screen) }
        assertEquals("北京市东城区", me().getString("address"))
    }

    @Test
    fun anInterestIsChosenAndShownOnTheProfile() {
        val screen = open("13400000844")
        tap(screen, "兴趣")
        waitShown(screen) { "美食" in texts(screen) }
        tap(screen, "美食")
        waitShown(screen) { "已选" in texts(screen) }
        // The chosen interests come back in the "sign" array of /interest, and the one just picked
        // is first.
        assertEquals("美食", (backend("GET", "/interest") as JSONObject).getJSONArray("sign").getJSONObject(0).getString("name"))
    }
}
