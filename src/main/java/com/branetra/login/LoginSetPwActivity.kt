/*
 * Renders a password-setting screen over a full-screen background image and then sends the user on
 * to the next activity. Both text fields read their text from the view model's password and
 * confirmPassword state and write edits back through updatePassword and updateConfirmPassword, so
 * the view model holds the input. The confirm, skip and back controls all hide the keyboard, read
 * the current user from UserSession and call sendBindRequest with that user's id. The Boolean that
 * sendBindRequest passes to its callback picks the destination in navigateNext. Only confirm runs
 * submitPassword first, and the back arrow logs no analytics event.
 */
package com.branetra.login

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import account.inputField
import utils.UserSession
import utils.sanitize
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.dalvanix.tower.activity.MainActivity
import com.umeng.analytics.MobclickAgent
import apptheme.LoginColors
import buttons.button
import buttons.noRippleClickable
import setpassword.SetPwViewModel

class LoginSetPwActivity : BaseComposeActivity() {

    /**
     * Scoped to this activity by viewModels(), so the password state lives in the view model
     * rather than in this composable.
     */
    private val viewModel: SetPwViewModel by viewModels()

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun LoginSetPwScreen() {
        val keyboardController = LocalSoftwareKeyboardController.current
        // collectAsState makes this screen recompose whenever the view model updates the password,
        // which keeps the field showing the stored value.
        val password by viewModel.password.collectAsState()
        val confirmPassword by viewModel.confirmPassword.collectAsState()

        // Used both as the left inset of the title and as the width argument to each inputField,
        // so those elements share one margin.
        val commonWidth = 40.dp

        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(id = R.drawable.ic_login_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(modifier = Modifier.height(95.dp))

                Row {
                    Image(
                        painter = painterResource(id = R.drawable.ic_login_tower), contentDescription = null,
                        modifier = Modifier.padding(start = 40.dp).size(61.dp)
                    )

                    Image(
                        painter = painterResource(id = R.drawable.ic_login_x), contentDescription = null,
                        modifier = Modifier.padding(start = 20.dp).size(82.dp, 53.dp)
                    )
                }

                Image(
                    painter = painterResource(id = R.drawable.ic_login_other), contentDescription = null,
                    modifier = Modifier.padding(start = 40.dp, top = 30.dp).size(172.dp, 84.dp)
                )

                Text(
                    text = "设置密码",
                    modifier = Modifier.padding(start = commonWidth, top = 50.dp),
                    color = Color.White,
                    fontSize = 24.sp,
                )

                Spacer(modifier = Modifier.padding(top = 30.dp))

                // The field shows only what the view model holds, so an edit it rejects is simply
                // not shown.
                inputField(
                    value = password,
                    label = "输入密码",
                    width = commonWidth,
                    onValueChange = { input ->
                        val sanitized = sanitize(input)
                        if (sanitized.length <= 18) {
                            viewModel.updatePassword(sanitized)
                        }
                    }
                )

                Spacer(modifier = Modifier.padding(top = 30.dp))

                // Uses the same sanitize-then-limit rule as the first field, and adds a close icon
                // through iconRes.
                inputField(
                    value = confirmPassword,
                    label = "确认密码",
                    width = commonWidth,
                    onValueChange = { input ->
                        val sanitized = sanitize(input)
                        if (sanitized.length <= 18) {
                            viewModel.updateConfirmPassword(sanitized)
                        }
                    },
                    iconRes = R.drawable.ic_close,
                )

                Spacer(modifier = Modifier.padding(top = 40.dp))

                Row(
                    modifier = Modifier
                        .padding(horizontal = commonWidth)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Confirm does not navigate by itself. Hiding the keyboard, logging the event
                    // and binding happen only inside the callback given to submitPassword.
                    button(
                        text = "确认",
                        textColor = Color.White,
                        width = 128.dp,
                        height = 30.dp,
                        backgroundColor = LoginColors.button,
                        cornerRadius = 3.dp,
                        onClick = {
                            viewModel.submitPassword {
                                keyboardController?.hide()
                                MobclickAgent.onEvent(this@LoginSetPwActivity, "settingLoginPwd")
                                // If getUserInfo returns null, let skips the bind request, so no
                                // navigation happens and the screen stays open.
                                val userInfo = UserSession.getUserInfo()
                                userInfo?.let {
                                    viewModel.sendBindRequest(it.id) { navigateNext(it) }
                                }
                            }
                        },
                    )
                    // Skip goes straight to the bind request without calling submitPassword, so
                    // whatever is in the fields is not sent.
                    button(
                        text = "跳过",
                        textColor = LoginColors.button,
                        width = 128.dp,
                        height = 30.dp,
                        backgroundColor = Color.White,
                        cornerRadius = 3.dp,
                        onClick = {
                            MobclickAgent.onEvent(this@LoginSetPwActivity, "passSettingLoginPwd")
                            keyboardController?.hide()
                            val userInfo = UserSession.getUserInfo()
                            userInfo?.let {
                                viewModel.sendBindRequest(it.id) { navigateNext(it) }
                            }
                        },
                    )
                }

                // Fills the remaining height below the buttons so the column's content stays near
                // the top.
                Spacer(modifier = Modifier.fillMaxSize())
            }

            // Drawn after the Column inside the Box, so it sits on top of the column's content.
            // Its action matches skip except that no analytics event is logged.
            Image(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 20.dp, top = 50.dp)
                    .wrapContentSize()
                    .noRippleClickable {
                        keyboardController?.hide()

                        val userInfo = UserSession.getUserInfo()
                        userInfo?.let {
                            viewModel.sendBindRequest(it.id) { navigateNext(it) }
                        }
                    },
            )
        }
    }

    @Composable
    override fun ComposeScreen() {
        // Set to false every time this composes, before the screen is drawn.
        visibleState.value = false
        LoginSetPwScreen()
    }

    /**
     * True opens InterestActivity and false opens MainActivity. Both branches call finish, so
     * pressing back from the next screen does not return here.
     */
    private fun navigateNext(isInterest: Boolean) {
        if (isInterest) {
            startActivity(Intent(this, InterestActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
