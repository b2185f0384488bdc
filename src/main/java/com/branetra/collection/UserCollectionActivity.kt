/*
 * Hosts the user's collection screens in one activity through an animated navigation graph. The
 * content type and select flag are read once from the launching intent and passed to the start
 * route, the collection list. The content and edit routes carry a content type and a muster id as
 * path segments, and every route shares one nav controller. The content route hands its back-stack
 * arguments to its view model as default args, while the edit route passes them straight to its
 * screen.
 */
package com.branetra.collection

import android.content.Context
import android.content.Intent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.navArgument
import collectionui.CollectionContentViewModel
import collectionui.CollectionListRoute
import collectionui.ContentRoute
import collectionui.EditShelfRoute
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable
import viewmodel.appViewModelFactory

class UserCollectionActivity : BaseComposeActivity() {

    companion object {
        /**
         * Only content_type is put on the intent, so a launch through this method always reads
         * is_select as false; a null context starts nothing.
         */
        fun start(context: Context?, contentType: Int = 1) {
            context?.startActivity(Intent(context ?: return, UserCollectionActivity::class.java).apply {
                putExtra("content_type", contentType)
            })
        }
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        // remember keeps the value across recompositions; a missing extra gives 0 here, not the
        // default of 1 used by start.
        val contentType = remember {
            intent.getIntExtra("content_type", 0)
        }
        val isSelect = remember {
            intent.getBooleanExtra("is_select", false)
        }
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(
            navController = navController,
            startDestination = "nav_collection_list"
        ) {
            animComposable("nav_collection_list") {
                CollectionListRoute(
                    navController = navController,
                    contentType = contentType,
                    isSelect = isSelect
                )
            }
            // A path such as nav_collection_content/2/15 yields contentType 2 as an Int and
            // musterId 15 as a Long.
            animComposable(
                route = "nav_collection_content/{contentType}/{musterId}",
                arguments = listOf(
                    navArgument("contentType") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("musterId") {
                        type = NavType.LongType
                        defaultValue = 0L
                    }
                ),
            ) { navBackEntry ->
                val arguments = navBackEntry.arguments
                // When the entry has no arguments, this destination renders nothing.
                if (arguments != null) {
                    // Route arguments become the view model's default args
                    val extras = remember {
                        MutableCreationExtras().apply {
                            set(DEFAULT_ARGS_KEY, arguments)
                        }
                    }
                    // contentType reaches the screen as a parameter and also sits in the extras
                    // the view model is created with.
                    val contentTypeVal = arguments.getInt("contentType")
                    ContentRoute(
                        navController = navController,
                        contentType = contentTypeVal,
                        viewModel = viewModel<CollectionContentViewModel>(
                            factory = appViewModelFactory(),
                            extras = extras
                        ),
                    )
                }
            }
            animComposable(
                route = "nav_collection_edit/{contentType}/{musterId}",
                arguments = listOf(
                    navArgument("contentType") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("musterId") {
                        type = NavType.LongType
                        defaultValue = 0L
                    }
                )
            ) { navBackEntry ->
                val arguments = navBackEntry.arguments
                // Unlike the content route, null arguments do not skip rendering; they fall back
                // to content type 0 and a null musterId.
                EditShelfRoute(
                    navController = navController,
                    contentType = arguments?.getInt("contentType") ?: 0,
                    musterId = arguments?.getLong("musterId"),
                )
            }
        }
    }
}
