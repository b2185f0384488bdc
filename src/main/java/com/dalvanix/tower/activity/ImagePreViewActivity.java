/*
 * Pages through the image URLs passed as the "data" extra, starting at the "position" extra, with
 * a counter showing the 1-based page and the total. The title bar gets a top margin from the
 * stored int "status_h", which is 0 when absent.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ImagePreViewAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.SPUtils;

import java.util.ArrayList;

public class ImagePreViewActivity extends BaseActivity {
    private ViewPager image_viewpager;
    private ArrayList<String> images = new ArrayList<>();
    private ImagePreViewAdapter adapter;
    private int position = 0;
    private TextView pic_count;
    private RelativeLayout image_preview_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_image_preview);
        images = getIntent().getStringArrayListExtra("data");
        position = getIntent().getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pic_count = findViewById(R.id.pic_count);
        // position + 1 is added as numbers before the concatenation, e.g. position 2 of 5 images
        // shows "3/5".
        pic_count.setText(position + 1 + "/" + images.size());
        image_viewpager = findViewById(R.id.image_viewpager);
        // Its layout params are cast to RelativeLayout.LayoutParams below, so this view must sit
        // in a RelativeLayout.
        image_preview_title = findViewById(R.id.image_preview_title);

        ((RelativeLayout.LayoutParams) image_preview_title.getLayoutParams()).setMargins(0, SPUtils.getInstance().getInt("status_h", 0), 0, 0);

        adapter = new ImagePreViewAdapter(this, images);
        image_viewpager.setAdapter(adapter);
        image_viewpager.setCurrentItem(position);

        image_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swiping, in the same 1-based format used on open.
                pic_count.setText(position + 1 + "/" + images.size());
            }
        });
    }
}
