/*
 * Base for view-binding screens that sets up the window before any content exists, then runs a
 * fixed creation sequence that subclasses hook into. onCreate makes the status bar transparent and
 * lets content draw under it. It picks the background, the keep-screen-on flag and the navigation
 * bar color by matching names in the class hierarchy, then inflates the binding and calls
 * initViews, onRestoreState and onViewsReady in that order. Font scaling is pinned to 1.0 by
 * resetting the resource configuration whenever it differs, and each instance registers with
 * ActivityRegistry in onCreate and unregisters in onDestroy.
 */
package com.branetra.base

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import utils.LaunchCounter

import com.branetra.R

import base.ActivityRegistry

import androidx.viewbinding.ViewBinding

/**
 * 功能作用：活动基类
 *
 * @param Binding 视图绑定
 */
abstract class BaseActivity<out Binding : ViewBinding> : AppCompatActivity() {

    /** 视图绑定 */
    protected lateinit var binding: @UnsafeVariance Binding

    /** 视图绑定（同 binding） */
    protected val mBinding: Binding get() = binding

    /**
     * 获取资源
     *
     * @return 资源
     */
    override fun getResources(): Resources = super.getResources().apply {
        // 调整字体缩放
        if (configuration.fontScale != 1.0f) Configuration().apply { setToDefaults() }.also {
            // Replacing the configuration with defaults sets fontScale back to 1.0, so text
            // ignores the system font size setting and the check above is false on the following
            // reads.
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
        // The bare resources read above runs getResources only for its side effect of resetting
        // the font scale, before the superclass handles the change.
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 创建活动，在活动生命周期中只会调用一次
     *
     * @param savedInstanceState 上次保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup runs before super.onCreate and setContentView, so flags and colors are in
        // place before any content is attached.
        window?.apply { // 状态栏和导航栏
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // This assignment replaces all earlier visibility flags; LAYOUT_FULLSCREEN lets
            // content draw under the status bar, and the light-bar flag set here is kept or
            // cleared on the next line.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (shouldUseLightStatusBar()) enableLightStatusBar() else disableLightStatusBar()
            // 针对不同界面设置不同背景、保持屏幕常亮标志和导航栏颜色
            // By class name (this class and its superclasses), so the base builds without the screens
            val names = generateSequence<Class<*>>(this@BaseActivity.javaClass) { it.superclass }
                .map { it.name.removePrefix("com.branetra.") }.toSet()
            // The first matching branch wins, so a class listed in two branches gets the earlier
            // one's settings. For example, a subclass of com.branetra.main.MainActivity has
            // "main.MainActivity" in names and gets the bg color and a white navigation bar.
            when {
                "main.MainActivity" in names -> {
                    setBackgroundDrawableResource(R.color.bg)
                    navigationBarColor = Color.WHITE
                }
                "media.MediaActivity" in names || "chat.call.AVCallActivity" in names -> {
                    setBackgroundDrawableResource(android.R.color.black)
                    // These screens keep the display on for as long as this window is shown.
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    navigationBarColor = Color.BLACK
                }
                "media.show.ShowMediaAndInfoActivity" in names || "custom.CustomizedActivity" in names -> {
                    setBackgroundDrawableResource(android.R.color.transparent)
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    navigationBarColor = Color.BLACK
                }
                "map.MutualAssistanceActivity" in names || "ican.ICanActivity" in names || "ineed.INeedActivity" in names -> {
                    setBackgroundDrawableResource(android.R.color.white)
                    navigationBarColor = Color.WHITE
                }
                "record.record.RecordVideoActivity" in names || "record.edit.EditVideoActivity" in names ||
                "record.cut.CutVideoActivity" in names || "record.effect.EffectVideoActivity" in names ||
                "record.effect.test.TestEffectVideoActivity" in names -> {
                    setBackgroundDrawableResource(R.color.bg_main_mirror_reflection)
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    navigationBarColor = Color.TRANSPARENT
                }
                "user.UserInfoActivity" in names -> setBackgroundDrawableResource(android.R.color.transparent)
                else -> {
                    // Reached by any class not named above; the UserInfoActivity branch just
                    // before this one changes only the background and leaves navigationBarColor
                    // untouched.
                    setBackgroundDrawableResource(R.color.bg)
                    navigationBarColor = Color.TRANSPARENT
                }
            }
        }
        super.onCreate(savedInstanceState)
        // The binding is inflated after super.onCreate and before any hook below, because binding
        // is lateinit and reading it earlier throws.
        binding = inflateBinding() // 加载视图
        setContentView(binding.root)
        ActivityRegistry.register(this@BaseActivity) // 注册活动
        // onFirstLaunch runs whenever LaunchCounter.get() returns more than zero, and it runs
        // before initViews.
        if (LaunchCounter.get() > 0) onFirstLaunch()
        initViews() // 初始化视图
        // savedInstanceState is null on a fresh start; it is passed only after initViews, so the
        // restored state can be applied to views that already exist.
        onRestoreState(savedInstanceState) // 恢复状态
        onViewsReady() // 视图就绪
    }

    /**
     * 销毁活动，在活动生命周期中只会调用一次
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy keeps this instance listed in ActivityRegistry
        // through the whole superclass teardown.
        ActivityRegistry.unregister(this)
    }

    /**
     * 创建视图绑定
     *
     * @return 视图绑定
     */
    abstract fun inflateBinding(): Binding

    /**
     * 初始化视图
     */
    open fun initViews() = initObject()

    /**
     * 初始化对象，未重写 initViews 的子类在这里初始化视图
     */
    open fun initObject() {}

    /**
     * 是否使用浅色状态栏，默认是
     *
     * @return 是否使用浅色状态栏
     */
    open fun shouldUseLightStatusBar(): Boolean = true

    /**
     * 启用浅色状态栏（设置 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR）
     */
    protected fun enableLightStatusBar() {
        window?.decorView?.apply {
            // OR sets only the light-bar bit and keeps LAYOUT_FULLSCREEN and any other flags.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 关闭浅色状态栏（清除 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR）
     */
    protected fun disableLightStatusBar() {
        window?.decorView?.apply {
            // ANDing with the inverted bit clears just the light-bar flag; for example,
            // LAYOUT_FULLSCREEN or LIGHT_STATUS_BAR becomes LAYOUT_FULLSCREEN alone.
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 视图就绪，在视图初始化完成及状态恢复完成后调用
     */
    open fun onViewsReady() {}

    /**
     * 恢复状态
     *
     * @param savedInstanceState 上次保存的实例状态
     */
    open fun onRestoreState(savedInstanceState: Bundle?) {}

    /**
     * 计数大于 0 时在 onCreate 中调用
     */
    open fun onFirstLaunch() {}
}
