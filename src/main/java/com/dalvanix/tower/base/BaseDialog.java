/*
 * Dialog base that takes over outside touches and hands them to the subclass's onTouchOutside
 * instead of the default handling.
 */
package com.dalvanix.tower.base;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog that reports a touch outside its content to onTouchOutside instead of simply
 * cancelling.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so super's own outside-touch handling never sees it.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN && isOutside(event))) {
            onTouchOutside();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        if (getWindow() == null) return false;
        View decorView = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the window, e.g. on a 300-wide window x = -4 or x = 301 is
        // outside, while x = 300 still counts as inside.
        return x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
    }

    protected abstract void onTouchOutside();
}
