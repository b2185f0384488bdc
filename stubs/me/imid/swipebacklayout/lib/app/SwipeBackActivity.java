// Stand-in for SwipeBackLayout me.imid.swipebacklayout.lib.app.SwipeBackActivity (not served by a registry).
package me.imid.swipebacklayout.lib.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity the user can close by dragging from the left edge: the content follows the finger,
 * and a release past a third of the width slides it out and finishes; otherwise it slides back.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final float EDGE_DP = 20;

    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    private View content() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_DP, getResources().getDisplayMetrics());
                mTracking = content != null && ev.getX() <= edge;
                mDragging = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    float dx = ev.getX() - mDownX;
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (!mDragging && dx > slop && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mDragging) {
                        // Only the content view slides here, so this window's background shows
                        // behind it. The library instead wraps the decor view in a SwipeBackLayout
                        // and drags it with a ViewDragHelper.
                        content.setTranslationX(Math.max(0, dx));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mTracking = false;
                    mDragging = false;
                    settle(content, ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > content.getWidth() / 3f);
                    return true;
                }
                mTracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void settle(View content, final boolean close) {
        content.animate().translationX(close ? content.getWidth() : 0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (close) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }
}
