/*
 * Shows the creation centre menu: manage_cpt_linear opens ManageCptActivity and the back button
 * closes the screen.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

public class CreationCentreActivity extends BaseActivity {

    LinearLayout manage_cpt_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_centre);
        initView();
    }

    private void initView() {
        manage_cpt_linear = findViewById(R.id.manage_cpt_linear);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        manage_cpt_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit Intent with no extras; this screen stays on the back stack
                // beneath ManageCptActivity.
                startActivity(new Intent(CreationCentreActivity.this, ManageCptActivity.class));
            }
        });
    }
}
