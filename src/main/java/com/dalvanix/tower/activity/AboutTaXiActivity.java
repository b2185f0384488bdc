/*
 * The screen fills a single text view with the app name string, a space and the build's version
 * name.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvanix.tower.BuildConfig;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

/**
 * 关于: the app name and its version.
 */
public class AboutTaXiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_taxi);
        TextView about_version = findViewById(R.id.about_version);
        // The name and version are joined by a single space and read when the screen is created.
        about_version.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
