/*
 * Screen that only shows the add-interest layout.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

public class AddInterestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_interest);
    }
}
