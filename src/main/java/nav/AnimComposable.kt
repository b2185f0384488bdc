package nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * 带淡入淡出的路由页
 */
fun NavGraphBuilder.animComposable(route: String, content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) =
    composable(route, enterTransition = { fadeIn() }, exitTransition = { fadeOut() }, content = content)
