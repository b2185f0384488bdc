// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch. There is no search service here: the only
// place known is the device's own (a test location, titled with its address); a search answers on the main thread
// with it when it lies within the bound and its title holds the keyword, else with an empty page.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return range; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setQuery(Query query) { this.query = query; }
    public Query getQuery() { return query; }
    public void setBound(SearchBound bound) { this.bound = bound; }
    public SearchBound getBound() { return bound; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        AMapLocation here = AMapLocationClient.testLocation();
        if (here != null && query.getPageNum() <= 1 && found(here)) {
            PoiItem item = new PoiItem("here", new LatLonPoint(here.getLatitude(), here.getLongitude()), here.getAddress(), here.getAddress());
            pois.add(item);
        }
        final PoiResult result = new PoiResult(query, bound, pois);
        final int code = here == null ? AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION : AMapException.CODE_AMAP_SUCCESS;
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, code);
        });
    }

    /** True when place lies within the bound (if any) and its address holds the query's keyword. */
    private boolean found(AMapLocation place) {
        String keyword = query.getQueryString();
        String address = place.getAddress() == null ? "" : place.getAddress();
        if (keyword != null && !address.contains(keyword)) return false;
        if (bound == null || bound.getCenter() == null) return true;
        float[] metres = new float[1];
        Location.distanceBetween(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(),
                place.getLatitude(), place.getLongitude(), metres);
        return metres[0] <= bound.getRange();
    }
}
