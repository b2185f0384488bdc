/*
 * Activity whose screen content is the OrderContent composable, supplied through its ComposeScreen
 * override.
 */
package com.branetra.order

import androidx.compose.runtime.Composable
import com.branetra.base.BaseComposeActivity
import orderui.OrderContent

class OrderActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        OrderContent()
    }
}
