/*
 * Lets the user pick a nearby place and hand it back to the calling activity. On every start it
 * asks for fine location permission; once granted it calls requestLocation and then has
 * LocationViewModel refresh its current data. The list of PoiItem results and the current
 * selection are collected from the view model's flows. Typing in the sticky search field forwards
 * each query to the view model, and tapping a row selects it. The done button returns the
 * selection under the "location" extra, while cancel just finishes.
 */
package com.branetra.location

import android.Manifest
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.amap.api.services.core.PoiItem
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import theme.AppColors
import theme.fontSizes
import theme.topBarHeight
import utils.rememberPermissionLauncher
import utils.requestLocation
import utils.showToast
import viewmodel.LocationViewModel
import widget.AppButton
import widget.AppTextField
import widget.click as clickableNoRipple

class LocationActivity : BaseComposeActivity() {

    /**
     * Scoped to this activity by viewModels, so the same instance, with its pois and selected
     * state, survives configuration changes.
     */
    private val viewModel by viewModels<LocationViewModel>()

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun LocationScreen() {
        // The callback gets a Boolean result. On true it runs requestLocation and refreshes the
        // view model inside its callback; on false it shows a toast saying location must be
        // enabled.
        val permissionLauncher = rememberPermissionLauncher {
            if (it) {
                requestLocation {
                    viewModel.refreshCurrent()
                }
            } else {
                showToast("获得附近地址需要开启定位")
            }
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so a new owner gets a fresh observer. onDispose removes it, so
        // a screen that has left composition no longer triggers permission launches.
        DisposableEffect(lifecycleOwner) {
            val observer = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)
                    // Fires on every ON_START, not only the first, so coming back to the app asks
                    // for permission and refreshes again. An observer added after the lifecycle
                    // has already started is replayed onStart, so the first request happens at
                    // once.
                    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        val pois by viewModel.pois.collectAsState()
        val selected by viewModel.selected.collectAsState()
        // The search text lives only in composition state. The view model receives each new value
        // but is never read back for it.
        var query by remember { mutableStateOf("") }
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Row(
                    modifier = Modifier
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .fillMaxWidth()
                        .height(topBarHeight),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "取消",
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .clickableNoRipple(onClick = { finish() }),
                    )
                    Text(
                        "位置选择",
                        modifier = Modifier.padding(horizontal = 12.dp),
                        fontSize = fontSizes.large,
                    )
                    // Does nothing while selected is null. Otherwise it puts the chosen PoiItem in
                    // the result Intent under "location" with RESULT_OK before finish, so the
                    // caller receives it.
                    AppButton(
                        text = "完成",
                        textColor = Color.White,
                        fontSize = fontSizes.small,
                        width = 50.dp,
                        height = 22.dp,
                        backgroundColor = AppColors.primary,
                        cornerRadius = 2.dp,
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        onClick = {
                            selected?.let {
                                Intent().let { intent ->
                                    intent.putExtra("location", it)
                                    setResult(RESULT_OK, intent)
                                }
                                finish()
                            }
                        },
                    )
                }
            },
            backgroundColor = AppColors.background,
        ) { paddingValue ->
            LazyColumn(
                modifier = Modifier
                    .padding(paddingValue)
                    .fillMaxSize()
            ) {
                // stickyHeader keeps the search field pinned at the top while results scroll
                // beneath it. This is why the screen opts into ExperimentalFoundationApi.
                stickyHeader {
                    SearchHeader(
                        query = query,
                        onQueryChange = {
                            query = it
                            viewModel.search(it)
                        })
                }
                // Rows are keyed by poiId, so ids must be unique within pois, because LazyColumn
                // rejects duplicate keys. Stable keys also keep row identity when a new search
                // reorders the list.
                itemsIndexed(
                    pois,
                    key = { _, item -> item.poiId },
                ) { _, poi ->
                    PoiItem(
                        selected = selected == poi,
                        item = poi,
                        onClick = { viewModel.select(poi) },
                    )
                }
            }
        }
    }

    /**
     * Draws one 60dp white row with a title and an address line, a check icon at the end when
     * selected, and a bottom divider. The whole row is clickable without a ripple.
     */
    @Composable
    private fun PoiItem(
        selected: Boolean,
        item: PoiItem,
        onClick: () -> Unit,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White)
                .clickableNoRipple(onClick = onClick),
        ) {
            // The 60dp end padding reserves the icon's slot: 20dp padding on each side plus the
            // 20dp image gives 20 + 20 + 20 = 60dp. Long text therefore ellipsizes before it
            // reaches the icon.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 12.dp,
                        top = 10.dp,
                        end = 60.dp,
                        bottom = 10.dp
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = item.title,
                    color = AppColors.primary,
                    fontSize = fontSizes.medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Joins provinceName, cityName, adName and snippet with no separator and cuts the
                // result to one line.
                Text(
                    text = item.run { provinceName + cityName + adName + snippet },
                    fontSize = fontSizes.small,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            if (selected) {
                Image(
                    painterResource(R.mipmap.icon_nav_pressed),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .size(20.dp)
                        .align(Alignment.CenterEnd)
                )
            }
            // A 1dp divider in the background color, inset 12dp on each side and pinned to the
            // row's bottom edge.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(AppColors.background)
                    .align(Alignment.BottomCenter),
            )
        }
    }

    @Composable
    private fun SearchHeader(
        query: String,
        onQueryChange: (String) -> Unit,
    ) {
        // Height math: the 50dp box minus 10dp top and 10dp bottom padding leaves exactly the 30dp
        // white row. The field therefore sits inside a band of the screen's background color.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(AppColors.background)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(Color.White),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.mipmap.search),
                    contentDescription = null,
                )
                // The field holds no state of its own. Its value comes from the caller and every
                // edit goes through onQueryChange, so it shows only what LocationScreen stores in
                // query.
                AppTextField(
                    keyboardOptions = KeyboardOptions(),
                    textColor = Color.Black,
                    placeholderColor = AppColors.hint,
                    cursorColor = Color.Gray,
                    value = query,
                    placeholder = "搜索附近位置",
                    onValueChange = onQueryChange,
                )
            }
        }
    }

    /**
     * Overrides BaseComposeActivity's ComposeScreen and supplies LocationScreen as the activity's
     * whole content.
     */
    @Composable
    override fun ComposeScreen() {
        LocationScreen()
    }

}
