package com.message.library.im.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.message.library.R;

/**
 * A text message shown on its own, full screen (opened by a double tap on the bubble); a tap
 * closes it.
 */
public class IMdetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_detail);
        TextView text = findViewById(R.id.im_detail_text);
        text.setText(getIntent().getStringExtra("text_msg_extra"));
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
