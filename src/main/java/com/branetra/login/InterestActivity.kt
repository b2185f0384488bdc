/*
 * Shows InterestScreen in a Compose activity on a transparent background. It asks its
 * InterestViewModel to load interests each time the activity starts.
 */
package com.branetra.login

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import account.InterestViewModel
import com.branetra.base.BaseComposeActivity
import interest.InterestScreen

class InterestActivity : BaseComposeActivity() {
    private val viewModel: InterestViewModel by viewModels()

    override fun onStart() {
        super.onStart()
        // onStart also runs when the activity returns to the foreground, so the list is loaded
        // again each time.
        viewModel.loadInterests()
    }

    @Composable
    override fun ComposeScreen() {
        visibleState.value = false
        InterestScreen(viewModel)
    }

    override fun getBackgroundResource(): Int {
        return android.R.color.transparent
    }
}
