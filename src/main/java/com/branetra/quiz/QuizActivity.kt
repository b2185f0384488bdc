/*
 * Hosts the quiz app's Compose UI and acts as the QQ share listener. onCreate draws the window
 * edge to edge, styles the system bars and composes ComposeScreen, whose animated navigation graph
 * starts at Home and maps each route to a screen, reading typed path arguments from the back stack
 * entry. Share results reach onActivityResult, which hands them to Tencent.handleResultData with
 * this activity as the listener, so the SDK can call onComplete, onCancel, onError or onWarning to
 * log the outcome and, except for warnings, show a toast. getResources forces font scale back to
 * 1, and onConfigurationChanged calls it again when the scale changes.
 */
package com.branetra.quiz

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.branetra.quiz.integral.IntegralScreen
import answer.AnswerScreen
import answer.Invite
import answer.Rank
import answer.Task
import home.CountdownScreen
import home.CountdownViewModel
import home.Home
import home.Prize
import home.Profile
import home.Routes
import home.Wallet
import androidx.compose.ui.graphics.Color
import navigation.animComposable
import ranking.Ranking
import ranking.Result
import utils.Toasts
import common.IntegralDetailScreen
import common.Screen
import viewmodel.defaultViewModelFactory
import logger.AppLogger

class QuizActivity : ComponentActivity(), IUiListener {
    @Composable
    private fun ComposeScreen() {
        // The controller is remembered across recompositions and passed to every screen, so all
        // navigation goes through this one back stack.
        val navHostController = rememberAnimatedNavController()
        AnimatedNavHost(
            navController = navHostController,
            startDestination = Routes.Home.route()
        ) {
            animComposable(
                route = Routes.Home.route()
            ) {
                Home(
                    navHostController
                )
            }
            // The inviteCode segment is a string that defaults to empty.
            animComposable(
                route = Routes.Integral.route()+"/{inviteCode}",
                arguments = listOf(
                    navArgument("inviteCode") {
                        type = NavType.StringType
                        defaultValue = ""
                    }
                )

            ) { backStackEntry ->
                backStackEntry.arguments?.run {
                    // The "" fallback means IntegralScreen always gets a non-null code. If the
                    // entry has no arguments bundle, run is skipped and nothing is composed.
                    val p = getString("inviteCode","")
                    IntegralScreen(navHostController, inviteCode = p)
                }
            }
            animComposable(
                route = Routes.Ranking.route()
            ) {
                Ranking(
                    navHostController
                )
            }
            // downTime is a Long; 15 * 60L gives a default of 900 when the bundle holds no value.
            animComposable(
                route = Routes.Countdown.route()+"/{downTime}",
                arguments = listOf(
                    navArgument("downTime") {
                        type = NavType.LongType
                        defaultValue = 15 * 60L
                    }
                )

            ) { backStackEntry ->
                backStackEntry.arguments?.run {
                    // this@run is the entry's argument Bundle, stored under DEFAULT_ARGS_KEY so
                    // the factory passed here can read downTime when it creates
                    // CountdownViewModel.
                    CountdownScreen(
                        navHostController,
                        // The route arguments are handed to the view model as its default args
                        viewModel<CountdownViewModel>(extras = MutableCreationExtras().apply {
                            set(DEFAULT_ARGS_KEY, this@run)
                        }, factory = defaultViewModelFactory())
                    )
                }
            }
            animComposable(
                route = Routes.Result.route()
            ) {
                Result(
                    navHostController
                )
            }
            animComposable(
                route = Routes.Profile.route()
            ) {
                Profile(
                    navHostController
                )
            }
            animComposable(
                route = Routes.Wallet.route()
            ) {
                Wallet(
                    navHostController
                )
            }
            animComposable(
                route = Routes.Prize.route()
            ) {
                Prize(
                    navHostController
                )
            }
            animComposable(
                route = Routes.Rank.route()
            ) {
                Rank(
                    navHostController
                )
            }
            // None of the three arguments has a default, so a route to this screen has to supply
            // propsType, answerId and waitTime.
            animComposable(
                route = Routes.Answer.route()+"/{propsType}/{answerId}/{waitTime}",
                arguments = listOf(
                    navArgument("propsType") {
                        type = NavType.IntType
                    },
                    navArgument("answerId") {
                        type = NavType.LongType
                    },
                    navArgument("waitTime") {
                        type = NavType.IntType
                    }
                )
            ) { backStackEntry ->
                backStackEntry.arguments?.run {
                    // Bundle.getInt and getLong return 0 for a missing key, so a missing value
                    // arrives as 0.
                    AnswerScreen(
                        navHostController,
                        getInt("propsType"),
                        getLong("answerId"),
                        getInt("waitTime")
                    )
                }
            }
            animComposable(
                route = Routes.Task.route()
            ) {
                Task(
                    navHostController
                )
            }
            animComposable(
                route = Routes.Invite.route()
            ) {
                Invite(
                    navHostController
                )
            }
            animComposable(
                route = Screen.IntegralDetail.route
            ) {
                IntegralDetailScreen(navHostController)
            }
        }
    }

    // Ignores the system font scale by resetting to a default configuration
    override fun getResources(): Resources {
        // args here is the Resources object. With fontScale 1.3, setToDefaults builds a
        // configuration whose fontScale is 1.0, and updateConfiguration applies it to these same
        // Resources, so later sp sizes are not scaled. setToDefaults resets every other field of
        // that configuration too, not only fontScale.
        val args = super.getResources()
        if (args.configuration.fontScale != 1.0f) {
            Configuration().let {
                it.setToDefaults()
                args.updateConfiguration(it, args.displayMetrics)
            }
        }
        return args
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The share result has to reach the Tencent SDK, which dispatches it to this activity's
        // IUiListener callbacks below.
        Tencent.handleResultData(data,this)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel() {
        // Runs when the user cancels a QQ share: it logs the cancel and shows a toast.
        AppLogger.log("QQShare onCancel")
        Toasts.show("取消分享")

    }

    override fun onComplete(response: Any?) {
        // The response is concatenated into the log, so a null response is logged as "null".
        AppLogger.tag("QQShare").log("onComplete"+response)
        Toasts.show("完成分享")

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The bare resources read exists only for its side effect: it calls the getResources
        // override, which resets the font scale before super handles the new configuration.
        if (newConfig.fontScale != 1.0f) resources
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, content draws behind the system bars, which is why the status
        // bar is set to transparent below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setBackgroundDrawableResource(R.color.background)
        setContent {
            val systemUiController = rememberSystemUiController()
            // darkIcons = false keeps the status bar icons light; the white navigation bar gets
            // dark icons.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = false)
            systemUiController.setNavigationBarColor(Color.White, darkIcons = true)
            ComposeScreen()
        }
    }

    override fun onError(error: UiError?) {
        // The safe call means a null error logs as "QQSharenull" and still shows the failure
        // toast.
        AppLogger.log("QQShare"+error?.errorDetail)
        Toasts.show("分享失败")
    }

    override fun onWarning(code: Int) {
        // A warning is only logged; its code is ignored and no toast is shown.
        AppLogger.info("QQShare onWarn")
    }
}
