/*
 * Shows collectionDialogView in a Compose screen for a user id read from the launching intent.
 */
package com.branetra.collection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.branetra.base.BaseComposeActivity

import collectiondialog.collectionDialogView

class TypeCollectionActivity:BaseComposeActivity(){
    @Composable
    override fun ComposeScreen() {
        // Falls back to 0 without a userId extra.
        val userId = remember { intent.getLongExtra("userId",0) }
        collectionDialogView(userId = userId)
    }
}
