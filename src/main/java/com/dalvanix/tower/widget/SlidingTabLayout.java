/*
 * Builds a horizontally scrolling row of text tabs. The constructor inflates a layout as the
 * scroll view's only child and keeps its tab row; setTabs then appends one themed TextView per
 * string to that row.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvanix.tower.R;

public class SlidingTabLayout extends HorizontalScrollView {
    private View daren_vernier;
    private LinearLayout tabs_linear;

    private Context context;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflating with this as parent but not attaching gives the content scroll-view layout
        // params; addView then makes it the single child a HorizontalScrollView allows.
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_sliding_layout, this, false);
        addView(contentView);
        daren_vernier = contentView.findViewById(R.id.daren_vernier);
        tabs_linear = contentView.findViewById(R.id.tabs_linear);
    }

    /*
     * 设置标签
     */
    public void setTabs(String[] tabs) {
        // Tabs are appended, so a second call adds to the tabs already present.
        for (int i = 0; i < tabs.length; i++) {
            addTabsView(tabs[i]);
        }
    }

    /*
     * 添加单个标签
     */
    private void addTabsView(String text){
        TextView tab = new TextView(context);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tab.setText(text);
        tab.setTextColor(context.getResources().getColor(R.color.theme_color));
        // These margins are raw pixels, 10 on every side.
        params.setMargins(10, 10, 10, 10);
        tabs_linear.addView(tab, params);
    }
}
