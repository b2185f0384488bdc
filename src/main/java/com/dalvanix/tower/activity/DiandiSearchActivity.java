/*
 * Only shows the activity_dian_search layout, with no behavior attached.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

public class DiandiSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_search);
    }
}
