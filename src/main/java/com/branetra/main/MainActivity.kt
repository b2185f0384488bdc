/*
 * Hosts the app's main screen: a four-page pager driven by bottom tab buttons, a side drawer of
 * account shortcuts, and a pop-up menu for picking a recording type. On first launch, a privacy
 * agreement dialog must be approved before analytics start and the Tencent permission flag is set;
 * a reminder dialog handles the hesitant case. Tab state lives in currentTab, and updateTabIcons
 * must run after each change so the highlighted icon matches the page. Choosing a recording option
 * stores its type in pendingRecordType, requests permissions, and the result callback reads that
 * type to start recording. Update prompts, the unread-message badge and QR scan results are also
 * handled here.
 */
package com.branetra.main

import adapter.MainPagerAdapter
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import card.CardFragment
import clipboard.ClipboardHelper
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.tencent.tauth.Tencent
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.buy.CartActivity
import com.branetra.card.QRCardActivity
import com.branetra.creation.CreationCenterActivity
import com.branetra.login.LoginActivity
import com.branetra.order.OrderActivity
import com.branetra.record.record.RecordVideoActivity
import com.branetra.reserve.MyReserveActivity
import com.branetra.setting.SettingActivity
import com.branetra.subscription.SubscriptionActivity
import com.branetra.user.modify.ModifyUserInfoActivity
import com.branetra.wallet.WalletActivity
import com.branetra.web.WebViewActivity
import com.umeng.airec.RecAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import common.ClickHelper
import utils.DimenUtils
import utils.UserSession
import utils.gone
import utils.hide
import utils.initInflater
import common.registerPermissions
import common.setIcon
import utils.show
import databinding.ActivityMainBinding
import entry.AgreementDialog
import entry.ReminderDialog
import entry.UserViewModel
import home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logger.AppLogger
import network.ApiClient
import network.await
import order.OrderFragment
import push.Pusher
import talent.TalentFragment
import tracker.Tracker
import update.HomeViewModel
import update.UpdateDialog
import update.UpdateManager
import kotlin.system.exitProcess

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private val homeViewModel: HomeViewModel by viewModels()
    val userViewModel: UserViewModel by viewModels()
    /**
     * The pages are built lazily and handed to the pager adapter; list position is the tab index
     * used by currentTab and the bottom buttons (0 home, 1 talent, 2 card, 3 order).
     */
    private val fragments: List<Fragment> by lazy {
        listOf(
            HomeFragment(),
            TalentFragment(),
            CardFragment(),
            OrderFragment()
        )
    }
    /**
     * Requested as a group before recording starts; onPermissionResult refuses to continue if any
     * one of them is denied.
     */
    private val permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Index of the selected page, 0 to 3; updateTabIcons only highlights a button for these
     * values.
     */
    private var currentTab = 0
    /**
     * Created on the first menu open and never cleared, so animateMenuClose does nothing until
     * animateMenuOpen has run once.
     */
    private var menuAnimator: AnimatorSet? = null
    private var updateDialog: UpdateDialog? = null
    private var unreadCountJob: Job? = null
    /**
     * Holds the recording option chosen from the pop-up menu (0 to 3) until the permission result
     * arrives; -1 means nothing has been chosen yet.
     */
    private var pendingRecordType = -1
    /**
     * Time of the last back press that did not exit, in milliseconds; starting at 0 means the
     * first press always only shows the toast.
     */
    private var lastBackPressTime = 0L
    private var agreementDialog: AgreementDialog? = null
    private var reminderDialog: ReminderDialog? = null
    /**
     * The launcher is set up as the activity is constructed, so it exists before any menu click
     * can call launch on it.
     */
    private val permissionLauncher = registerPermissions { perms ->
        onPermissionResult(perms)
    }

    override fun inflateBinding(): ActivityMainBinding = ActivityMainBinding.inflate(initInflater())

    override fun initViews() {
        currentTab = 0
        updateTabIcons()
        // A transparent scrim leaves the main content undimmed while the drawer slides it aside
        // (see onDrawerSlide).
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        val pager = binding.viewPager
        pager.adapter = MainPagerAdapter(this, fragments)
        pager.offscreenPageLimit = 1
        pager.isNestedScrollingEnabled = false
        // Swiping is turned off, so pages change only through setCurrentItem calls made by the tab
        // buttons, logout and resetToHomeTab.
        pager.isEnabled = false
        pager.setUserInputEnabled(false)
        // Approve records consent, then starts analytics and sets the Tencent permission flag;
        // reject finishes the activity and ends the process; alert shows the reminder dialog.
        agreementDialog = AgreementDialog(
            this,
            approve = {
                UserSession.setPrivacyAgreed(true)
                initAnalytics()
                grantTencentPermission()
            },
            reject = {
                finish()
                exitProcess(0)
            },
            alert = {
                reminderDialog?.show()
            }
        )
        // Approving the reminder has the same effect as approving the agreement; rejecting it
        // returns the user to the agreement dialog and does not exit.
        reminderDialog = ReminderDialog(
            this,
            approve = {
                UserSession.setPrivacyAgreed(true)
                initAnalytics()
                grantTencentPermission()
            },
            reject = {
                agreementDialog?.show()
            }
        )
        // Consent is stored in UserSession, so a returning user skips both dialogs and analytics
        // start at once, along with the "app_home" event.
        if (UserSession.isPrivacyAgreed()) {
            initAnalytics()
            grantTencentPermission()
            MobclickAgent.onEvent(this, "app_home")
        } else {
            agreementDialog?.show()
        }
        // Null update info is filtered out, and collectLatest drops the handling of an older value
        // when a newer one arrives. A dialog is shown only if consent has already been given.
        lifecycleScope.launchWhenCreated {
            homeViewModel.updateInfo.filterNotNull().collectLatest { info ->
                if (UserSession.isPrivacyAgreed()) {
                    updateDialog = UpdateDialog(
                        info,
                        this@MainActivity,
                        {
                            // The download callbacks may run off the main thread, so both hop onto
                            // the UI thread before they touch the dialog.
                            UpdateManager.get(this@MainActivity).download(
                                info,
                                { progress, totalSize ->
                                    runOnUiThread {
                                        AppLogger.tag("DOWNLOAD_PROGRESS")
                                            .info("progress = $progress /  totalSize = $totalSize")
                                        updateDialog?.updateProgress(progress, totalSize)
                                    }
                                },
                                {
                                    runOnUiThread {
                                        // A non-forced update closes its dialog once the download is done.
                                        if (info.forceUpdate == 0) {
                                            updateDialog?.dismiss()
                                        }
                                    }
                                }
                            )
                        },
                        {
                            // The dialog's second callback cancels any download that UpdateManager
                            // is running.
                            UpdateManager.get(this@MainActivity).cancel()
                        }
                    )
                    updateDialog?.show()
                }
            }
        }
    }

    override fun onViewsReady() {
        // Keeps currentTab and the icons in step with the page even when the page is changed by
        // code that does not update them itself.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentTab = position
                updateTabIcons()
            }
        })
        // Each tab button first closes the recording menu if it is open. It switches pages only
        // when the target differs from the current tab and jumps there without a scroll animation.
        ClickHelper.bind(binding.radioBtn1) {
            if (binding.menuLayout.visibility == View.VISIBLE) {
                animateMenuClose()
            }
            if (currentTab != 0) {
                currentTab = 0
                updateTabIcons()
                binding.viewPager.setCurrentItem(currentTab, false)
            }
            // Only the order tab (index 3) unlocks the drawer; every other tab locks it closed.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        ClickHelper.bind(binding.radioBtn2) {
            if (binding.menuLayout.visibility == View.VISIBLE) {
                animateMenuClose()
            }
            if (currentTab != 1) {
                currentTab = 1
                updateTabIcons()
                binding.viewPager.setCurrentItem(currentTab, false)
                MobclickAgent.onEvent(this, "talent_rank")
            }
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        ClickHelper.bind(binding.radioBtn3) {
            if (binding.menuLayout.visibility == View.VISIBLE) {
                animateMenuClose()
            }
            // The card and order tabs require a logged-in user; otherwise the login screen opens
            // and the current tab stays as it is.
            if (UserSession.getUserInfo() == null) {
                LoginActivity.start(this)
            } else {
                if (currentTab != 2) {
                    currentTab = 2
                    updateTabIcons()
                    binding.viewPager.setCurrentItem(currentTab, false)
                }
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        ClickHelper.bind(binding.radioBtn4) {
            if (binding.menuLayout.visibility == View.VISIBLE) {
                animateMenuClose()
            }
            if (UserSession.getUserInfo() == null) {
                LoginActivity.start(this)
            } else {
                if (currentTab != 3) {
                    currentTab = 3
                    updateTabIcons()
                    binding.viewPager.setCurrentItem(currentTab, false)
                }
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
        // Toggles the recording menu, using the menu layout's visibility as the open or closed
        // state.
        ClickHelper.bind(binding.imageMainAdd) {
            if (binding.menuLayout.visibility == View.VISIBLE) {
                animateMenuClose()
            } else {
                animateMenuOpen()
            }
        }
        // A tap on the menu's background closes it the same way a menu option does.
        ClickHelper.bind(binding.menuLayout) {
            setTabButtonsEnabled(true)
            animateMenuClose()
        }
        // Each of the four menu images passes its index as the recording type.
        binding.imageMenu1.setOnClickListener { onRecordOptionSelected(0) }
        binding.imageMenu2.setOnClickListener { onRecordOptionSelected(1) }
        binding.imageMenu3.setOnClickListener { onRecordOptionSelected(2) }
        binding.imageMenu4.setOnClickListener { onRecordOptionSelected(3) }
        // Each drawer item locks the drawer closed before it starts its screen, so the drawer
        // cannot be opened while the user is elsewhere; only the business card item checks login
        // first.
        ClickHelper.bind(binding.dCreateCentre) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, CreationCenterActivity::class.java))
        }
        ClickHelper.bind(binding.dBusinessCard) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (UserSession.getUserInfo() == null) {
                openLogin()
            } else {
                startActivity(Intent(this, QRCardActivity::class.java))
            }
        }
        ClickHelper.bind(binding.dInfoChange) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, ModifyUserInfoActivity::class.java))
        }
        ClickHelper.bind(binding.dUserSubscribe) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, SubscriptionActivity::class.java))
        }
        ClickHelper.bind(binding.dWallet) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, WalletActivity::class.java))
        }
        ClickHelper.bind(binding.dOrder) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, OrderActivity::class.java))
        }
        ClickHelper.bind(binding.dShoppingCart) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, CartActivity::class.java))
        }
        ClickHelper.bind(binding.dSetting) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, SettingActivity::class.java))
        }
        binding.dReserve.setOnClickListener {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            startActivity(Intent(this, MyReserveActivity::class.java))
        }
        // If the user logs out while on the order tab, the pager returns to home with a scroll
        // animation, because this call does not pass false. The logout request is started on IO
        // without waiting for it, and the login screen opens at once.
        ClickHelper.bind(binding.dLogout) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (currentTab == 3) {
                currentTab = 0
                updateTabIcons()
                binding.viewPager.setCurrentItem(currentTab)
            }
            lifecycleScope.launch(Dispatchers.IO) {
                ApiClient.logout().await()
            }
            openLogin()
        }
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Shift the main content along with the drawer.
                binding.drawerLayout.getChildAt(0).translationX = -drawerView.measuredWidth * slideOffset
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        // The drawer starts locked closed to match the home tab, which is selected first.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1991 with a result is handled. A QR code in plain text is copied
            // to the clipboard, a QR code holding a URL opens in the web view, and any other scan
            // is ignored.
            if (requestCode == 1991 && data != null) {
                val obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
                if (obj != null && obj.getScanType() == HmsScanBase.QRCODE_SCAN_TYPE) {
                    val subType = obj.getScanTypeForm()
                    if (subType == HmsScan.PURE_TEXT_FORM) {
                        val originalValue = obj.getOriginalValue()
                        ClipboardHelper.copy(this, originalValue)
                    } else if (subType == HmsScan.URL_FORM) {
                        val url = obj.getOriginalValue()
                        WebViewActivity.start(this@MainActivity, "", url)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // A second press less than 3000 ms after the recorded one exits. For example, presses at
        // 10000 and 12500 ms finish the activity, while a second press at 13500 ms only records
        // the new time and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 3000L) {
            finish()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            DimenUtils.toast("再点击一次退出")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the update downloader and drops the dialog reference so the dialog does not
        // outlive the activity.
        UpdateManager.release()
        updateDialog?.dismiss()
        updateDialog = null
    }

    override fun onResume() {
        super.onResume()
        // The previous collector is cancelled first, so returning to the screen does not leave two
        // collectors updating the badge.
        unreadCountJob?.cancel()
        unreadCountJob = lifecycleScope.launchWhenResumed {
            userViewModel.unreadCount.collect {
                // A count of 0 hides the badge; any other value shows it with the count as its
                // text.
                if (it == 0) {
                    binding.tvNewMsgNum.gone()
                } else {
                    binding.tvNewMsgNum.show()
                }
                binding.tvNewMsgNum.text = it.toString()
            }
        }
        // The refresh runs after the collector is launched, so the badge can show the refreshed
        // count.
        userViewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        val userInfo = UserSession.getUserInfo()
        if (userInfo != null) {
            val id = userInfo.id
            // Push binding needs a logged-in user and runs only when Tracker is not disabled; the
            // user id is passed as a string.
            if (!Tracker.isDisabled()) {
                Pusher.bind(id.toString())
            }
        }
    }

    private fun openLogin() {
        LoginActivity.start(this)
    }

    private fun grantTencentPermission() {
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * The drawer opens from the END edge, which matches the leftward shift applied in
     * onDrawerSlide.
     */
    fun openDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.END)
    }

    /**
     * Public entry for other components to return to the home page, with a scroll animation; it
     * does not change the drawer lock mode.
     */
    fun resetToHomeTab() {
        currentTab = 0
        updateTabIcons()
        binding.viewPager.setCurrentItem(currentTab)
    }

    @SuppressLint("Recycle")
    private fun animateMenuClose() {
        // These values are 80, 210 and 110 dp turned into pixels, whatever the variable names
        // suggest.
        val d60 = DimenUtils.dp2px(80)
        val d200 = DimenUtils.dp2px(210)
        val d100 = DimenUtils.dp2px(110)
        val set = menuAnimator
        if (set != null) {
            // Each close builds new animators into the shared set; all four images shrink from
            // full size to zero over 500 ms while their translations animate.
            set.playTogether(
                ObjectAnimator.ofFloat(binding.imageMenu1, "translationX", d60),
                ObjectAnimator.ofFloat(binding.imageMenu1, "translationY", d200),
                ObjectAnimator.ofFloat(binding.imageMenu1, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu1, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu2, "translationX", -d60),
                ObjectAnimator.ofFloat(binding.imageMenu2, "translationY", d200),
                ObjectAnimator.ofFloat(binding.imageMenu2, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu2, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu3, "translationX", d60),
                ObjectAnimator.ofFloat(binding.imageMenu3, "translationY", d100),
                ObjectAnimator.ofFloat(binding.imageMenu3, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu3, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu4, "translationX", -d60),
                ObjectAnimator.ofFloat(binding.imageMenu4, "translationY", d100),
                ObjectAnimator.ofFloat(binding.imageMenu4, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.imageMenu4, "scaleY", 1.0f, 0.0f)
            )
            set.setDuration(500)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                // The menu layout is hidden only once the animation ends, so the shrinking images
                // stay visible while they move.
                override fun onAnimationEnd(animator: Animator) {
                    binding.menuLayout.hide()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
            set.start()
        }
    }

    fun animateMenuOpen() {
        // The layout must be visible before the animation starts, or the images would grow unseen.
        binding.menuLayout.show()
        if (menuAnimator == null) {
            menuAnimator = AnimatorSet()
        }
        // Listeners from an earlier close are removed from the shared set; the open animation
        // itself runs on a fresh, separate set.
        menuAnimator?.removeAllListeners()
        val animatorSet = AnimatorSet()
        val d60 = DimenUtils.dp2px(80)
        val d200 = DimenUtils.dp2px(210)
        val d100 = DimenUtils.dp2px(110)
        // The two upper images rise 210 dp and the two lower ones 110 dp, each offset 80 dp left
        // or right, while growing from 20% to full size.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.imageMenu1, "translationX", -d60),
            ObjectAnimator.ofFloat(binding.imageMenu1, "translationY", -d200),
            ObjectAnimator.ofFloat(binding.imageMenu1, "scaleX", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu1, "scaleY", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu2, "translationX", d60),
            ObjectAnimator.ofFloat(binding.imageMenu2, "translationY", -d200),
            ObjectAnimator.ofFloat(binding.imageMenu2, "scaleX", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu2, "scaleY", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu3, "translationX", -d60),
            ObjectAnimator.ofFloat(binding.imageMenu3, "translationY", -d100),
            ObjectAnimator.ofFloat(binding.imageMenu3, "scaleX", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu3, "scaleY", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu4, "translationX", d60),
            ObjectAnimator.ofFloat(binding.imageMenu4, "translationY", -d100),
            ObjectAnimator.ofFloat(binding.imageMenu4, "scaleX", 0.2f, 1.0f),
            ObjectAnimator.ofFloat(binding.imageMenu4, "scaleY", 0.2f, 1.0f)
        )
        animatorSet.setDuration(500)
        animatorSet.start()
    }

    private fun onRecordOptionSelected(type: Int) {
        // The type is saved before permissions are requested, because the result arrives later in
        // a separate callback.
        pendingRecordType = type
        setTabButtonsEnabled(true)
        animateMenuClose()
        // A logged-out user is sent to login, and the pending type is kept but not used until a
        // later option is chosen.
        if (UserSession.getUserInfo() == null) {
            openLogin()
        } else {
            permissionLauncher.launch(permissions)
        }
    }

    /**
     * Every button is reset to its normal icon first, then the selected one gets its pressed icon,
     * so exactly one button is highlighted for tabs 0 to 3.
     */
    private fun updateTabIcons() {
        binding.radioBtn1.setIcon(R.mipmap.bottom_home)
        binding.radioBtn2.setIcon(R.mipmap.bottom_talent)
        binding.radioBtn3.setIcon(R.mipmap.bottom_card)
        binding.radioBtn4.setIcon(R.mipmap.bottom_order)
        when (currentTab) {
            0 -> binding.radioBtn1.setIcon(R.mipmap.bottom_home_p)
            1 -> binding.radioBtn2.setIcon(R.mipmap.bottom_talent_p)
            2 -> binding.radioBtn3.setIcon(R.mipmap.bottom_card_p)
            3 -> binding.radioBtn4.setIcon(R.mipmap.bottom_order_p)
        }
    }

    private fun onPermissionResult(perms: Map<String, Boolean>) {
        // A single denied permission stops the flow with a toast; recording starts only when all
        // are granted.
        if (perms.values.contains(false)) {
            DimenUtils.toast("发布内容需要用到相机权限和读写权限")
            return
        }
        // Only types 0 and 1 are stored in UserSession before recording; every type, including 2
        // and 3, is passed to the recording screen.
        if (pendingRecordType == 0 || pendingRecordType == 1) {
            UserSession.setRecordType(pendingRecordType, null)
        }
        RecordVideoActivity.start(this, pendingRecordType)
    }

    private fun setTabButtonsEnabled(enabled: Boolean) {
        binding.radioBtn1.setEnabled(enabled)
        binding.radioBtn2.setEnabled(enabled)
        binding.radioBtn3.setEnabled(enabled)
        binding.radioBtn4.setEnabled(enabled)
    }

    /**
     * Runs only once privacy consent exists, either at startup or from a dialog approval. It sets
     * up the analytics SDK with the channel from DimenUtils and, if the recommendation agent
     * starts, tells it whether a user is logged in and gives it the user id.
     */
    private fun initAnalytics() {
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", DimenUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        RecAgent.setDebugMode(false)
        if (RecAgent.init()) {
            AppLogger.info("RecAgentAIRec SDK initialization success.")
            val userInfo = UserSession.getUserInfo()
            if (userInfo != null) {
                RecAgent.setLogin(true)
                RecAgent.setUserId(userInfo.id.toString())
            } else {
                RecAgent.setLogin(false)
            }
        } else {
            AppLogger.info("RecAgentAIRec SDK initialization failed.")
        }
    }

    companion object
}
