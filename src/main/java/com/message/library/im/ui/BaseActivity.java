package com.message.library.im.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.message.library.R;

/**
 * Base of the SDK's chat screens: the title bar (back and title) and a reused toast.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    protected TextView back;
    protected TextView title;
    private Toast mToast;

    /**
     * Finds the title bar views of the current layout; back closes the screen.
     */
    protected void initTitle() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    protected void showMsg(String message, boolean isShort) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
            mToast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    protected void showMsg(int resId, boolean isShort) {
        showMsg(getString(resId), isShort);
    }
}
