package com.dalvanix.tower.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the tower screens and the WeChat callback screens.
 */
public class BaseActivity extends AppCompatActivity {
}
