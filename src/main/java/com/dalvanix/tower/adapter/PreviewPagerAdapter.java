/*
 * Shows a swipeable list of images, one full-size MoveImageView per page, each loaded by Glide
 * from an ImageItem's path. The adapter keeps the list it was given without copying it, so
 * removeItme changes the caller's list too. Because getItemPosition returns POSITION_NONE, the
 * pager rebuilds every page after a removal.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.widget.MoveImageView;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageItem> imageItems;

    public PreviewPagerAdapter(Context context, ArrayList<ImageItem> imageItems) {
        this.context = context;
        this.imageItems = imageItems;
    }

    @Override
    public int getCount() {
        return imageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so an identity check
        // is enough.
        return view == object;
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged后所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, int position) {
        MoveImageView imageView = new MoveImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(imageItems.get(position).path).into(imageView);
        container.addView(imageView, params);
        return imageView;
    }

    /**
     * 删除指定位置的item
     */
    public void removeItme(int mCurrentPosition) {
        // The index must be in 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException.
        imageItems.remove(mCurrentPosition);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the MoveImageView it added, typed
        // as ImageView.
        container.removeView((ImageView) object);
    }
}
