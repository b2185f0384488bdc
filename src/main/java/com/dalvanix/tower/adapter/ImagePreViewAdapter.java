/*
 * Pages through a list of image URLs, creating for each page a MoveImageView that fills the
 * container and loads its URL through Glide. A null list yields zero pages.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.widget.MoveImageView;

import java.util.ArrayList;

public class ImagePreViewAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> images;

    public ImagePreViewAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so comparing identities
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every current page as removed after
        // notifyDataSetChanged, so all pages are rebuilt when the list changes.
        return POSITION_NONE;
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, int position) {
        MoveImageView iv = new MoveImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(images.get(position)).into(iv);
        container.addView(iv, params);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches instantiateItem, which returns the ImageView it added as the page
        // object.
        container.removeView((ImageView) object);
    }

}
