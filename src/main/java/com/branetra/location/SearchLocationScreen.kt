/*
 * Builds a location-picking screen: a map on top, sized to end where a bottom sheet begins, and a
 * sheet listing nearby or searched POIs. The map locates the device, and each location fix or
 * finished camera move updates MapCenterPoi and asks PoiViewModel to preload nearby POIs. Text
 * typed in the sheet's search bar is passed to query. Tapping a row selects it through the view
 * model, and that row shows a check icon. The title bar's right action returns the selected POI's
 * latitude, longitude and title as the activity result; the map view's lifecycle follows the
 * composition's lifecycle owner.
 */
package com.branetra.location

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.PoiItem
import com.branetra.R
import com.branetra.base.BaseComposeActivity

import model.LngLat

import poi.PoiViewModel

import theme.AColor
import theme.fontSizes
import theme.statusBarHeight
import theme.titleBarHeight

import util.MapCenterPoi
import utils.pxToDp

import widget.SearchBar
import widget.TitleBar
import widget.click as noRippleClickable

/**
 * currentPoi and poiResultList are collected as Compose state, so a new selection or result list
 * recomposes the sheet. The sheet starts collapsed at its 260 dp peek height.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SearchLocationScreen(
    mapView: TextureMapView,
    poiViewModel: PoiViewModel
) {
    // The cast throws ClassCastException unless the screen is hosted in a BaseComposeActivity.
    val activity = LocalContext.current as BaseComposeActivity
    val poiItem by poiViewModel.currentPoi.collectAsState()
    val poiItemList by poiViewModel.poiResultList.collectAsState()
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    )
    BottomSheetScaffold(
        sheetContent = {
            PoiBottomSheet(
                poiItem = poiItem,
                poiItems = poiItemList,
                poiViewModel = poiViewModel
            )
        },
        scaffoldState = scaffoldState,
        sheetElevation = 5.dp,
        sheetBackgroundColor = Color.White,
        sheetPeekHeight = 260.dp,
        content = {
            Scaffold(
                modifier = Modifier.fillMaxWidth(),
                topBar = {
                    TitleBar(
                        onBack = {
                            activity.finish()
                        },
                        rightText = "完成",
                        onRightClick = {
                            poiItem?.let { item ->
                                activity.setResult(Activity.RESULT_OK, Intent().apply {
                                    // The extras come from the selected POI. With nothing
                                    // selected, poiItem is null and the let block is skipped, so
                                    // the right action neither sets a result nor closes the
                                    // screen.
                                    putExtra("latitude", item.latLonPoint.latitude)
                                    putExtra("longitude", item.latLonPoint.longitude)
                                    putExtra("address", item.title)
                                })
                                // setResult comes before finish, so the caller receives RESULT_OK
                                // together with these extras.
                                activity.finish()
                            }
                        }
                    )
                }
            ) { paddingValue ->
                ComposeMap(
                    paddingValue = paddingValue,
                    view = mapView,
                    poiViewModel = poiViewModel,
                    sheetState = scaffoldState.bottomSheetState
                )
            }
        }
    )
}

/**
 * Shows the passed-in map view, forwards the host lifecycle to it and gives it a height that ends
 * at the sheet's top edge.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ComposeMap(
    paddingValue: PaddingValues,
    view: TextureMapView,
    poiViewModel: PoiViewModel,
    sheetState: BottomSheetState
) {
    // requireOffset is the sheet's top edge in pixels, and it throws if read before the sheet is
    // laid out. Reading it here recomposes the map height as the sheet moves. Example: a 600 dp
    // offset minus a 48 dp title bar and a 24 dp status bar gives a 528 dp map.
    val sheetOffset = pxToDp(sheetState.requireOffset().toInt()).dp
    // remember keeps one AMap instance from the passed-in view across recompositions.
    val map = remember { view.map }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so a new owner gets a fresh observer. onDispose removes the
    // observer, so a discarded composition stops driving the view.
    DisposableEffect(lifecycle) {
        // Forwards the host's pause, resume and destroy to the map view, so map rendering stops
        // and restarts with the screen.
        val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            view.onDestroy()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            view.onPause()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            view.onResume()
        }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    AndroidView(
        factory = { context ->
            map.apply {
                // The my-location icon uses the same drawable as the center pin. The accuracy
                // circle's stroke and fill are transparent and the stroke width is zero, so only
                // the icon shows.
                val locationStyle = MyLocationStyle()
                locationStyle.myLocationIcon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.location_on
                        )
                    )
                )
                locationStyle.strokeColor(Color.Transparent.toArgb())
                locationStyle.radiusFillColor(Color.Transparent.toArgb())
                locationStyle.strokeWidth(0f)
                // LOCATION_TYPE_LOCATE locates once and moves the view to that fix instead of
                // following the device.
                locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
                setMyLocationStyle(locationStyle)
                isMyLocationEnabled = true
                // Each fix recenters the map at zoom 18 and stores the fix directly, without
                // converting a screen point.
                setOnMyLocationChangeListener { location ->
                    map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location.latitude,
                                location.longitude
                            ), 18f
                        )
                    )
                    // LngLat takes longitude first, the reverse of the LatLng built above.
                    MapCenterPoi.update(LngLat(location.longitude, location.latitude))
                    poiViewModel.preloadNearbyPoiData()
                }
                // The listener gets this view, map and view model, so every finished pan or zoom
                // re-pins the center and refreshes nearby POIs.
                setOnCameraChangeListener(
                    MapCameraChangeListener(
                        view,
                        map,
                        context,
                        poiViewModel
                    )
                )
            }

            view
        },
        // The map only fills the space above the bottom sheet
        modifier = Modifier
            .padding(paddingValue)
            .fillMaxWidth()
            .height(sheetOffset - titleBarHeight - statusBarHeight()),
        update = ZoomToMapFunction
    )
}

/**
 * Holds the search text locally and lists the view model's results, marking the one equal to the
 * current selection.
 */
