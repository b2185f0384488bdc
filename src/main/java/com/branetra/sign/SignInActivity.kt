/*
 * An activity that fills its ComposeScreen hook with SignInContent and adds nothing else.
 */
package com.branetra.sign

import com.branetra.base.BaseComposeActivity
import androidx.compose.runtime.Composable
import signin.SignInContent

class SignInActivity : BaseComposeActivity() {

  @Composable
  override fun ComposeScreen() {
    SignInContent()
  }
}
