/*
 * Intercepts every touch on this layout and turns it into LikeListener callbacks. Events with
 * exactly two pointers go to a ScaleGestureDetector, and any other event goes through a
 * down/move/up state machine. Down events count taps, and a second down within 200 ms floats an
 * animated like icon from the touch point. A finger held still for 800 ms fires a long press
 * during moves. A quick release schedules a delayed check that reports a single click only if no
 * further tap arrived. The fields tapCount, lastTapTime, lastDownTime, pressStartTime and
 * longPressArmed are shared between these paths.
 */
package com.branetra.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import androidx.core.content.ContextCompat;

import com.branetra.R;

import vh.LikeListener;

import logger.AppLogger;

public class LikeLayout extends RelativeLayout {


    /**
     * May be null; every callback site checks it first.
     */
    private LikeListener listener;
    /**
     * True while a long press may still fire in this gesture. Cleared once it fires or the finger
     * lifts, and set again on the next down.
     */
    private boolean longPressArmed = true;
    private long lastDownTime = 0;  // 上一次按下的时间
    /**
     * One angle is picked at random for each spawned icon.
     */
    float[] rotationAngles = new float[]{-30, -20, 0, 20, 30};  // 增加错杂的倾斜角度，更加不规则

    /**
     * Time of the previous down as seen by spawnLikeIcon; the gap to the next down decides whether
     * it counts as a rapid tap.
     */
    private long lastTapTime = 0;  // 单击的时间
    /**
     * Incremented on every down, and again in spawnLikeIcon for a rapid tap. handleSingleClick
     * resets it to 0.
     */
    private int tapCount = 0;  // 单击前的次数
    /**
     * Only ever posts handleSingleClick; runs on the looper of the thread that constructed the
     * view.
     */
    private final Handler handler = new Handler();  // 用来处理点击事件的延迟
    private final ScaleGestureDetector scaleDetector;//捏合

    public LikeLayout(Context context) {
        super(context);
        // scaleListener is a field initializer, so it is already assigned when the constructor
        // body reaches this line.
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public LikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * Only onScaleBegin reaches the listener. Returning true there lets the detector continue with
     * the gesture.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            AppLogger.debug("onScaleBegin走了");
            if (listener != null) {
                listener.onScaleBegin();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            AppLogger.debug("onScale走了");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            AppLogger.debug("onScaleEnd");
        }
    };


    /**
     * Linear fade between two alpha values, starting after delay ms.
     */
    public static ObjectAnimator createAlphaAnimator(View target, float startAlpha, float endAlpha, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", startAlpha, endAlpha);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    // 内部方法：处理单击(可能是双击的第一击！！问题)
    private void handleSingleClick() {
        // Runs 200 ms after a quick release, and reports a click only when exactly one down
        // happened. For a single tap the down sets tapCount to 1, and the check fires
        // onSingleClick. For a double tap the second down adds 1 and spawnLikeIcon adds another,
        // so tapCount is 3 and the click is skipped.
        AppLogger.tag(TAG_LIKE).log("%s", tapCount);
        if (tapCount == 1) {
            // 处理单击
            AppLogger.tag(TAG_LIKE).log("单击");
            if (listener != null) {
                listener.onSingleClick();
            }
        }
        // Drops any other pending checks so one check settles a burst of taps, then the counters
        // restart for the next sequence.
        handler.removeCallbacksAndMessages(null); // 清除所有延迟的Runnable
        tapCount = 0;
        lastDownTime = 0;  //清除点击时间

    }


    /**
     * With a single angle, the animator runs from the view's current rotation to that angle.
     * spawnLikeIcon passes duration 0, so the icon snaps to its tilt.
     */
    public static ObjectAnimator createRotationAnimator(View target, long duration, long delay, float... rotationAngles) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(target, "rotation", rotationAngles);
        rotationAnim.setDuration(duration);
        rotationAnim.setStartDelay(delay);
        rotationAnim.setInterpolator(t -> t);  // 注意这里不帮他加减速
        return rotationAnim;
    }

