/*
 * Two tap targets on the profile-edit screen each open a label editor. The personal-label screen
 * opens at once. The interest-label screen opens only after a GET to "/interest" returns, and the
 * reply string goes along as an extra.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;

/**
 * 编辑资料: leads to the profile's personal labels (PersonLabelActivity) and interest labels
 * (InterestLabelActivity).
 */
public class CompileInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compile_info);
        findViewById(R.id.compile_person_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The personal-label screen opens directly, with no request and no extras.
                startActivity(new Intent(CompileInfoActivity.this, PersonLabelActivity.class));
            }
        });
        findViewById(R.id.compile_interest_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InterestLabelActivity shows the labels it is handed as "interestLabel" ({sign, sys, my}).
                TowerHttpUtils.Get("/interest").build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        // The label screen is started from parse, so it opens only after the reply
                        // arrives. The data string is passed along unchanged.
                        startActivity(new Intent(CompileInfoActivity.this, InterestLabelActivity.class).putExtra("interestLabel", data));
                    }
                });
            }
        });
    }
}