@Composable
private fun PoiBottomSheet(
    poiItem: PoiItem?,
    poiItems: List<PoiItem>,
    poiViewModel: PoiViewModel
) {
    val searchKeyword = remember { mutableStateOf("") }
    // Keyed on the text, so the effect relaunches and calls query on every change, and once on
    // first composition.
    LaunchedEffect(key1 = searchKeyword.value) {
        poiViewModel.query(query = searchKeyword.value)
    }
    // The 500 dp height exceeds the 260 dp peek, so part of the list stays hidden until the sheet
    // is dragged up.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(500.dp)
    ) {
        SearchBar(
            padding = PaddingValues(horizontal = 12.dp, vertical = 20.dp),
            keyboardOptions = KeyboardOptions.Default,
            cursorColor = Color.Black,
            backgroundColor = AColor.searchBackground,
            hintColor = AColor.searchHint,
            value = searchKeyword.value,
            hint = "搜索地址",
            onValueChange = { searchKeyword.value = it }
        )
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Selection is decided by equality with currentPoi. selectPoi updates that state, and
            // the list recomposes with the check on the tapped row.
            items(poiItems) { poiResult ->
                PoiItem(poiResult == poiItem, poiResult) {
                    poiViewModel.selectPoi(poiResult)
                }
            }
        }
    }
}

/**
 * Draws one 60 dp row: the title, a one-line address, a check icon at the right edge when
 * selected, and a bottom divider.
 */
@Composable
private fun PoiItem(
    selected: Boolean,
    poiResult: PoiItem,
    onClickPoiItem: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(Color.White)
            .noRippleClickable(onClick = onClickPoiItem)
    ) {
        // The 60 dp end padding equals the 20 dp icon plus 20 dp of padding on each side, so text
        // never runs under the check mark.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(
                    start = 12.dp,
                    top = 10.dp,
                    end = 60.dp,
                    bottom = 10.dp
                ),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = poiResult.title,
                color = AColor.textPrimary,
                fontSize = fontSizes.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Province, city, adName and snippet are joined with no separator and cut to one line.
            Text(
                text = poiResult.provinceName + poiResult.cityName + poiResult.adName + poiResult.snippet,
                fontSize = fontSizes.caption,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        if (selected) {
            Image(
                painter = painterResource(id = R.drawable.location_done),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .size(20.dp)
                    .align(Alignment.CenterEnd)
            )
        }
        // Declared last and aligned bottom-start, so the 1 dp divider is drawn over the row's
        // bottom edge, inset 12 dp on each side.
        Spacer(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .height(1.dp)
                .fillMaxWidth()
                .background(AColor.divider)
                .align(Alignment.BottomStart)
        )
    }
}
