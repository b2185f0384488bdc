/*
 * Lets the user pick a nearby place for a post from an AMap POI search around the location stored
 * in SPUtils. Results arrive asynchronously and replace the list. Tapping one records its name and
 * coordinates and shows it in the selected-place row. Confirm returns the choice to the caller
 * with result code 38, and the row's delete button clears the name. A place passed in the location
 * extra is shown in that row from the start.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.SelectLocationAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.SelectLocationBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;

import java.util.ArrayList;

public class SelectLocationActivity extends BaseActivity {
    private ArrayList<SelectLocationBean> selectLocationBeans = new ArrayList<>();
    private SelectLocationAdapter adapter;
    private RecyclerView select_location_recycler;
    /**
     * Page number for the POI query; it stays 0, so only the first page is requested.
     */
    private int index = 0;
    private LinearLayout address_linear;
    private TextView select_place;
    private ImageView delete_address;
    /**
     * place starts from the intent's location extra, while lat and lon are set only when a list
     * item is tapped.
     */
    private String place,lat,lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        place=getIntent().getStringExtra("location");
        initView();
    }

    private void initView() {
        select_location_recycler = findViewById(R.id.select_location_recycler);
        adapter = new SelectLocationAdapter(R.layout.itme_select_location, selectLocationBeans);
        select_location_recycler.setLayoutManager(new LinearLayoutManager(this));
        select_location_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The listener reads address_linear and select_place, which are assigned later in
            // initView; a tap can only arrive after that.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                place=selectLocationBeans.get(position).getPalce_name();
                lat=selectLocationBeans.get(position).getPoint().getLatitude()+"";
                lon=selectLocationBeans.get(position).getPoint().getLongitude()+"";
                address_linear.setVisibility(View.VISIBLE);
                select_place.setText(place);
            }
        });

        initData();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.address_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns place, lat and lon under location, la and ln; lat and lon are null
                // unless an item was tapped.
                Intent intent=getIntent();
                intent.putExtra("location",place);
                intent.putExtra("la",lat);
                intent.putExtra("ln",lon);

                setResult(38,intent);
                SelectLocationActivity.this.finish();
            }
        });

        findViewById(R.id.delete_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_linear.setVisibility(View.GONE);
                // Only the name is emptied; lat and lon keep their last values.
                place="";
            }
        });

        address_linear=findViewById(R.id.address_linear);
        select_place=findViewById(R.id.select_place);
        // A place handed in by the caller is shown at once; otherwise the row stays hidden until
        // an item is tapped.
        if (TextUtils.isEmpty(place))
            address_linear.setVisibility(View.GONE);
        else{
            select_place.setText(place);
            address_linear.setVisibility(View.VISIBLE);
        }


    }

    private void initData() {
        searchLocation();
    }

    private void searchLocation() {

        // Uses an empty keyword with a fixed set of pipe-separated type codes, limited to the
        // stored cityCode, with at most 10 items per page.
        PoiSearch.Query query = new PoiSearch.Query("", "141200|140100|120200|060100|110000", SPUtils.getInstance().getString("cityCode"));
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(index);//设置查询页码
        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            // A construction failure is rethrown unchecked and ends the activity.
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A failed or empty response leaves the current list untouched; a success replaces
                // it wholesale.
                if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null)
                    return;
                selectLocationBeans.clear();
                MyLog.i("dddd", " size  " + poiResult.getPois().size());
                for (PoiItem item : poiResult.getPois()) {
                    SelectLocationBean bean = new SelectLocationBean();
                    bean.setPalce_name(item.toString());
                    bean.setPoint(item.getLatLonPoint());
                    bean.setCity_name(item.getCityName());
                    // The full address is the province, city, ad name and snippet joined with no
                    // separator.
                    bean.setAll_name(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
                    selectLocationBeans.add(bean);
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Centre of a 2000-metre search radius, read from stored coordinates; 0,0 is used if none
        // were stored.
        float latitude = SPUtils.getInstance().getFloat("latitude", 0);
        float longitude = SPUtils.getInstance().getFloat("longitude", 0);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 2000));
        poiSearch.searchPOIAsyn();

    }


}
