/*
 * Turns quick repeated taps into a floating heart effect plus callbacks. Each ACTION_DOWN passes
 * through onInterceptTouchEvent, which compares it with the previous down using the shared
 * lastClickTime. A second down within 250 ms sets isDouble, drops a heart at the touch point,
 * notifies the listener and takes the rest of the gesture from the children. An ACTION_UP that
 * reaches onTouchEvent schedules a check 250 ms later, which reports a single tap only if no
 * double was flagged by then. Each heart pops in, rises and fades, then removes itself.
 */
package com.dalvanix.tower.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvanix.tower.R;

import java.util.Random;

/**
 * 描述：点赞自定义layout
 */
public class LoveLayout extends RelativeLayout {

    private Context mContext;
    private Drawable icon;
    private long lastClickTime;
    // true为双击，false为单击
    private boolean isDouble;
    /**
     * Callback of the nested OnTouchListener type; it may stay null, and both call sites check for
     * that.
     */
    private OnTouchListener onTouchListener;

    /**
     * Overloads View.setOnTouchListener with the nested class type, so the platform touch listener
     * is left untouched.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public LoveLayout(Context context) {
        this(context, null);
    }

    public LoveLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoveLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        init(context);

    }

    private void init(Context context) {
        // Loaded once and shared by every heart view; its intrinsic size sets each heart's layout
        // size.
        icon = context.getResources().getDrawable(R.mipmap.ic_heart);
    }

    /**
     * 判断是否为双击
     */
    private boolean isFastDoubleClick() {
        // Every call stores the current time, so in a run of taps each one after the first counts
        // as a double while gaps stay at or under 250 ms: downs at 0, 200 and 400 ms make the
        // second and third true. The first tap compares against 0 and so never qualifies.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 250;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                //只需要在这里设置true
                isDouble = true;
                float x = ev.getX();
                float y = ev.getY();
                addHeartView(x, y);
                if(onTouchListener !=null){
                    onTouchListener.onDoubleClike();
                }
                // Returning true takes the rest of this gesture from the children, so the
                // following MOVE and UP events go to this layout's onTouchEvent.
                return true;
            } else {
                // A slow tap clears the flag so the pending single-tap check for this tap can
                // fire.
                isDouble =false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            // The 250 ms delay matches the double-tap window: for an up at 80 ms, a second down at
            // 200 ms sets isDouble before the check runs at 330 ms, so only the double callback
            // fires.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDouble && onTouchListener!= null){
                        onTouchListener.onSingeleClike();
                    }
                }
            },250);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Shows the same heart animation without any touch, at coordinates the caller supplies.
     */
    public void addLoveView(float touchX, float touchY) {
        addHeartView(touchX, touchY);
    }

    /**
     * 添加心形图  并动画显示
     */
    private void addHeartView(float touchX, float touchY) {
        // 这里简单取了图片的宽高
        LayoutParams lp = new LayoutParams(icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight());
        // Places the heart so its bottom centre sits on the touch point: a 100x80 icon touched at
        // (300, 400) gets a left margin of 250 and a top margin of 320.
        lp.leftMargin = (int) (touchX - icon.getIntrinsicWidth() / 2);
        lp.topMargin = (int) (touchY - icon.getIntrinsicHeight());
        final ImageView loveImg = new ImageView(mContext);
        loveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each heart gets its own tilt from -20 to 19 degrees.
        loveImg.setRotation(getRandomRotate());
        loveImg.setImageDrawable(icon);
        loveImg.setLayoutParams(lp);
        addView(loveImg);

        final AnimatorSet showAnimSet = getShowAnimSet(loveImg);
        final AnimatorSet hideSet = getHideAnimSet(loveImg);
        showAnimSet.start();
        // The hide set starts only when the show set ends, and its own end removes the view, so
        // finished hearts do not pile up in the layout.
        showAnimSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        hideSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(loveImg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }


    /**
     * 获取界面显示动画集合
     */
    private AnimatorSet getShowAnimSet(ImageView v) {
        // A 100 ms pop: both axes shrink together from 1.2 to normal size.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, alpha1);
        set.setDuration(100);
        return set;
    }

    /**
     * 获取隐藏动画集合
     */
    private AnimatorSet getHideAnimSet(ImageView v) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.2f);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.3f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.3f);
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "translationY",
                0f, -250f);
        AnimatorSet set = new AnimatorSet();
        // Translation and alpha run together, then both scale animations follow; setDuration gives
        // each child 800 ms, so rising 250 px while fading to 0.2 takes 800 ms and the swell to
        // 1.3 another 800 ms.
        set.play(translation).with(alpha).before(scalex).before(scaley);
        set.setDuration(800);
        return set;
    }

    /**
     * 获取-20,20之间的随机数
     */
    private float getRandomRotate() {
        Random random = new Random();
        // nextInt(40) yields 0 to 39, so the result spans -20 to 19.
        return random.nextInt(40) - 20;
    }



    /**
     * Base class with empty callbacks, so callers override only the ones they need.
     */
    public static class OnTouchListener{


        public  void onSingeleClike(){

        };

        public void onDoubleClike(){

        };

    }


}
