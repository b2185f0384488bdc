/*
 * Base for Compose screens. onCreate lets the content extend under the system bars, sets the
 * window background from an overridable resource, then composes ComposeScreen inside a full-size
 * box padded clear of the status and navigation bars. The status bar stays transparent and the
 * navigation bar white, and visibleState chooses dark or light icons for both. Font scale is held
 * at 1.0 by resetting the resource configuration whenever it differs.
 */
package com.branetra.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import androidx.activity.compose.setContent

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat

import com.branetra.R

import androidx.compose.ui.Modifier

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding

import androidx.compose.ui.graphics.Color

import com.google.accompanist.systemuicontroller.rememberSystemUiController

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

/**
 * 功能作用：Compose 活动基类
 */
abstract class BaseComposeActivity : ComponentActivity() {

    /** 状态栏和导航栏是否使用深色图标 */
    val visibleState = mutableStateOf(true)

    /**
     * 获取资源
     *
     * @return 资源
     */
    override fun getResources(): Resources = super.getResources().apply {
        // 调整字体缩放
        if (configuration.fontScale != 1.0f) Configuration().apply { setToDefaults() }.also {
            // Default settings carry fontScale 1.0, so the text size ignores the system font
            // scale.
            updateConfiguration(it, displayMetrics)
        }
    }

    /**
     * 配置更改时
     *
     * @param newConfig 新配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 调整字体缩放
        if (newConfig.fontScale != 1.0f) resources
        // Reading resources above calls getResources only to reset the font scale before the
        // superclass sees the change.
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 创建活动，在活动生命周期中只会调用一次
     *
     * @param savedInstanceState 上次保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false) // 内容延伸到系统栏区域
        // getBackgroundResource is called during onCreate, so overrides must not depend on state
        // that is set up later.
        window.setBackgroundDrawableResource(getBackgroundResource()) // 窗口背景
        setContent {
            // 状态栏和导航栏
            val systemUiController = rememberSystemUiController()
            // visibleState is read inside the composition, so assigning a new value recomposes and
            // re-applies both bar icon colors; true means dark icons.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = visibleState.value)
            systemUiController.setNavigationBarColor(Color.White, darkIcons = visibleState.value)
            // The padding offsets the edge-to-edge setting so that ComposeScreen is laid out
            // between the bars.
            Box(modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()) {
                ComposeScreen()
            }
        }
    }

    /**
     * 内容
     */
    @Composable
    abstract fun ComposeScreen()

    /**
     * 背景资源
     *
     * @return 背景资源
     */
    open fun getBackgroundResource(): Int = R.color.bg
}
