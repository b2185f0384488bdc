/*
 * Shows an AMap map on which the user picks a place from a list of points of interest, then either
 * returns the place to the caller or sends it as a location message. Camera stops, typed text and
 * scrolling to the end of the list all feed the single PoiSearch. Its callback rebuilds or extends
 * towerMapBeans and auto-selects the first result. The flags isSelect and isFirst decide whether a
 * camera stop searches again and whether the pin animates. Gestures on the list and the search box
 * resize the container through startAnimator, with isOpen tracking which height it has.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.im.IMService;
import com.message.sdk.im.model.ChatLocationInfo;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.model.GroupLocationInfo;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TowerMapAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TowerMapBean;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.NumberAnimator;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.MapRecyclerVIew;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TowerMapActivity extends BaseActivity {

    ImageView map_my_location;
    ImageView map_sign;
    EditText tower_map_search;
    TextView map_search_cancel;
    TextureMapView map_view;
    RelativeLayout tower_map_relative;
    MapRecyclerVIew tower_map_recycler;
    LinearLayout tower_map_linear;
    /**
     * One search object is shared by every search path and is created in InitsearchLocation;
     * paging reuses whatever query it currently holds.
     */
    PoiSearch poiSearch;
    PoiSearch.Query query;


    AMap aMap;
    MyLocationStyle myLocationStyle;
    UiSettings mUiSettings;

    /**
     * Latest device fix from the location callback; null until the first fix arrives.
     */
    LatLng latLng;
    /**
     * Map center after the last camera stop, used as the center of the nearby search.
     */
    LatLng now_latLng;

    TowerMapAdapter adapter;
    ArrayList<TowerMapBean> towerMapBeans=new ArrayList<>();
    /**
     * The item whose place is sent on confirm; null until a result is auto-selected or clicked.
     */
    TowerMapBean now_selectBean;

    /**
     * Page number of the current query; 1 means the next result replaces the list, and larger
     * values append to it.
     */
    int page=1;

    /**
     * True while a height animation runs, so startAnimator ignores new requests.
     */
    boolean isStart;
    /**
     * True once the container has been animated to up_h, false at down_h.
     */
    boolean isOpen;


    /**
     * Container heights in pixels: 200dp when open and 450dp when closed.
     */
    int up_h;
    int down_h;

    /**
     * Last touch Y on the list, used to work out the drag direction between move events.
     */
    float now_y;

    String to_user,group_info;
    boolean is_group;

    boolean is_video_release;

    /**
     * When true, a camera stop does not animate map_sign; touching the map clears it, and jumping
     * to my location or to an item sets it.
     */
    boolean isFirst=true;
    /**
     * When true, a camera stop starts no nearby search and new results do not change the
     * selection.
     */
    boolean isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_map);

        // When true, confirm returns the chosen place as an activity result instead of sending a
        // message.
        is_video_release=getIntent().getBooleanExtra("is_video_release",false);

        ImmersionBar.with(this).init();
        tower_map_relative=findViewById(R.id.tower_map_relative);
        tower_map_linear=findViewById(R.id.tower_map_linear);
        tower_map_search=findViewById(R.id.tower_map_search);
        map_search_cancel=findViewById(R.id.map_search_cancel);

        up_h = (int) MyUtils.convertDpToPixel(200);
        down_h = (int) MyUtils.convertDpToPixel(450);
        //获取地图控件引用
        map_view = findViewById(R.id.map_view);
        // The map view gets onCreate with the saved state before getMap, so the state stored in
        // onSaveInstanceState is restored.
        map_view.onCreate(savedInstanceState);
        aMap=map_view.getMap();

        myLocationStyle = new MyLocationStyle();
        // Location updates come every 2000 ms; the zero stroke width and fully transparent colors
        // hide the accuracy circle, so only the tower_mark icon shows.
        myLocationStyle.interval(2000);
        myLocationStyle.strokeWidth(0);
        BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory
                .fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.tower_mark));
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));


        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        mUiSettings=aMap.getUiSettings();
        mUiSettings.setLogoPosition(2);//logo在右下角
        mUiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示
        mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示

        // now_zoom is a field initialized to 17 before onCreate runs, so the map starts at zoom
        // 17; the camera listener keeps it current afterwards.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(now_zoom);
        aMap.moveCamera(mCameraUpdate);

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {//定位回调
            @Override
            public void onMyLocationChange(Location location) {

                // Each fix replaces latLng, which the my-location button reads.
                latLng=new LatLng(location.getLatitude(),location.getLongitude());
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only the press matters: it lets the next camera stop search and animate the pin,
                // and it closes the list if it is open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isSelect=false;
                    isFirst=false;
                    if (isOpen) {
                        startAnimator(up_h,down_h,isOpen);
                    }
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                now_zoom=cameraPosition.zoom;
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Trace: after a drag isSelect is false, so page resets to 1 and a category query
                // searches within 30000 m of the new center, and its result replaces the list.
                now_latLng=cameraPosition.target;
                if (!isSelect){
                    MyLog.i("dddd", "刚开始走这里");
                    page=1;
                    query = new PoiSearch.Query("", "141200|140100|120200|060100|110000",SPUtils.getInstance().getString("cityCode"));
                    poiSearch.setQuery(query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(now_latLng.latitude,now_latLng.longitude), 30000));//设置周边搜索的中心点以及区域
                    poiSearch.searchPOIAsyn();
                }
                // The pin bounce plays only on stops that follow a map touch.
                if (!isFirst){
                    Animation animation = AnimationUtils.loadAnimation(TowerMapActivity.this, R.anim.tower_map_sign);
                    map_sign.startAnimation(animation);
                }

            }
        });




        map_my_location=findViewById(R.id.map_my_location);
        map_my_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix there is nowhere to move.
                if (latLng == null)return;
                // This camera move later ends in onCameraChangeFinish, which searches around the
                // device position because isSelect is cleared below; setting isFirst suppresses
                // the pin animation.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                now_latLng=latLng;
                query = new PoiSearch.Query("", "141200|140100|120200|060100|110000",SPUtils.getInstance().getString("cityCode"));
                query.setPageNum(1);
                query.setPageSize(10);//设置每页最多返回多少条poiitem
                poiSearch.setQuery(query);
                isFirst=true;
                isSelect=false;
            }
        });
        map_sign=findViewById(R.id.map_sign);

        tower_map_recycler=findViewById(R.id.tower_map_recycler);
        tower_map_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter=new TowerMapAdapter(R.layout.itme_tower_map,towerMapBeans);
        tower_map_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The previous selection is cleared before this one is marked. isSelect is set
                // before the camera moves, so the resulting stop neither searches again nor
                // replaces the list.
                TowerMapBean bean=towerMapBeans.get(position);
                if (now_selectBean != null) {
                    now_selectBean.setSelect(false);
                }
                bean.setSelect(true);
                now_selectBean=bean;
                adapter.notifyDataSetChanged();
                LatLonPoint point=bean.getPoint();
                isSelect=true;
                isFirst=true;
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(point.getLatitude(),point.getLongitude())));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tower_map_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startAnimator drops calls made while an animation runs, so a click and a focus
                // change firing together open the list only once.
                if (!isOpen) {
                    startAnimator(down_h, up_h, isOpen);
                }
            }
        });
        map_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the list, which also empties and unfocuses the search box when the
                // animation ends.
                if (isOpen) {
                    startAnimator(up_h, down_h, isOpen);
                }
            }
        });
        tower_map_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!isOpen) {
                        startAnimator(down_h, up_h, isOpen);
                    }
                }
            }
        });
        tower_map_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key selects the first listed result, just as an item click
                // does; with an empty list or any other action the event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !towerMapBeans.isEmpty()) {
                    TowerMapBean bean=towerMapBeans.get(0);
                    if (now_selectBean != null) {
                        now_selectBean.setSelect(false);
                    }
                    bean.setSelect(true);
                    now_selectBean=bean;
                    adapter.notifyDataSetChanged();
                    LatLonPoint point=bean.getPoint();
                    isSelect=true;
                    isFirst=true;
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(point.getLatitude(),point.getLongitude())));
                    // 在这里处理软键盘的搜索按钮点击事件
                    return true;
                }

                return false;
            }
        });

        tower_map_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text starts no search and leaves the list as it is, including the empty
                // text set when the list closes. Any other text runs a keyword search with no city
                // and no bound, and resets paging so the result replaces the list.
                if (!TextUtils.isEmpty(s)) {
                    // keyWord is kept for the fallback search in onPoiSearched.
                    keyWord=s.toString();
                    query = new PoiSearch.Query(s.toString(), "", "");
                    query.setPageSize(10);
                    query.setPageNum(1);
                    poiSearch.setQuery(query);
                    poiSearch.setBound(null);
                    page=1;
                    poiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tower_map_recycler.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                MyLog.i("dddd", "velocity y  : " + velocityY);
                // RecyclerView reports a negative velocityY for a fling toward the top of the
                // list; a fast one while already at the top closes the list. Returning false lets
                // the normal fling go on.
                if (velocityY < -4000) {
                    if (!tower_map_recycler.canScrollVertically(-1)) {//判断是否滑动到了顶部
                        if (isOpen) {
                            MyLog.i("dddd", "滑动到顶部 下拉操作");
                            startAnimator(up_h, down_h, isOpen);
                        }
                    }
                }
                return false;
            }
        });

        tower_map_recycler.setOnMapTouchEvent(new MapRecyclerVIew.OnMapTouchEvent() {
            @Override
            public void touchEvent(MotionEvent event) {
                // Example: a press at y=300 then a move to y=310 gives +10, a downward drag, which
                // closes the list only when it cannot scroll further up; a move to y=290 gives -10
                // and opens it. Changes within 5 px do nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MyLog.i("dddd", "触摸");
                    now_y=event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if ((event.getY() - now_y) > 5) {
                        if (!tower_map_recycler.canScrollVertically(-1)) {
                            if (isOpen) {
                                MyLog.i("dddd", "向下滑动，关闭");
                                startAnimator(up_h, down_h, isOpen);
                            }
                        }
                    } else if ((event.getY() - now_y) < -5 ) {
                        if (!isOpen) {
                            MyLog.i("dddd", "向下滑，上拉操作");
                            startAnimator(down_h, up_h, isOpen);
                        }
                    }
                    // Measuring from the previous move event rather than from the press makes each
                    // step's direction count on its own.
                    now_y=event.getY();
                }
            }
        });
        tower_map_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops at the bottom of the list, the next page of the current query
                // is requested within its current bound, if any, and it is appended because page
                // is greater than 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {//向下滑动并且滑到不能再滑的时候
                    MyLog.i("dddd", "滑动到了底部");
                    page++;
                    query.setPageSize(10);
                    query.setPageNum(page);
                    poiSearch.searchPOIAsyn();
                }
            }
        });


        findViewById(R.id.confirm_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is returned or sent until a place is selected.
                if (now_selectBean == null) {
                    ToastUtils.showToast("请选择位子");
                    return;
                }
                if (is_video_release) {
                    Intent intent = getIntent();
                    intent.putExtra("location", now_selectBean.getPalce_name());
                    intent.putExtra("la", now_selectBean.getPoint().getLatitude());
                    intent.putExtra("ln", now_selectBean.getPoint().getLongitude());
                    // Result code 38 goes back with the location, la and ln extras added to the
                    // launching intent.
                    setResult(38, intent);
                    finish();
                }else {
                    to_user=getIntent().getStringExtra("to_user");
                    is_group=getIntent().getBooleanExtra("is_group",false);
                    MyLog.i("dddd", "is_group : " + is_group);
                    group_info=getIntent().getStringExtra("group_info");
                    String me_id=SPUtils.getInstance().getString("me_id");

                    IMService imService=IMService.getInstance();
                    if (is_group) {
                        GroupInfo groupInfo = null;
                        try {
                            // If group_info does not parse, the message is built with a null
                            // GroupInfo.
                            groupInfo = new GroupInfo(new JSONObject(group_info));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The sent coordinates come from the selected bean's point, as does the
                        // local echo below.
                        imService.sendLocation(new GroupLocationInfo(me_id, groupInfo, now_selectBean.getPoint().getLongitude() + "", now_selectBean.getPoint().getLatitude() + "", now_selectBean.getPalce_name()), new PublishListener() {
                            @Override
                            public void publishFailed(int code) {
                                MyLog.i("dddd", "发送失败 ： " + code);
                            }

                            @Override
                            public void response(String message) {
                                MyLog.i("dddd", "发送成功 ： " + message);
                            }
                        });
                    } else {
                        imService.sendLocation(new ChatLocationInfo(me_id, to_user, now_selectBean.getPoint().getLongitude() + "", now_selectBean.getPoint().getLatitude() + "",now_selectBean.getPalce_name()), new PublishListener() {
                            @Override
                            public void publishFailed(int code) {
                                MyLog.i("dddd", "发送失败 ： " + code);
                            }

                            @Override
                            public void response(String message) {
                                MyLog.i("dddd", "发送成功 ： " + message);
                            }
                        });
                    }
                    // A copy of the message is shown in the chat right away, without waiting for
                    // the publish callbacks, which only log.
                    TowerMessageBean bean=new TowerMessageBean();
                    bean.setIs_yourself(true);
                    try {
                        // speak_id is the MD5 of me_id followed by to_user; if hashing throws, it
                        // stays unset.
                        bean.setSpeak_id(MyUtils.encryptMD5(me_id+to_user));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setMsgType("location");
                    bean.setForm(SPUtils.getInstance().getString("me_id"));
                    bean.setTo(to_user);
                    bean.setLatitude(now_selectBean.getPoint().getLatitude() + "");
                    bean.setLongitude(now_selectBean.getPoint().getLongitude() + "");
                    bean.setPlace_name(now_selectBean.getPalce_name());
                    TowerChatHandler.getInstance().refreshMessage(bean);
                    // The activity closes whether or not the publish later succeeds.
                    finish();
                }
            }
        });

        InitsearchLocation();



    }
    float now_zoom=17;
    String keyWord="";

    // 在两个高度之间动画切换列表区域的高度，结束后翻转展开状态
    private void startAnimator(int start, int end, boolean is_open) {
        // Because overlapping calls are dropped, is_open always matches the state at the start.
        // Example: opening passes down_h, up_h, false, so the height steps from 450dp to 200dp
        // over 500 ms. onEnd then finds isOpen false, shows cancel, centers the text vertically
        // and sets isOpen to true.
        if (isStart) return;
        isStart = true;
        NumberAnimator.startAnimator(start, end, 500, new NumberAnimator.NumberAnimatorlistener() {
            @Override
            public void begin(int progress) {
                // Each progress value becomes the container height in pixels; the cast needs the
                // container's parent to be a LinearLayout.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tower_map_relative.getLayoutParams();
                linearParams.height = progress;
                tower_map_relative.setLayoutParams(linearParams);
                tower_map_relative.requestLayout();
            }

            @Override
            public void onEnd() {
                isStart = false;
                // isOpen still holds the old state here; on closing, the box loses focus and is
                // emptied, and the empty text starts no search.
                if (isOpen) {
                    tower_map_search.clearFocus();
                    tower_map_search.setText("");
                    tower_map_search.setGravity(Gravity.CENTER);
                    map_search_cancel.setVisibility(View.GONE);
                }else {
                    tower_map_search.setGravity(Gravity.CENTER_VERTICAL);
                    map_search_cancel.setVisibility(View.VISIBLE);
                }
                isOpen = !is_open;
            }
        });
    }


    /**
     * Builds the first category query in the stored city and creates the PoiSearch that every
     * other path reuses. A creation failure is rethrown unchecked, which ends onCreate. The
     * listener below turns each result page into list items.
     */
    private void InitsearchLocation() {
        query = new PoiSearch.Query("", "141200|140100|120200|060100|110000",SPUtils.getInstance().getString("cityCode"));
        query.setPageSize(10);
        query.setPageNum(1);
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                MyLog.i("dddd", "code : " + code);
                // A null result leaves the list unchanged.
                if (result == null) return;
                // An empty first page of a bounded search triggers a keyword search in the stored
                // city with no bound, so the list is cleared below until that search returns. An
                // empty later page keeps the list. An empty unbounded search shows the empty list.
                if (result.getPois().size() == 0 && result.getBound() != null && page == 1){
                    query = new PoiSearch.Query(keyWord, "", SPUtils.getInstance().getString("cityCode"));
                    query.setPageSize(10);
                    query.setPageNum(1);
                    poiSearch.setQuery(query);
                    poiSearch.setBound(null);
                    page=1;
                    poiSearch.searchPOIAsyn();
                }

                // Later pages append, so each scroll to the end grows the list by up to 10 items.
                if (page == 1) {
                    towerMapBeans.clear();
                }
                for (int i=0;i<result.getPois().size();i++){
                    PoiItem poiItem=result.getPois().get(i);
                    TowerMapBean bean=new TowerMapBean();
                    // The name comes from PoiItem.toString, and the address joins province, city,
                    // district and snippet with no separator.
                    bean.setPalce_name(poiItem.toString());
                    bean.setPoint(poiItem.getLatLonPoint());
                    bean.setCity_name(poiItem.getCityName());
                    bean.setAll_name(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                    // Only the first item of a result can be auto-selected, and only when nothing
                    // is selected yet; setting isSelect also stops the next camera stop from
                    // searching.
                    if(i==0){
                        if (!isSelect) {
                            bean.setSelect(true);
                            now_selectBean=bean;
                            isSelect=true;
                        }
                    }
                    towerMapBeans.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行map_view.onSaveInstanceState (outState)，保存地图当前的状态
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
}
