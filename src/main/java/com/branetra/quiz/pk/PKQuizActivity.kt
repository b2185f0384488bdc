/*
 * Hosts a quiz duel flow as an animated navigation graph of five destinations, starting at the
 * quiz screen. The quiz, match, result and ranking screens all get the same activity-scoped
 * PKQuizViewModel, so state set on one screen is still there after navigating to another. The
 * down-time and match routes take a countdown value as a typed path argument, and the match route
 * also takes a competitor id. Only the match screen gets a second view model, which is built from
 * those arguments.
 */
package com.branetra.quiz.pk

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable
import routes.Routes
import screens.DownTimeScreen
import screens.MatchScreen
import screens.MatchViewModel
import screens.PKQuizViewModel
import screens.QuizScreen
import screens.RankingScreen
import screens.ResultScreen
import viewmodel.appViewModelFactory

class PKQuizActivity : BaseComposeActivity() {

    /**
     * Created lazily and tied to the activity, so it outlives each navigation destination.
     */
    private val viewModel by viewModels<PKQuizViewModel>()
    
    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()

        AnimatedNavHost(navController = navController, startDestination = Routes.Quiz.route) {
            animComposable(route = Routes.Quiz.route) {
                QuizScreen(navController, viewModel)
            }
            animComposable(
                route = "${Routes.DownTime.route}/{downTime}",
                arguments = listOf(
                    navArgument("downTime") {
                        type = NavType.LongType
                        // Defaults to 15 * 60 = 900.
                        defaultValue = 15 * 60L
                    }
                )
            ) {
                // If the entry has no arguments bundle, nothing is drawn for this destination.
                it.arguments?.let { bundle ->
                    DownTimeScreen(navController, bundle.getLong("downTime"))
                }
            }
            animComposable(
                route = "${Routes.Match.route}/{downTime}/{competitorUserId}",
                arguments = listOf(
                    navArgument("downTime") {
                        type = NavType.LongType
                        defaultValue = 15 * 60L
                    },
                    navArgument("competitorUserId") {
                        type = NavType.LongType
                        // Zero is the competitor id used when none is given.
                        defaultValue = 0L
                    }
                )
            ) {
                it.arguments?.let { bundle ->
                    // Hands the route arguments to the match view model's SavedStateHandle
                    val extras = MutableCreationExtras()
                    extras[DEFAULT_ARGS_KEY] = bundle
                    // Reads the activity's property, because the next call has a type argument and
                    // so resolves to the Compose viewModel function instead.
                    val pkViewModel = viewModel
                    // Inside a nav destination the owner is the match back-stack entry, so this
                    // instance is cleared when that entry leaves the back stack.
                    val matchViewModel = viewModel<MatchViewModel>(
                        factory = appViewModelFactory(),
                        extras = extras
                    )
                    // Gets both view models, so the match screen has its own route-based state and
                    // also the shared duel state.
                    MatchScreen(navController, matchViewModel, pkViewModel)
                }
            }
            animComposable(
                route = Routes.Result.route
            ) {
                ResultScreen(navController, viewModel)
            }
            animComposable(
                route = Routes.Ranking.route
            ) {
                RankingScreen(navController, viewModel)
            }
        }
    }
}
