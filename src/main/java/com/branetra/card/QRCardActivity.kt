/*
 * Shows the signed-in user's card screen: a top bar, then a raised panel with the user's avatar,
 * nickname and ID, a QR image and a caption asking others to scan it. ComposeScreen hands off to
 * QRCardScreen. QRCardScreen reads user details once from UserSession and observes the QR bitmap
 * from CardViewModel. The QR image follows the latest emitted value, while the user details stay
 * as first read.
 */
package com.branetra.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.AsyncImage

import com.branetra.base.BaseComposeActivity

import cardmodel.CardViewModel
import utils.UserSession
import theme.AppShapes
import theme.AppTextSizes
import widget.TopBar

class QRCardActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        QRCardScreen()
    }

    /**
     * The default viewModel() call scopes CardViewModel to this activity, so it survives
     * configuration changes; a caller may pass its own instance instead.
     */
    @Composable
    fun QRCardScreen(
        viewModel: CardViewModel = viewModel<CardViewModel>()
    ) {
        // collectAsState turns the bitmap stream into Compose state, so reading bitmapState.value
        // below redraws the QR image when a new value arrives.
        val bitmapState = viewModel.qrBitmap().collectAsState()

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // remember keeps the first session lookup for this composition, so later session
            // changes show only when the screen is recreated; a null result falls back to
            // placeholders below.
            val userInfo = remember { UserSession.getUserInfo() }

            TopBar(title = "我的名片", onBack = { finish() })

            // The fixed 452dp must fit the 24dp top padding, the 57dp header, the 300dp QR and the
            // caption (24 + 57 + 300 = 381, leaving 71dp); SpaceBetween spreads the leftover
            // space.
            Surface(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(452.dp),
                shape = AppShapes.medium,
                elevation = 1.dp
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header: avatar with nickname and ID
                    Row(
                        modifier = Modifier
                            .padding(start = 30.dp, top = 24.dp)
                            .fillMaxWidth()
                            .height(57.dp)
                    ) {
                        // A null avatar gives AsyncImage a null model, leaving the slot empty; the
                        // 29dp radius is over half of 57dp, so the clip is a circle.
                        AsyncImage(
                            model = userInfo?.avatar,
                            contentDescription = null,
                            modifier = Modifier
                                .size(57.dp)
                                .clip(RoundedCornerShape(29.dp)),
                            contentScale = ContentScale.Crop
                        )
                        // Fills the rest of the 57dp row; SpaceBetween puts the nickname at the
                        // top and the ID at the bottom.
                        Column(
                            modifier = Modifier
                                .padding(vertical = 5.dp)
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                userInfo?.nickName ?: "昵称",
                                modifier = Modifier.padding(horizontal = 10.dp)
                            )
                            // With no user info this reads just "ID: ".
                            Text(
                                "ID: " + (userInfo?.userId ?: ""),
                                modifier = Modifier.padding(horizontal = 10.dp)
                            )
                        }
                    }

                    // The flow's current value goes straight to Coil as the model, and FillBounds
                    // stretches it to the 300dp square without keeping its aspect ratio.
                    AsyncImage(
                        model = bitmapState.value,
                        contentDescription = null,
                        modifier = Modifier.size(300.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    Text(
                        "扫一扫上面的二维码，变成我的好友!",
                        modifier = Modifier.padding(start = 10.dp, bottom = 14.dp),
                        fontSize = AppTextSizes.small
                    )
                }
            }
        }
    }

}
