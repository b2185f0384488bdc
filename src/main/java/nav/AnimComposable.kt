package nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import navigation.animComposable as navAnimComposable

/** 带进出动画的路由（同 navigation.animComposable） */
fun NavGraphBuilder.animComposable(route: String, content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) =
    navAnimComposable(route, content = content)
