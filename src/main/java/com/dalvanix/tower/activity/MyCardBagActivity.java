/*
 * Calls only BaseActivity's onCreate and sets no layout or views of its own.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.dalvanix.tower.base.BaseActivity;

public class MyCardBagActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
