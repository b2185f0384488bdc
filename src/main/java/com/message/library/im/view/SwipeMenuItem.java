/*
 * Holds one menu action's look for SwipeMenuListView, which sizes the action's view to this width
 * and the row's height and shows the icon and title when they are set.
 */
package com.message.library.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a list row's menu: background, width in pixels, icon and optional title.
 */
public class SwipeMenuItem {
    /**
     * Used only to resolve icon resource ids against the context's theme.
     */
    private final Context mContext;
    private Drawable background;
    private int width;
    private Drawable icon;
    private String title;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    /**
     * In pixels; it stays 0 unless set, which gives the action no width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId, mContext.getTheme());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
