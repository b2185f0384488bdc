/*
 * Full-screen viewer that uses Glide to load the location given in the "image" extra into a
 * MoveImageView, and closes when that view reports a single tap.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.widget.MoveImageView;

public class PreviewImageActivity extends BaseActivity {
    private MoveImageView move_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        move_image = findViewById(R.id.move_image);
        String url = getIntent().getStringExtra("image");
        Glide.with(this)
                .load(url)
                .into(move_image);
        move_image.setListener(new MoveImageView.OnSingleOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }
}
