/*
 * Shows one location, passed in through the "latLng" and "name" extras, on an embedded AMap map
 * with a fixed marker and the camera centered on it. The MapView is created in onCreate, and each
 * later lifecycle callback is forwarded to it. A menu hands the same coordinates to the Baidu or
 * Amap app when that app is installed.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;

public class LookLocationActivity extends BaseActivity {
    /**
     * Receives onCreate, onResume, onPause, onDestroy and onSaveInstanceState forwarded from this
     * activity.
     */
    MapView map_view;

    AMap aMap;
    /**
     * Target coordinates from the "latLng" extra; the marker, both camera moves and the external
     * map links all read it.
     */
    LatLng latLng;
    String name;
    TextView place_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_location);

        // Read before the map is set up, because the marker and camera below need it.
        latLng = getIntent().getParcelableExtra("latLng");

        map_view = findViewById(R.id.map_view);
        place_name = findViewById(R.id.place_name);
        name = getIntent().getStringExtra("name");
        place_name.setText(name);

        map_view.onCreate(savedInstanceState);// 此方法必须调用

        // getMap is called only after map_view.onCreate has run.
        aMap = map_view.getMap();


        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Zero stroke width plus a fully transparent stroke and fill leave only the custom icon to
        // mark the user's own position.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.tower_mark)));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        // Shows the user's own position in that style alongside the target marker.
        aMap.setMyLocationEnabled(true);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(2);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);


        // The marker at the target location is flat and cannot be dragged.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.tower_sign)));
        markerOptions.setFlat(true);

        // Zoom is set first and the center second, as two separate moves; changeLatLng keeps the
        // zoom of 17.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);
        aMap.moveCamera(zoom);
        aMap.addMarker(markerOptions);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        aMap.moveCamera(cameraUpdate);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Recenters on the target location passed in, not on the user's position, and animates
        // instead of jumping.
        findViewById(R.id.map_my_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                aMap.animateCamera(cameraUpdate);
            }
        });


        findViewById(R.id.into_other_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its state in the same bundle it later receives in onCreate.
        map_view.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    private void showDialog() {
        // The click handler relies on this order: position 0 opens Baidu and position 1 opens
        // Amap.
        String[] items = {"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = Color.CYAN)
                .setItems(items, (parent, view, position, id) -> {
                    if (position == 0) {
                        // Checks by package name first, so the VIEW intent is only started when
                        // that app is present.
                        if (!MyUtils.isPackageInstalled(this, "com.baidu.BaiduMap")) {
                            ToastUtils.showToast("您还没有安装百度地图");
                            return true;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("baidumap://map/geocoder?location=" + latLng.latitude + "," + latLng.longitude));
                        startActivity(intent);
                    } else if (position == 1) {
                        if (!MyUtils.isPackageInstalled(this, "com.autonavi.minimap")) {
                            ToastUtils.showToast("您还没有安装高德地图");
                            return true;
                        }
                        // Amap is opened in route mode, with an empty start point and the target
                        // as the destination.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("androidamap://route?sourceApplication=appName&" +
                                        "slat=&" +
                                        "slon=&" +
                                        "sname=我的位置&" +
                                        "dlat=" + latLng.latitude + "&" +
                                        "dlon=" + latLng.longitude + "&" +
                                        "dname=目的地&" +
                                        "dev=0&t=2"));
                        startActivity(intent);
                    }
                    // Every path, including both not-installed paths, returns true.
                    return true;
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                        params.textColor = Color.BLUE;
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(getSupportFragmentManager());
    }
}
