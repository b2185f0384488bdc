// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch. There is no search service here: the places
// known are the device's own (a test location, titled with its address) and those of places.json beside this file.
// A search answers on the main thread with one page (pageSize, pageNum) of the places that lie within the bound,
// nearest first, and whose title or address holds the keyword.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /**
     * The context is ignored and nothing is checked here, unlike AMap, which throws AMapException
     * until the privacy flags of ServiceSettings have been shown and agreed.
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setQuery(Query query) { this.query = query; }
    public Query getQuery() { return query; }
    public void setBound(SearchBound bound) { this.bound = bound; }
    public SearchBound getBound() { return bound; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        List<PoiItem> known = new ArrayList<>();
        AMapLocation here = AMapLocationClient.testLocation();
        if (here != null) {
            known.add(new PoiItem("here", new LatLonPoint(here.getLatitude(), here.getLongitude()), here.getAddress(), here.getAddress()));
        }
        known.addAll(places());
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : known) {
            if (found(place)) found.add(place);
        }
        if (bound != null && bound.getCenter() != null) found.sort(Comparator.comparingDouble(this::metres));
        int from = Math.min(found.size(), (Math.max(query.getPageNum(), 1) - 1) * query.getPageSize());
        final PoiResult result = new PoiResult(query, bound,
                new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.getPageSize()))));
        // Always reports success here, unlike AMap, which passes an error code when the search
        // fails.
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /** True when place lies within the bound (if any) and its title or address holds the query's keyword. */
    private boolean found(PoiItem place) {
        // Only the keyword and bound filter here; the query's category and city are ignored,
        // unlike AMap's search, which uses them.
        String keyword = query.getQueryString();
        if (keyword != null && !(text(place.getTitle()).contains(keyword) || text(place.getSnippet()).contains(keyword))) {
            return false;
        }
        return bound == null || bound.getCenter() == null || metres(place) <= bound.getRange();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private float metres(PoiItem place) {
        float[] metres = new float[1];
        Location.distanceBetween(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(),
                place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude(), metres);
        return metres[0];
    }

    /** The places of places.json. */
    private static List<PoiItem> places() {
        List<PoiItem> places = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                PoiItem item = new PoiItem(p.getString("id"), new LatLonPoint(p.getDouble("latitude"), p.getDouble("longitude")),
                        p.getString("title"), p.getString("snippet"));
                item.setProvinceName(p.getString("province"));
                item.setCityName(p.getString("city"));
                item.setAdName(p.getString("district"));
                places.add(item);
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json", e);
        }
        return places;
    }
}
