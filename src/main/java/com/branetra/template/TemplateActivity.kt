/*
 * Hosts a Compose navigation graph with three routes for the template list, create and details
 * screens, starting on the list. Every screen receives the same navigation controller, so moving
 * between them goes through the route strings declared here. The create route carries a long
 * templateId path argument.
 */
package com.branetra.template

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navutils.animComposable
import templatecreate.CreateScreen
import templatedetails.DetailsScreen
import templatelist.ListScreen

/**
 * @Description : TemplateActivity
 * @Details     : 模板界面，包含：列表、创建、详情三种状态
 */
class TemplateActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()
        // startDestination must match one of the routes registered in this block; here it is the
        // list route.
        AnimatedNavHost(navController = navController, startDestination = "nav_template_list") {
            animComposable(
                "nav_template_list"
            ) {
                ListScreen(navController)
            }
            animComposable(
                "nav_template_create/{templateId}",
                listOf(
                    navArgument("templateId") {
                        type = NavType.LongType
                        // The default here and the fallback below both give 0 when no id is
                        // supplied; for example "nav_template_create/42" yields templateId 42.
                        defaultValue = 0L
                    }
                )
            ) { backStackEntry ->
                val templateId = backStackEntry.arguments?.getLong("templateId") ?: 0L
                CreateScreen(
                    navController = navController,
                    templateId = templateId
                )
            }
            animComposable(
                "nav_template_details"
            ) {
                // 模板详情
                DetailsScreen(navController)
            }
        }
    }

    companion object
}
