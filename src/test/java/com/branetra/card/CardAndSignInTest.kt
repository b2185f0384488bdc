/*
 * Robolectric tests of the QR card and daily sign-in screens against the stub servers. Each check
 * goes through waitShown, which forces a new layout before looking. The card's bitmap is read back
 * with ZXing, and offline makes the first load fail so the retry path can be checked.
 */
package com.branetra.card

import android.graphics.Bitmap
import androidx.lifecycle.ViewModelProvider
import cardmodel.CardViewModel
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.waitShown
import com.branetra.offline
import com.branetra.sign.SignInActivity
import com.dalvanix.tower.TestServers
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** My QR card and the daily sign-in. */
@RunWith(RobolectricTestRunner::class)
class CardAndSignInTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /**
     * Copies the ARGB pixels into a luminance source; QRCodeReader throws if it finds no code,
     * which fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun myCardShowsMyIdAndACodeOfMe() {
        val id = TestServers.logIn("13500005011")
        val screen = Robolectric.buildActivity(QRCardActivity::class.java).setup().get()
        // ViewModelProvider on the activity returns the instance the screen itself uses, so its
        // bitmap is the one shown.
        val card = ViewModelProvider(screen)[CardViewModel::class.java]
        waitShown(screen) { card.qrBitmap().value != null }
        assertTrue("ID: $id" in texts(screen))
        // The code must carry the logged-in user's id inside the card URI.
        assertEquals("tower://card?userId=$id", decode(card.qrBitmap().value!!))
    }

    @Test
    fun myCardShowsTheNicknameTheMainScreenLoaded() {
        TestServers.logIn("13100000300")
        TestServers.bindMqttService()
        // The card is opened only after the main screen has filled in UserSession's nickname.
        Robolectric.buildActivity(com.dalvanix.tower.activity.MainActivity::class.java).setup()
        com.branetra.ComposeUi.waitFor { utils.UserSession.getUserInfo()?.nickname != null }
        val screen = Robolectric.buildActivity(QRCardActivity::class.java).setup().get()
        waitShown(screen) { "用户0300" in texts(screen) }
    }

    @Test
    fun signingInAddsTheDaysPointsOncePerDay() {
        TestServers.logIn("13500005012")
        val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        waitShown(screen) { "立即签到" in texts(screen) }
        assertTrue("我的积分：0" in texts(screen))
        tap(screen, "立即签到")
        waitShown(screen) { "今日已签到" in texts(screen) }
        // One sign-in takes the points from 0 to 5 and starts a streak of 1 day.
        assertTrue("我的积分：5" in texts(screen))
        assertTrue("已连续签到1天" in texts(screen))
        // a second screen the same day can't sign again
        val again = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // A new screen also shows the signed state, so that state comes from the server, not from
        // the first screen's memory.
        waitShown(again) { "今日已签到" in texts(again) }
    }

    @Test
    fun signInWhenTheServerIsDownOffersARetry() {
        TestServers.logIn("13500005013")
        // Only creating the screen and its first load run offline; the failing interceptor is
        // removed before the retry tap, so the retry reaches the server.
        val screen = offline { Robolectric.buildActivity(SignInActivity::class.java).setup().get().also { waitShown(it) { "重试" in texts(it) } } }
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast())
        tap(screen, "重试")
        waitShown(screen) { "立即签到" in texts(screen) }
    }
}
