/*
 * Shows a map of help and event posts around the user, with a bottom-sheet list and a message
 * input below it. The AMap location client delivers a fix every ten seconds and passes it to the
 * view model. Depending on whether a list is already loaded, the view model either reloads
 * everything or fetches only nearby items. The view model's flows then redraw the map markers,
 * refill the list and show or hide the unread badge. onRestoreState builds the map and the
 * location client, onResume starts location and onStop stops it, and onDestroy releases both. The
 * selected marker is held by the view model, and clicks swap each pin between its closed and open
 * icon.
 */
package com.branetra.map

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.DimenUtils
import utils.InflaterUtils
import utils.StatusBarUtils
import utils.UserSession
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.login.LoginActivity
import com.umeng.analytics.MobclickAgent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import mutualassistance.HelpListAdapter
import mutualassistance.MarkerInfoWindowAdapter
import mutualassistance.MutualAssistanceViewModel
import databinding.ActivityMutualAssistanceBinding

/**
 * Each ContentBean is placed on the map as a marker and also shown as a row in the list; the
 * marker keeps its bean in `object`.
 */
class MutualAssistanceActivity : BaseActivity<ActivityMutualAssistanceBinding>() {

    /**
     * Holds the marker selection, the location and every loaded list, so this activity keeps no
     * content state of its own.
     */
    private val viewModel: MutualAssistanceViewModel by viewModels()
    private val adapter by lazy { HelpListAdapter() }
    /**
     * Null until onRestoreState creates it, and null again after onDestroy, so the ?. calls in
     * onResume and onStop then do nothing.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * Assigned only in onRestoreState after mapView.onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aMap: AMap

    override fun inflateBinding() = ActivityMutualAssistanceBinding.inflate(InflaterUtils.initInflater(this))

    override fun initViews() {
        MobclickAgent.onEvent(this, "home_map")
        // Only pull-to-refresh is enabled; the list never pages in more items.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.recyclerView.apply {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            layoutManager.stackFromEnd = true //底部对齐
            this.layoutManager = layoutManager
            this.adapter = this@MutualAssistanceActivity.adapter
            InflaterUtils.addSpacing(this, 12, 12, 2, 6)
            isNestedScrollingEnabled = true
        }
        // The badge shows only when a user is logged in and the count is non-zero; a logged-out
        // user never sees it, whatever count arrives.
        lifecycleScope.launchWhenStarted {
            viewModel.unreadCount().collect {
                with(binding.frameHasMessage) {
                    if (UserSession.userInfo != null) {
                        if (it == 0) {
                            InflaterUtils.hide(this)
                        } else {
                            InflaterUtils.show(this)
                        }
                    } else {
                        InflaterUtils.hide(this)
                    }
                }
            }
        }
        // Every emitted item gets a new marker; the markers of the list before it are removed.
        lifecycleScope.launchWhenStarted {
            val shown = mutableListOf<Marker>()
            viewModel.nearbyContents().collect {
                shown.forEach(viewModel::removeMarker)
                shown.clear()
                it.forEach { contentBean ->
                    val marker = buildMarker(contentBean)
                    viewModel.addMarker(marker)
                    shown += marker
                }
            }
        }
        // Keeps its own marker list, separate from the nearby collector, so a help emission
        // removes only help markers and leaves nearby markers on the map.
        lifecycleScope.launchWhenStarted {
            val shown = mutableListOf<Marker>()
            viewModel.helpContents().collect {
                shown.forEach(viewModel::removeMarker)
                shown.clear()
                it.forEach { contentBean ->
                    val marker = buildMarker(contentBean)
                    viewModel.addMarker(marker)
                    shown += marker
                }
            }
        }
        // Uses launch rather than launchWhenStarted, so the list keeps receiving data while the
        // activity is stopped, until the scope is cancelled on destroy.
        lifecycleScope.launch {
            viewModel.helpList().collect {
                adapter.setData(it)
            }
        }
    }

    override fun onViewsReady() {
        binding.btnBack.setOnClickListener(::onBackClick)
        binding.btnMessage.setOnClickListener(::onMessageClick)
        binding.btnSend.setOnClickListener(::onSendClick)
        val behavior = BottomSheetBehavior.from(binding.bottomSheet)
        // The sheet starts expanded and cannot be hidden; the callback below only swaps the arrow
        // icon for the two settled states.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> binding.toggleSheetButton.setImageResource(R.drawable.arrow_up)
                    BottomSheetBehavior.STATE_EXPANDED -> binding.toggleSheetButton.setImageResource(R.drawable.arrow_down)
                    else -> {}
                }
            }
        })
        binding.toggleSheetButton.setOnClickListener { onToggleSheetClick(behavior, it) }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list has reached its bottom; scrolling
                // to the end then pulls the sheet fully open.
                if (!recyclerView.canScrollVertically(1)
                    && behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        //根据软键盘高度滚动布局
        binding.scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            adjustForKeyboard()
        }
    }

    /**
     * The spinner is finished right after refresh is requested, without waiting for the data, so
     * it only flashes.
     */
    private fun onRefresh(layout: RefreshLayout) {
        viewModel.refresh()
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * Scrolls the layout up by the part of the keyboard that would cover the input area. For
     * example, with a screen height of 2000 and a visible bottom of 1200, keypadHeight is 800. If
     * bottomContainer ends at 1900, inputBottom is 100, so offset is 700 and the view scrolls to
     * 700. With the keyboard closed, keypadHeight is about 0, offset is negative, and the view
     * scrolls back to 0.
     */
    private fun adjustForKeyboard() {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = window.decorView.height
        val keypadHeight = screenHeight - rect.bottom
        //获取输入布局的位置
        val inputBottom = screenHeight - binding.bottomContainer.bottom
        val offset = keypadHeight - inputBottom

        if (offset > 0) {
            binding.scrollView.scrollTo(0, offset)
        } else {
            binding.scrollView.scrollTo(0, 0)
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        //配置mapView
        binding.mapView.apply {
            // onCreate must run before `map` is read, otherwise the map is not ready for the setup
            // below.
            onCreate(savedInstanceState)
            aMap = map
        }
        //配置InfoWindow
        aMap.setInfoWindowAdapter(MarkerInfoWindowAdapter(this))
        //显示系统定位小蓝点
        aMap.setMyLocationStyle(createLocationStyle())
        aMap.isMyLocationEnabled = true

        aMap.uiSettings.apply {
            logoPosition = 2 //logo位置
            isMyLocationButtonEnabled = false //不显示定位按钮
            isZoomControlsEnabled = false //不显示缩放按钮
            isScrollGesturesEnabled = true //允许滑动地图
            isZoomGesturesEnabled = true //允许缩放地图
            isRotateGesturesEnabled = true //允许旋转地图
            isTiltGesturesEnabled = true //允许倾斜地图
        }

        //设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.maxZoomLevel - 3))

        //设置marker点击监听
        aMap.setOnMarkerClickListener(::onMarkerClick)

        //设置连续定位（当前实时位置）
        locationClient = AMapLocationClient(this)
        // The client is only configured here; it starts in onResume.
        locationClient?.apply {
            val option = AMapLocationClientOption()
                .setOnceLocation(false) //不只定位一次
                .setInterval(10000) //每10秒更新一次
            setLocationOption(option) //设置请求参数
            setLocationListener(::onLocationUpdate) //设置监听
        }
    }

    override fun onFirstLaunch() {
        with(binding.container.layoutParams as FrameLayout.LayoutParams) {
            setMargins(DimenUtils.dp(12), StatusBarUtils.statusBarHeight(), DimenUtils.dp(12), 0)
        }
    }

    override fun onDestroy() {
        // Only nulling the client below stops later onResume and onStop calls from reaching a
        // destroyed client.
        super.onDestroy()
        binding.mapView.onDestroy() //销毁地图
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        //开始定位
        locationClient?.startLocation()
        //查询是否有未读消息
        if (UserSession.userInfo != null) {
            viewModel.loadUnreadCount()
        }
    }

    /**
     * Location stops in onStop rather than onPause, so fixes still arrive while the screen is
     * paused but visible.
     */
    override fun onStop() {
        super.onStop()
        //停止定位
        locationClient?.stopLocation()
        // The client is kept, so the next onResume starts location again.
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The previously selected marker is reset to its closed pin only when a different marker is
     * clicked. Clicking the same marker again just toggles its info window, with the open pin
     * while it is shown and the closed pin once hidden. Type 2 uses the event pins; any other type
     * uses the help pins.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        //根据上次选中的marker状态，恢复icon
        if (viewModel.selectedMarker()?.id != marker.id) {
            viewModel.selectedMarker()?.let {
                // Assumes every selected marker carries a ContentBean; a marker without one would
                // throw ClassCastException here.
                val bean = it.`object` as ContentBean
                it.setIcon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        resources,
                        if (bean.type == 2) R.drawable.pin_event else R.drawable.pin_help
                    ))
                )
            }
            //选中当前
            viewModel.selectMarker(marker)
        }
        //根据当前marker的类型，改变icon
        with(marker.`object`) {
            // A marker whose object is not a ContentBean gets no info window or icon change, but
            // the click is still consumed.
            if (this is ContentBean) {
                if (marker.isInfoWindowShown) {
                    marker.hideInfoWindow()
                    marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            resources,
                            if (this.type == 2) R.drawable.pin_event else R.drawable.pin_help
                        ))
                    )
                } else {
                    marker.showInfoWindow()
                    marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            resources,
                            if (this.type == 2) R.drawable.pin_fire_event_open else R.drawable.pin_help_open
                        ))
                    )
                }
            }
            //阻止默认事件触发
            return true
        }
    }

    /**
     * The light path runs only once the view model is initialized and the help list has rows, and
     * it only updates the location and loads nearby items. Otherwise every fix triggers a full
     * reload, so an empty list is reloaded every ten seconds. The unread count is refreshed on
     * every fix while a user is logged in.
     */
    private fun onLocationUpdate(location: AMapLocation) {
        if (viewModel.isInitialized() && viewModel.helpList().value.isNotEmpty()) {
            viewModel.updateLocation(location)
            viewModel.loadNearby()
        } else {
            viewModel.updateLocation(location)
            viewModel.refresh()
            viewModel.loadHelpMarkers()
            viewModel.loadHelpList()
        }
        if (UserSession.userInfo != null) {
            viewModel.loadUnreadCount()
        }
    }

    /**
     * A bean with no place is placed at latitude 0.0, longitude 0.0.
     */
    private fun buildMarker(bean: ContentBean): Marker {
        val options = MarkerOptions()
            .position(LatLng(bean.place?.lat ?: 0.0, bean.place?.lon ?: 0.0))
            .title(bean.place?.name)
            .snippet(bean.details)
            .icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    resources,
                    if (bean.type == 2) R.drawable.pin_event else R.drawable.pin_help
                ))
            )
        return binding.mapView.map.addMarker(options).apply {
            // Attaching the bean lets onMarkerClick read the item's type from the marker.
            `object` = bean
        }
    }

    private fun createLocationStyle(): MyLocationStyle {
        return MyLocationStyle().apply {
            // With a zero stroke width, only the fill colour shows around the location dot.
            strokeWidth(0f)
            myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    resources, R.drawable.pin_mine
                ))
            )
            // An alpha of 38 out of 255 makes the accuracy circle about 15% opaque.
            val color = Color.argb(38, 52, 120, 246)
            strokeColor(color)
            radiusFillColor(color)
            myLocationType(1)
        }
    }

    /**
     * A logged-out user is sent to login instead of the message records.
     */
    private fun onMessageClick(view: View) {
        if (UserSession.userInfo != null) {
            startActivity(Intent(this, MessageRecordActivity::class.java))
        } else {
            LoginActivity.start(this)
        }
    }

    private fun onSendClick(view: View) {
        val content = binding.inputEdit.text.toString()
        // Whitespace-only input is treated as empty. The field is cleared only in the send
        // callback.
        if (content.isBlank()) {
            DimenUtils.toast("请输入内容")
        } else {
            // The text is sent as typed, with any surrounding whitespace, since only the blank
            // check trims it.
            viewModel.sendMessage(content) {
                binding.inputEdit.text.clear()
            }
        }
    }

    private fun onToggleSheetClick(behavior: BottomSheetBehavior<LinearLayout>, view: View) {
        // Any state other than expanded, such as collapsed, dragging or settling, leads to
        // expanding the sheet.
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        else
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
