/*
 * Shows the code_url string from the launching intent as a QR code bitmap with the app icon passed
 * as an overlay, plus a back button that closes the screen.
 */
package com.dalvanix.tower.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.QRCodeUtil;

public class ShareCodeActivity extends BaseActivity {

    String code_url;
    ImageView share_info_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code);

        // Read before initData, which renders it; a missing extra leaves it null.
        code_url = getIntent().getStringExtra("code_url");

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share_info_code = findViewById(R.id.share_info_code);
    }

    private void initData() {
        // QRCodeUtil receives the text, the value 1000, the icon decoded from R.mipmap.ic_towerx
        // and 0.2f, and its bitmap fills the image view.
        share_info_code.setImageBitmap(QRCodeUtil.createQRCodeBitmap(code_url, 1000, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_towerx),0.2f));
    }
}
