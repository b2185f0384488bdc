/*
 * Opens a search screen for one content type. start stores the type as an int extra, and
 * ComposeScreen reads it once and passes it, along with an activity-scoped view model, to
 * TypeContentScreen.
 */
package com.branetra.search.type

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.branetra.base.BaseComposeActivity
import typecontent.TypeContentScreen
import typesearch.TypeSearchViewModel

class TypeSearchActivity:BaseComposeActivity(){
    companion object {
        fun start(context: Context, contentType: Int) {
            val intent = Intent(context, TypeSearchActivity::class.java)
            intent.putExtra("content_type", contentType)
            context.startActivity(intent)
        }
    }

    /**
     * viewModels scopes it to the activity, so it survives configuration changes.
     */
    private val viewModel by viewModels<TypeSearchViewModel>()

    @Composable
    override fun ComposeScreen() {
        val initContentType: Int = remember {
            // Gives -1 when the extra is missing, for example if the activity is opened without
            // start.
            intent.getIntExtra("content_type", -1)
        }

        TypeContentScreen(
            viewModel = viewModel,
            initContentType = initContentType
        )
    }

}
