/*
 * Shows a three-column grid of scenes from the view model's state and returns the tapped scene to
 * the calling activity. ComposeScreen renders ScenesScreen, which collects the scene list and lays
 * out one ScenesItem per bean. Tapping an item stores the bean as a Parcelable extra under
 * current_scene, sets RESULT_OK and finishes. The top bar's back action finishes without calling
 * setResult.
 */
package com.branetra.scenes

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.branetra.base.BaseComposeActivity
import components.DefaultTopAppBar
import components.clickable
import theme.fontSizes
import viewmodel.ScenesViewModel

class ScenesActivity : BaseComposeActivity() {
    /**
     * The viewModels delegate scopes this to the activity, creates it lazily on first access and
     * keeps it across configuration changes.
     */
    private val viewModel: ScenesViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        ScenesScreen()
    }

    @Composable
    fun ScenesScreen() {
        // Reading value from collectAsState makes this composable recompose whenever the scenes
        // flow emits a new list; an empty list gives an empty grid.
        val sceneList = viewModel.scenes.collectAsState().value

        Column {
            DefaultTopAppBar(title = "场景选择", onBackAction = { finish() })
            // Fixed(3) keeps exactly three columns whatever the screen width, and each cell is
            // 117dp tall.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.padding(6.dp),
            ) {
                items(sceneList) { bean ->
                    ScenesItem(bean)
                }
            }
        }
    }

    @Composable
    fun ScenesItem(bean: SceneBean) {
        Surface(modifier = Modifier
            .padding(6.dp)
            .height(117.dp)
            .clickable {
                // Hand the chosen scene back to the caller
                val intent = Intent()
                // SceneBean is Parcelable, so the whole bean fits in the extra, and a receiver
                // must use the key current_scene to read it back.
                intent.putExtra("current_scene", bean)
                setResult(RESULT_OK, intent)
                finish()
            }) {
            Column(
                modifier = Modifier.fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.padding(top = 21.dp))
                // When url is null the model is null, so no image is loaded for that scene.
                AsyncImage(
                    model = bean.url,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp),
                )
                Spacer(modifier = Modifier.padding(top = 13.dp))
                Text(
                    text = bean.name,
                    fontSize = fontSizes.label
                )
            }
        }
    }
}
