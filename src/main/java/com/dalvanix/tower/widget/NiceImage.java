/*
 * A container that shows a pinch-zoomable MoveImageView loaded by Glide, with a spinner over it
 * until the load ends, and turns a double tap into a floating heart plus a listener call.
 * onInterceptTouchEvent takes every touch for this layout, so onTouchEvent sees all events. It
 * checks for a double tap on ACTION_DOWN and schedules a delayed single-tap callback on ACTION_UP,
 * then forwards the event to the inner image when isControl is true. full and closeFull switch the
 * image between cropped display without pinch resizing and fitted display with it.
 */
package com.dalvanix.tower.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.Random;

public class NiceImage extends RelativeLayout {

    private boolean isControl = true;
    private Context mContext;
    private SpinKitView spinKitView;
    private Drawable icon;
    private MoveImageView image;
    private long lastClickTime;
    private boolean isDouble;

    public interface OnTouchListener {
        void onSingeleClike();

        void onDoubleClike();
    }

    private OnTouchListener onTouchListener;

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * Measures the gap since the previous call and stores the current time every time, so each
     * ACTION_DOWN both tests and becomes the new reference. Two downs 200 ms apart return true;
     * two downs 300 ms apart return false.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 250;
    }

    public boolean isControl() {
        return isControl;
    }

    public void setControl(boolean control) {
        isControl = control;
    }

    public NiceImage(Context context) {
        this(context, null);
    }

    public NiceImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // The heart drawable is fetched once and shared by every heart view.
        icon = context.getResources().getDrawable(com.dalvanix.tower.R.mipmap.ic_heart);
        image = new MoveImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added before the spinner, so the centred spinner draws on top of it.
        addView(image, params);
        spinKitView = new SpinKitView(mContext);
        Circle circle = new Circle();
        spinKitView.setIndeterminateDrawable(circle);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_IN_PARENT);
        addView(spinKitView, params1);
    }

    public MoveImageView getImage() {
        return image;
    }

    public void setImageUrl(String url) {
        Glide.with(mContext).asBitmap()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Both callbacks hide the spinner; returning false lets Glide go on with
                        // its usual handling of the target.
                        spinKitView.setVisibility(GONE);
                        ToastUtils.showToast("图片加载失败");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        spinKitView.setVisibility(GONE);
                        return false;
                    }
                })
                .load(url)
                .thumbnail(0.5f).into(image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so pointer down and up events for extra fingers match
        // neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isFastDoubleClick()) {
                    isDouble = true;
                    addHeartView(event.getX(), event.getY());
                    if (onTouchListener != null)
                        onTouchListener.onDoubleClike();
                    // Returning here keeps this ACTION_DOWN from reaching the inner image.
                    return true;
                } else {
                    isDouble = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // lastClickTime holds the matching down's time, so this accepts presses of at most
                // 250 ms. The callback runs 250 ms later and checks isDouble, which a second quick
                // down sets. Example: down at 0, up at 100, down at 200 marks a double, so the
                // callback at 350 does nothing.
                if ((System.currentTimeMillis() - lastClickTime) <= 250) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onTouchListener != null) {
                                if (!isDouble)
                                    onTouchListener.onSingeleClike();
                            }
                        }
                    }, 250);
                }
                break;
        }
        // When isControl is false the event is still consumed, but the image never sees it, so it
        // neither resizes nor reports taps.
        if (isControl)
            return image.onTouchEvent(event);
        return true;
    }

    /**
     * Crops the image to fill and turns off its pinch resizing; this is separate from this
     * layout's own isControl.
     */
    public void full() {
        if (image != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setControl(false);
        }
    }

    public void closeFull() {
        if (image != null) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setControl(true);

        }
    }

    /**
     * Puts the heart's bottom centre at the touch point with a random tilt. The show animation's
     * end starts the hide animation, and the hide animation's end removes the view, so each heart
     * removes itself.
     */
    private void addHeartView(float x, float y) {
        LayoutParams params = new LayoutParams(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        params.leftMargin = (int) (x - icon.getIntrinsicWidth() / 2);
        params.topMargin = (int) (y - icon.getIntrinsicHeight());
        final ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setRotation(getRandomRotate());
        img.setImageDrawable(icon);
        img.setLayoutParams(params);
        addView(img);
        final AnimatorSet showAnimSet = getShowAnimSet(img);
        final AnimatorSet hideSet = getHideAnimSet(img);
        showAnimSet.start();
        showAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(img);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private AnimatorSet getShowAnimSet(ImageView view) {
        AnimatorSet set = new AnimatorSet();
        // Pops the heart in from 120% to normal size over 100 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        set.playTogether(alpha, alpha4);
        set.setDuration(100);
        return set;
    }

    private AnimatorSet getHideAnimSet(final ImageView view) {
        ObjectAnimator aAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.2f);
        ObjectAnimator aAlphaX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f);
        ObjectAnimator aAlphaY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f);
        ObjectAnimator aTransY = ObjectAnimator.ofFloat(view, "translationY", 0f, -250f);
        AnimatorSet set = new AnimatorSet();
        // The 250 px upward slide and the fade to 0.2 alpha play together, and the 1.3x growth
        // starts after them. setDuration gives each animator 800 ms, so the whole set takes about
        // 1.6 s.
        set.play(aTransY).with(aAlpha).before(aAlphaX).before(aAlphaY);
        set.setDuration(800);
        return set;
    }


    private float getRandomRotate() {
        Random r = new Random();
        // nextInt(40) returns 0 to 39, so the tilt ranges from -20 to 19 degrees.
        return r.nextInt(40) - 20;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event, including those over the image or spinner, routes all touches
        // through onTouchEvent, which forwards them to the image itself.
        return true;
    }
}
