package com.message.library.im.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.message.library.R;
import com.message.library.im.model.ImageBDInfo;
import com.message.library.im.model.ImageInfo;

/**
 * Base of the picture preview: the picture (showimg) grows from where its thumbnail sat (bdInfo)
 * to fill the screen, then EndSoring is called; setShowimage shrinks it back to the thumbnail,
 * moved by to_x/to_y when another picture is showing, then EndMove is called.
 */
public class BaseImageActivity extends Activity {
    private static final long ANIM_DURATION = 300;

    protected ImageView showimg;
    protected String imagePath;
    protected ImageInfo imageInfo;
    protected ImageBDInfo bdInfo;
    protected float to_x;
    protected float to_y;
    /** screen width and height in pixels */
    protected int Width;
    protected int Height;

    public void findID() {
        showimg = findViewById(R.id.showimg);
    }

    public void Listener() {
    }

    public void InData() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Width = metrics.widthPixels;
        Height = metrics.heightPixels;
    }

    protected int dip2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected void setToolbar(int color) {
        getWindow().setStatusBarColor(color);
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * Scale of the thumbnail against the picture fitted to the screen.
     */
    private float thumbScale() {
        if (bdInfo == null || imageInfo == null || imageInfo.width <= 0 || imageInfo.height <= 0) {
            return 1f;
        }
        float fit = Math.min(Width / imageInfo.width, Height / imageInfo.height);
        return bdInfo.width / (imageInfo.width * fit);
    }

    private float thumbDx() {
        return bdInfo.x + bdInfo.width / 2f - Width / 2f;
    }

    private float thumbDy() {
        return bdInfo.y + bdInfo.height / 2f - Height / 2f;
    }

    /**
     * Shows the picture at the thumbnail's place and grows it to fill the screen.
     */
    public void getValue() {
        showimg.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        if (bdInfo == null) {
            EndSoring();
            return;
        }
        float scale = thumbScale();
        showimg.setScaleX(scale);
        showimg.setScaleY(scale);
        showimg.setTranslationX(thumbDx());
        showimg.setTranslationY(thumbDy());
        showimg.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        EndSoring();
                    }
                });
    }

    /**
     * Shrinks the picture back to its thumbnail.
     */
    protected void setShowimage() {
        if (bdInfo == null) {
            EndMove();
            return;
        }
        float scale = thumbScale();
        showimg.animate().scaleX(scale).scaleY(scale).translationX(thumbDx() + to_x).translationY(thumbDy() + to_y)
                .setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        EndMove();
                    }
                });
    }

    /**
     * The picture has grown to full screen.
     */
    protected void EndSoring() {
    }

    /**
     * The picture is back at its thumbnail.
     */
    protected void EndMove() {
    }
}
