/*
 * Shows a swipeable onboarding carousel of full-screen images and leaves it for MainActivity,
 * closing itself. One pager state drives both the image pager and the dot indicator, so the dots
 * follow each swipe. The last page adds an enter button at the bottom and a skip button sits at
 * the top right on every page; both start MainActivity and then call finish(). The status and
 * navigation bars are tinted with the guide background color before the layout is built.
 */
package com.branetra.launch

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.systemuicontroller.rememberSystemUiController

import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.dalvanix.tower.activity.MainActivity

import theme.TowerXColor
import theme.appColors
import theme.statusBarHeight

import widget.CommonButton

/**
 * 新手引导页面
 */
class GuideActivity : BaseComposeActivity() {
    /**
     * The pager's page count is taken from this array's size, and only its last entry gets the
     * enter button, so adding an image moves the button to the new last page.
     */
    private val pageImages = arrayOf(
        R.drawable.img_guide1,
        R.drawable.img_guide2,
        R.drawable.img_guide3,
        R.drawable.img_guide4
    )

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    override fun ComposeScreen() {
        // Set just before the setSystemBarsColor call that reads it, so darkIcons is false on this
        // screen and the bar icons are light.
        visibleState.value = false
        val systemUiController = rememberSystemUiController()
        systemUiController.setSystemBarsColor(
            color = TowerXColor.Background,
            darkIcons = visibleState.value
        )

        // Used only as the source context for the Intent that opens MainActivity.
        val componentActivity = LocalContext.current as ComponentActivity
        // Shared by the pager and the indicator below.
        val pagerState = rememberPagerState()

        Box(modifier = Modifier.fillMaxSize()) {
            // With four images, indices 0 to 2 show only the cropped image and index 3, the
            // lastIndex, falls to the else branch that adds the enter button.
            HorizontalPager(
                count = pageImages.size,
                modifier = Modifier.fillMaxSize().background(TowerXColor.Background),
                state = pagerState
            ) { index ->
                if (index < pageImages.lastIndex) {
                    Image(
                        painter = painterResource(id = pageImages[index]),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // 最后一页：在底部显示进入按钮
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        Image(
                            painter = painterResource(id = pageImages[index]),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // Its 64dp bottom padding keeps it above the indicator, which sits 35dp
                        // from the bottom.
                        CommonButton(
                            text = "进入塔兮",
                            backgroundColor = TowerXColor.Background,
                            width = 90.dp,
                            height = 30.dp,
                            textColor = Color.White,
                            cornerRadius = 15.dp,
                            padding = PaddingValues(bottom = 64.dp)
                        ) {
                            startActivity(Intent(componentActivity, MainActivity::class.java))
                            // Removes the guide from the back stack, so pressing back in
                            // MainActivity does not return here.
                            finish()
                        }
                    }
                }
            }

            // Declared after the pager inside the Box, so it is drawn on top of the page images.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 35.dp),
                activeColor = Color(0xFFAACEFF),
                inactiveColor = Color.White,
                indicatorWidth = 8.dp,
                indicatorHeight = 6.dp
            )

            // 跳过按钮，顶部留出状态栏高度
            CommonButton(
                Modifier.align(Alignment.TopEnd),
                "跳过",
                TowerXColor.Background,
                appColors.secondary,
                60.dp,
                26.dp,
                Color.White,
                13.dp,
                PaddingValues(12.dp, 12.dp + statusBarHeight(), 12.dp, 12.dp)
            ) {
                // Does the same as the enter button, leaving from any page without swiping to the
                // end.
                startActivity(Intent(componentActivity, MainActivity::class.java))
                finish()
            }
        }
    }
}