    /**
     * Linear animator for any float property named by propertyName.
     */
    public static ObjectAnimator createPropertyAnimator(View target, String propertyName, float startValue, float endValue, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, startValue, endValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    private void spawnLikeIcon(MotionEvent event) {

        // lastTapTime is updated on every down, so the gap is between consecutive downs. The first
        // down ever sees a gap from 0 and spawns nothing.
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastTapTime;
        lastTapTime = currentTime;
        //连点
        if (time < 200) {
            // This second increment keeps a rapid tap from ever being reported as a single click.
            tapCount++;
            AppLogger.tag(TAG_LIKE).log("连击");
            if (listener != null) {
                listener.onDoubleClick();
            }


            //todo 这里图标应该是从配置或者外部传参的，这样才可以通用
            ImageView imageView = new ImageView(getContext());


            // Icon is 300x300. The margins centre it horizontally on the touch and put its bottom
            // edge at the touch point: a touch at (400, 900) gives left 250 and top 600.
            LayoutParams parmas = new LayoutParams(300, 300);
            // 设置X和Y坐标
            parmas.leftMargin = (int) event.getX() - 150;  //参数300是宽度和高度 做相对显示
            parmas.topMargin = (int) event.getY() - 300;
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_like_1));
            imageView.setLayoutParams(parmas);
            addView(imageView);

            // All animators start together and are staggered by their delays. From 0 to 100 ms the
            // icon shrinks from 2x to 0.9x while fading in and tilting. From 150 to 200 ms it
            // settles to 1x. From 400 ms it rises 600 px over 800 ms, fades out over 300 ms and
            // grows to 3x over 700 ms, ending at 1200 ms.
            AnimatorSet animatorSet = new AnimatorSet();
            // 创建点赞动画
            animatorSet.play(createPropertyAnimator(imageView, "scaleX", 2f, 0.9f, 100, 0))
                    .with(createPropertyAnimator(imageView, "scaleY", 2f, 0.9f, 100, 0))
                    .with(createRotationAnimator(imageView, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length)]))
                    .with(createAlphaAnimator(imageView, 0f, 1f, 100, 0))
                    .with(createPropertyAnimator(imageView, "scaleX", 0.9f, 1f, 50, 150))
                    .with(createPropertyAnimator(imageView, "scaleY", 0.9f, 1f, 50, 150))
                    .with(createTranslationYAnimator(imageView, 0f, -600f, 800, 400))
                    .with(createAlphaAnimator(imageView, 1f, 0f, 300, 400))
                    .with(createPropertyAnimator(imageView, "scaleX", 1f, 3f, 700, 400))
                    .with(createPropertyAnimator(imageView, "scaleY", 1f, 3f, 700, 400));
            animatorSet.start();  // 动画开始
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removes the finished icon without requesting a new layout pass.
                    removeViewInLayout(imageView);
                }
            });
        }
    }


    public static ObjectAnimator createTranslationYAnimator(View target, float startValue, float endValue, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", startValue, endValue);
        animator.setInterpolator(new LinearInterpolator());  // 保持线性
        animator.setStartDelay(delay);  // 延迟时间
        animator.setDuration(duration);  // 动画时长
        return animator;
    }


    //处理缩放、点击、连击和长按
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        // Only events with exactly two pointers feed the detector; other counts fall through to
        // the single-touch switch.
        if (pointerCount == 2) {
            scaleDetector.onTouchEvent(event); //检测多点缩放
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    pressStartTime = System.currentTimeMillis();


                    // Re-arms the long press for a new gesture after the previous one fired or was
                    // released.
                    if (!longPressArmed) {   //长按事件触发以后 会进入到这里
                        longPressArmed = true;
                    }

                    // 记录当前按下的时间
                    lastDownTime = System.currentTimeMillis();
                    // The timestamps are set before spawnLikeIcon runs.
                    tapCount++;
                    spawnLikeIcon(event);
                    break;


                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float deltaX = Math.abs(moveX - downX);  // X方向上的移动量
                    float deltaY = Math.abs(moveY - downY);  // Y方向上的移动量
                    AppLogger.tag("LIKE_LOG").log("LONG_CLICK" + "downX=" + downX + "----downY=" + downY + "-----moveX=" + moveX + "----moveY=" + moveY);

                    // A long press is only checked during moves, so a perfectly still finger with
                    // no move events never triggers one. It needs ≥800 ms since down, under 10 px
                    // drift on each axis, and none of the four coordinates exactly 0.
                    if (longPressArmed) {
                        long currentTime = System.currentTimeMillis();
                        long clickDuration = currentTime - pressStartTime; //每次移动时 点击时长
                        if (clickDuration >= 800) {//长按事件
                            if (deltaX < 10 && deltaY < 10) {  //移动阈值
                                if (moveX != 0.0 && moveY != 0.0 && downX != 0.0 && downY != 0.0) {
                                    pressStartTime = 0;
                                    longPressArmed = false; //长按事件触发以后 不再触发
                                    AppLogger.tag("LIKE_LOG").log("LONG_CLICK---->" + "clickDuration=" + clickDuration + "startClickTime=" + pressStartTime);
                                    if (listener != null) {
                                        listener.onLongPress();
                                    }
                                }
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting disarms the long press; the next down re-arms it.
                    if (longPressArmed) {
                        pressStartTime = 0;
                        longPressArmed = false;
                    }

                    // 按下到抬起的时间很短，视为一次点击，延迟判断是否为单击
                    if (System.currentTimeMillis() - lastDownTime < 150) {
                        // Only a release within 150 ms of the down is treated as a tap; longer
                        // presses never produce a single click.
                        AppLogger.tag(TAG_LIKE).log("UP");
                        scheduleSingleClick();
                    }
                    break;
            }
        }

        // Every event is consumed here without calling super, so child views receive no touches.
        return true;
    }


    private void scheduleSingleClick() {
        // The 200 ms delay matches the rapid-tap window in spawnLikeIcon, so a second tap lands
        // before the check runs.
        handler.postDelayed(this::handleSingleClick, 200);
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    private static final String TAG_LIKE = "LIKE";

    /**
     * Start time of the current press, used for the 800 ms long-press threshold. The field is
     * zeroed when a long press fires, on release and by resetPressTime.
     */
    private long pressStartTime = 0;
    float downX = 0;
    float downY = 0;


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Adds nothing to the default child drawing.
        super.dispatchDraw(canvas);
    }


    public void resetPressTime() {
        pressStartTime = 0;

    }

    public void clearListener() {
        // Later callbacks are skipped by the null checks.
        listener = null;
    }
}
