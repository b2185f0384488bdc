/*
 * Hosts the settings flow as an animated Compose navigation graph and handles account binding
 * through QQ and WeChat. Both binding paths end in viewModel.login. QQ login starts in
 * requestUserInfo, comes back through onActivityResult and is handled by loginListener. WeChat
 * results arrive as EventBus events, and the subscription for them is registered in onStart. The
 * single SettingViewModel is passed to the screens that need it, so they share its state with
 * these login callbacks.
 */
package com.branetra.setting

import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.branetra.base.BaseComposeActivity
import common.Event
import utils.appContext
import utils.showToast
import events.EventBus
import events.ThreadMode
import logger.AppLogger
import navigation.animComposable
import org.json.JSONObject
import screens.AboutScreen
import screens.BindPhoneScreen
import screens.BlackListScreen
import screens.FeedbackScreen
import screens.PermissionScreen
import screens.RecommendSwitchScreen
import screens.SetPasswordScreen
import screens.SettingScreen
import screens.SettingViewModel
import screens.UnregisterScreen

class SettingActivity : BaseComposeActivity() {

    companion object

    private val viewModel: SettingViewModel by viewModels()
    /**
     * Created lazily, so the Tencent instance is built on the first requestUserInfo call; the safe
     * call skips login if creation yields null.
     */
    private val mTencent: Tencent? by lazy {
        Tencent.createInstance("YOUR_QQ_APP_ID", appContext, "com.branetra.provider")
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()
        // Every route sets showFloatComplete before drawing its screen, so the value follows the
        // current destination; only "nav_about" sets it to false.
        AnimatedNavHost(
            navController = navController,
            startDestination = "nav_setting",
        ) {
            animComposable("nav_setting") {
                showFloatComplete.value = true
                SettingScreen(navController, viewModel)
            }
            animComposable("nav_set_password") {
                showFloatComplete.value = true
                SetPasswordScreen(navController)
            }
            animComposable("nav_about") {
                showFloatComplete.value = false
                AboutScreen(navController)
            }
            animComposable("nav_feedback") {
                showFloatComplete.value = true
                FeedbackScreen(navController)
            }
            animComposable("nav_bind_phone") {
                showFloatComplete.value = true
                BindPhoneScreen(navController, viewModel)
            }
            animComposable("nav_unregister") {
                showFloatComplete.value = true
                UnregisterScreen(navController, viewModel)
            }
            animComposable("nav_black_list") {
                showFloatComplete.value = true
                BlackListScreen(navController)
            }
            animComposable("nav_recommend_switch") {
                showFloatComplete.value = true
                RecommendSwitchScreen(navController, viewModel)
            }
            animComposable("nav_permission") {
                showFloatComplete.value = true
                // The lambda opens the system app-details page for the package "com.branetra",
                // letting the permission screen send the user there.
                PermissionScreen(navController, {
                    // opens the system settings page of this app
                    val settIntent = Intent()
                    settIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    settIntent.data = Uri.parse("package:com.branetra")
                    startActivity(settIntent)
                })
            }
        }
    }

    /**
     * Starts QQ server-side login with the "get_user_info" scope; the result comes back through
     * onActivityResult, not from this call, and any exception is printed and then dropped.
     */
    fun requestUserInfo() {
        try {
            mTencent?.loginServerSide(
                this,
                "get_user_info",
                loginListener
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.tag("QQ_LOGIN")
            .e("requestCode :$requestCode   resultCode:$resultCode  data: ${data?.extras}")
        // Only these two request codes are forwarded to the Tencent SDK with loginListener; every
        // other result goes only to super.
        if (requestCode == 10100 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shared by requestUserInfo and onActivityResult, so both QQ entry points report to the same
     * callbacks.
     */
    private val loginListener = object : IUiListener {
        override fun onComplete(values: Any?) {
            var logText = "没数据"
            values?.let {
                // The SDK result is read through its string form as JSON; a result that is not
                // valid JSON makes the constructor throw here.
                val json = JSONObject(it.toString())
                val code = json.optString("access_token")
                // QQ uses the same viewModel.login path as WeChat, with "qq" as the provider and
                // the access token as the code.
                viewModel.login("qq", code)
                // the token itself is kept out of the log
                json.remove("access_token")
                logText = json.toString()
            }
            AppLogger.tag("QQ_LOGIN").e(logText)
        }

        override fun onError(e: UiError?) {
            AppLogger.tag("QQ_LOGIN").e(e?.errorDetail ?: "")
        }

        override fun onCancel() {
            AppLogger.tag("QQ_LOGIN").e("cancel")
        }

        override fun onWarning(code: Int) {
            AppLogger.tag("QQ_LOGIN").e("warning")
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered under the activity's class name and delivered on the main thread; event types
        // other than the three below are ignored.
        EventBus.register(
            SettingActivity::class.java.name,
            ThreadMode.main(),
            Event::class.java
        ) { event: Event ->
            when (event.type) {
                "wechat_login_success" -> {
                    // The event payload is passed as the login code with provider "wechat_open".
                    viewModel.login("wechat_open", event.payload)
                }
                "wechat_login_cancel" -> {
                    showToast("取消绑定")
                }
                "wechat_login_fail" -> {
                    showToast("微信绑定失败")
                }
            }
        }
    }
}
