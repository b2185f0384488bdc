/*
 * Builds an animated Compose navigation graph with four destinations, all given one content type
 * read once from the launching intent. The topic and list screens share the activity-scoped
 * TopicViewModel, while the model screen gets its own TopicListViewModel and the result screen
 * receives a search term as a path argument.
 */
package com.branetra.topic.search

import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import routes.TopicRoute
import routes.animComposable
import screens.SearchResultScreen
import screens.TopicListScreen
import screens.TopicScreen
import screens.TopicViewModelScreen
import viewmodels.TopicListViewModel
import viewmodels.TopicViewModel

class TopicActivity : BaseComposeActivity() {
    /**
     * viewModels() scopes this instance to the activity, so it survives recomposition and
     * configuration changes and is shared across destinations.
     */
    private val viewModel: TopicViewModel by viewModels()

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        // remember reads the extra only once per composition; if it is absent, the value is 0.
        val contentType = remember { intent.getIntExtra("content_type", 0) }
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(navController, startDestination = TopicRoute.Screen.route()) {
            animComposable(TopicRoute.Screen.route()) {
                TopicScreen(contentType, viewModel, navController)
            }
            animComposable(TopicRoute.Model.route()) {
                // viewModel() here is resolved from this destination's back stack entry, not from
                // the activity.
                TopicViewModelScreen(contentType, viewModel<TopicListViewModel>(), navController)
            }
            animComposable(TopicRoute.List.route()) {
                TopicListScreen(navController, viewModel, contentType)
            }
            animComposable(
                TopicRoute.Result.route() + "/{searchTopic}",
                listOf(navArgument("searchTopic") {
                    // If no value is supplied, the argument is an empty string, and the lookup
                    // below also falls back to an empty string when the bundle or key is null.
                    defaultValue = ""
                })
            ) { backStackEntry ->
                val searchTopic = backStackEntry.arguments?.getString("searchTopic") ?: ""
                SearchResultScreen(navController, searchTopic, contentType)
            }
        }
    }
}
