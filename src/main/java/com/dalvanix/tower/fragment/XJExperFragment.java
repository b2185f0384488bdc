/*
 * Builds a tab strip with one DarenFragment page for each category, where each category has a name
 * and an id. initView first builds tabs from the categories saved in ObjectBox so that something
 * shows at once. initDate then fetches /show/talent/page and, if the response has any entries,
 * replaces the saved categories, the title array and the page list. darenFragments is shared with
 * the pager adapter and changed in place, so calling notifyDataSetChanged on the adapter and on
 * the tab layout makes both pick up the new pages.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.bean.DaRenSort;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ObjectBox;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XJExperFragment extends BaseFragment {
    private SlidingTabLayout daren_sliding;
    private ViewPager daren_viewpager;
    private DarenPagerAdpater adpater;
    private String[] mTitles;
    /**
     * Shared with DarenPagerAdpater; it is cleared and refilled but never replaced, so the adapter
     * always sees the current pages.
     */
    private ArrayList<DarenFragment> darenFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xj_exper, container, false);
        initView(view);
        initDate();
        return view;

    }

    private void initView(View view) {
        daren_viewpager = view.findViewById(R.id.daren_viewpager);
        daren_sliding = view.findViewById(R.id.daren_sliding);
        // Reads every cached category; when the cache is empty, no tabs are attached until the
        // network response arrives.
        List<DaRenSort> list = ObjectBox.get().boxFor(DaRenSort.class).getAll();
        mTitles = new String[list.size()];
        darenFragments.clear();
        for (int i = 0; i < list.size(); i++) {
            mTitles[i] = list.get(i).getName();
            DarenFragment darenFragment = new DarenFragment();
            darenFragment.setDaten_id(list.get(i).getLaten_id());
            darenFragments.add(darenFragment);
        }
        adpater = new DarenPagerAdpater(getChildFragmentManager(), darenFragments);
        daren_viewpager.setAdapter(adpater);
        // Tabs are bound to the pager only when there is at least one title.
        if (mTitles.length!=0){
            daren_sliding.setViewPager(daren_viewpager,mTitles);
        }
    }

    private void initDate() {
        TowerHttpUtils.Get("/show/talent/page")
                .addParams("pageNum","")
                .addParams("pageSize","20")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String t) {
                        MyLog.i("dddd", "/show/talent/page : " + t);
                        try {
                            org.json.JSONArray array = new JSONArray(t);
                            Box<DaRenSort> sortBox = null;
                            // Cached categories and the page list are wiped only when the response
                            // has at least one entry, so an empty array keeps the cached tabs; in
                            // that case the loop below does not run, and sortBox, which is still
                            // null, is never used.
                            if (array.length()>=1){
                                // The title array is resized to the response length, so 3 entries
                                // give 3 titles, each filled in the loop at the same index as its
                                // page.
                                mTitles = new String[array.length()];
                                sortBox = ObjectBox.get().boxFor(DaRenSort.class);
                                sortBox.removeAll();
                                darenFragments.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                DaRenSort sort = new DaRenSort();
                                mTitles[i] = object.optString("name");
                                sort.setLaten_id(object.optString("id"));
                                sort.setName(object.optString("name"));
                                DarenFragment fragment = new DarenFragment();
                                fragment.setDaten_id(object.optString("id"));
                                darenFragments.add(fragment);
                                // Each category is saved to ObjectBox so the next initView can
                                // build tabs before the network answers.
                                sortBox.put(sort);
                            }
                            if (mTitles.length != 0) {
                                // When the response was empty, mTitles still holds the cached
                                // titles from initView, and those are bound again.
                                daren_sliding.setViewPager(daren_viewpager,mTitles);
                            }
                            adpater.notifyDataSetChanged();
                            daren_sliding.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds nothing to BasePagerAdapter; it only fixes the page type to DarenFragment.
     */
    private class DarenPagerAdpater extends BasePagerAdapter<DarenFragment>{

        public DarenPagerAdpater(FragmentManager fm, ArrayList<DarenFragment> data) {
            super(fm, data);
        }
    }
}
