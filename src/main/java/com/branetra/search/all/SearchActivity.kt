/*
 * Activity that renders SearchContent as its Compose screen, passing a SearchViewModel scoped to
 * this activity through viewModels(), so the model outlives configuration changes.
 */
package com.branetra.search.all

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.branetra.base.BaseComposeActivity
import searchscreen.SearchContent
import searchscreen.SearchViewModel

class SearchActivity : BaseComposeActivity() {

    private val viewModel: SearchViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        SearchContent(viewModel)
    }
}
