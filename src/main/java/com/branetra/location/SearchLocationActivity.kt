/*
 * Hosts the location search screen, handing it a map view owned by this activity and a view model
 * scoped to it, and forwards onCreate to the map view.
 */
package com.branetra.location

import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.runtime.Composable

import com.amap.api.maps.TextureMapView
import com.branetra.base.BaseComposeActivity

import viewmodel.SearchLocationViewModel

/**
 * 搜索位置页面
 */
class SearchLocationActivity : BaseComposeActivity(){
    /**
     * Comes from the activity's ViewModelStore, so it survives configuration changes.
     */
    private val viewModel by viewModels<SearchLocationViewModel>()
    /**
     * Created on first access, which happens in onCreate.
     */
    private val mapView by lazy { TextureMapView(this) }

    @Composable
    override fun ComposeScreen() {
        SearchLocationScreen(mapView,viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //在activity执行onCreate时先执行mapView.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }
}
