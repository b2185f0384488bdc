/*
 * Draws a circular record button and keeps its recording clock, progress ring and per-pause
 * segment marks. startRecording plays a start or resume animation, and only when that animation
 * ends does a Timer begin ticking every 100 ms; each tick is posted to the view's handler, where
 * it adds 100 ms to recordTime, recomputes progressAngle and redraws. togglePause stops the timer
 * and stores the elapsed time as a segment boundary, deleteLastSegment rolls back to the previous
 * boundary, and reset or reaching maxRecordTime clears everything. Every animator callback
 * rewrites the shared RectFs and paints that onDraw reads, and they all use centerX and centerY,
 * which stay zero until the view is measured.
 */
package com.branetra.record.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import recordengine.RecordType;

/**
 * 录制按钮
 */
public class RecordButton extends View {

    /**
     * Receives the total elapsed milliseconds across all segments: after each timer tick below the
     * limit, after deleteLastSegment, and with 0 when a reset animation ends.
     */
    public interface OnRecordRefreshListener {
        void onProgress(long duration);
    }

    /**
     * Each callback fires at the end of its 500 ms animation, except onSegmentDeleted, which fires
     * straight from deleteLastSegment.
     */
    public interface OnRecordStateListener {
        void onRecordStarted();
        void onRecordPaused();
        void onRecordResumed();
        void onReset();
        void onSegmentDeleted();
    }

    /**************** RecordButton state *******************/
    private static final int STATE_IDLE = 1;
    /**
     * getState returns these raw ints, and setState writes any int without checking it against
     * them.
     */
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RECORDING = 3;
    /**
     * Cumulative recordTime in milliseconds at each pause, oldest first; the last entry is where
     * recording resumes, and onDraw draws one mark per entry.
     */
    private final LinkedList<Integer> segmentTimes = new LinkedList<>();
    private Paint innerPaint, ringPaint, progressPaint, segmentPaint, shadowPaint;
    private RectF innerRect, outerRect, progressRect, shadowRect;
    // 圆点坐标
    private int centerX, centerY;
    // 最大录制时间
    private int maxRecordTime = 5 * 60 * 1000;

    // 录制类型
    private RecordType recordType = RecordType.SHOOT_VIDEO;
    /**
     * Set before the start, pause or reset animation runs, so it reflects the target state while
     * the animation is still playing.
     */
    private int state = STATE_IDLE;

    /**
     * Kept for dpToPx and color lookups, because the animators convert dp values long after
     * construction.
     */
    private Context context;

    /**
     * Each start or pause creates or cancels a Timer, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True from startRecording until the next pause or reset; it does not wait for the start
     * animation to finish.
     */
    private boolean recording;
    private OnRecordRefreshListener refreshListener;
    private OnRecordStateListener stateListener;
    /**
     * Milliseconds recorded in total. It grows by 100 per tick and carries on across pauses,
     * because resuming keeps the value.
     */
    private long recordTime;
    /**
     * Sweep of the progress arc in degrees: recordTime / maxRecordTime * 360.
     */
    private float progressAngle;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public int getState() {
        return state;
    }

    public int getVideoSize() {
        return segmentTimes.size();
    }

    /**
     * Sets outerRect to a square of half-side val around the center; animatePause drives it from
     * 25dp to 30dp.
     */
    private void shrinkOuterRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        outerRect.left = centerX - val;
        outerRect.top = centerY - val;
        outerRect.right = centerX + val;
        outerRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Drives the inner shape's alpha from 255 to 0 during a pause, so only the ring and progress
     * stay visible.
     */
    private void fadeOutInnerAlpha(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        innerPaint.setAlpha(val);
        invalidate();
    }

    /**
     * Restores the inner alpha from 0 to 255 when recording resumes.
     */
    private void fadeInInnerAlpha(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        innerPaint.setAlpha(val);
        invalidate();
    }

    /**
     * Resume path: grows the shadow from 45dp out to centerX.
     */
    private void updateShadowRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        shadowRect.left = centerX - val;
        shadowRect.top = centerY - val;
        shadowRect.right = centerX + val;
        shadowRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Resume path: puts the progress arc back at centerX minus 3dp, where it sits just inside the
     * view edge.
     */
    private void updateProgressRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        progressRect.left = centerX - val;
        progressRect.top = centerY - val;
        progressRect.right = centerX + val;
        progressRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Resume path: shrinks the ring from 30dp back to the 25dp recording size.
     */
    private void growOuterRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        outerRect.left = centerX - val;
        outerRect.top = centerY - val;
        outerRect.right = centerX + val;
        outerRect.bottom = centerY + val;
        invalidate();
    }

    /*******************录制时的一些动画来更新的方法与相应的逻辑 start ********************/
    private void animateShadowRect(ValueAnimator animation) {
        // Start path: grows the shadow from 30dp to centerX, so the filled shadow spans the full
        // view width.
        final int val = (int) animation.getAnimatedValue();
        shadowRect.left = centerX - val;
        shadowRect.top = centerY - val;
        shadowRect.right = centerX + val;
        shadowRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Start path: shrinks the now-filled outer circle from 36dp to 25dp.
     */
    private void animateOuterRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        outerRect.left = centerX - val;
        outerRect.top = centerY - val;
        outerRect.right = centerX + val;
        outerRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Start path: shrinks the inner shape from 32dp to 10dp half-size, which makes onDraw switch
     * it from a circle to a rounded square.
     */
    private void animateInnerRect(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        innerRect.left = centerX - val;
        innerRect.top = centerY - val;
        innerRect.right = centerX + val;
        innerRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Reset path: moves the ring from 45dp to its idle 36dp radius.
     */
    private void animateOuterRectReset(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        outerRect.left = centerX - val;
        outerRect.top = centerY - val;
        outerRect.right = centerX + val;
        outerRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Reset path: grows the inner shape from 0 to 32dp, back to the idle circle.
     */
    private void animateInnerRectReset(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        innerRect.left = centerX - val;
        innerRect.top = centerY - val;
        innerRect.right = centerX + val;
        innerRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Runs the four pause animators together for 500 ms. The shadow shrinks from centerX to 45dp,
     * the progress arc from centerX-3dp to 42dp, the ring grows from 25dp to 30dp, and the inner
     * shape fades out. The listener is told only when all of them end.
     */
    private void animatePause() {
        int currentOuterRadius = (int) dpToPx(context, 25.0f);
        int targetOuterRadius = (int) dpToPx(context, 30.0f);
        int currentShadowRadius = (int) dpToPx(context,  45.0f);
        // The start value is centerX because during recording the shadow fills the view width, as
        // animateStart left it.
        ValueAnimator shadowRectAnimator = ValueAnimator.ofInt(centerX, currentShadowRadius);
        shadowRectAnimator.addUpdateListener(this::updateShadowRectPause);

        ValueAnimator progressRectAnimator = ValueAnimator.ofInt(centerX - (int) dpToPx(context, 3.0f), (int) dpToPx(context, 42.0f));
        progressRectAnimator.addUpdateListener(this::updateProgressRectPause);

        ValueAnimator ringAnimator = ValueAnimator.ofInt(currentOuterRadius, targetOuterRadius);
        ringAnimator.addUpdateListener(this::shrinkOuterRect);

        int targetAlpha = 0;
        ValueAnimator innerAlphaAnimator = ValueAnimator.ofInt(255, targetAlpha);
        innerAlphaAnimator.addUpdateListener(this::fadeOutInnerAlpha);

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != stateListener) {
                    stateListener.onRecordPaused();
                }
            }
        });
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(innerAlphaAnimator).with(ringAnimator).with(shadowRectAnimator).with(progressRectAnimator);
        animSet.start();
    }

    /**
     * Mirrors animatePause, with every value running back to its recording size. The new timerTask
     * is scheduled only in onAnimationEnd, so elapsed time starts counting about 500 ms after
     * startRecording.
     */
    private void animateResume() {
        int targetShadowRadius = (int) dpToPx(context, 45.0f);
        ValueAnimator shadowRectAnimator = ValueAnimator.ofInt(targetShadowRadius, centerX);
        shadowRectAnimator.addUpdateListener(this::updateShadowRect);

        ValueAnimator progressRectAnimator = ValueAnimator.ofInt((int) dpToPx(context, 42.0f), centerX - (int) dpToPx(context, 3.0f));
        progressRectAnimator.addUpdateListener(this::updateProgressRect);

        ValueAnimator ringAnimator = ValueAnimator.ofInt((int) dpToPx(context, 30.0f), (int) dpToPx(context, 25.0f));
        ringAnimator.addUpdateListener(this::growOuterRect);

        ValueAnimator innerAlphaAnimator = ValueAnimator.ofInt(0, 255);
        innerAlphaAnimator.addUpdateListener(this::fadeInInnerAlpha);

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != stateListener) {
                    stateListener.onRecordResumed();
                }
                // If reset or togglePause ran during the animation, timer is null and no ticks are
                // scheduled.
                if (null != timer) {
                    // Waits 100 ms, then ticks every 100 ms. Each tick adds exactly 100 ms no
                    // matter how late it actually runs.
                    timer.schedule(timerTask, 100, 100);
                }
            }
        });
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(innerAlphaAnimator).with(ringAnimator).with(shadowRectAnimator).with(progressRectAnimator);
        animSet.start();
    }

    /**
     * First start from idle with no segments. Switching ringPaint to FILL turns the white ring
     * into a solid disc behind the shrinking inner shape.
     */
    private void animateStart() {
        int targetShadowRadius = (int) dpToPx(context, 30.0f);
        ValueAnimator shadowRectAnimator = ValueAnimator.ofInt(targetShadowRadius, centerX);
        shadowRectAnimator.addUpdateListener(this::animateShadowRect);
        ringPaint.setStyle(Paint.Style.FILL);

        int currentOuterRadius = (int) dpToPx(context, 36.0f);
        int targetOuterRadius = (int) dpToPx(context, 25.0f);
        ValueAnimator ringAnimator =
                ValueAnimator.ofInt(currentOuterRadius, targetOuterRadius);
        ringAnimator.addUpdateListener(this::animateOuterRect);

        int currentInnerHeight = (int) dpToPx(context, 32.0f);
        int targetInnerHeight = (int) dpToPx(context, 10.0f);
        ValueAnimator innerRectHeightAnimator =
                ValueAnimator.ofInt(currentInnerHeight, targetInnerHeight);
        innerRectHeightAnimator.addUpdateListener(this::animateInnerRect);

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != stateListener) {
                    stateListener.onRecordStarted();
                }
                if (null != timer) {
                    timer.schedule(timerTask, 100, 100);
                }
            }
        });
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(shadowRectAnimator).with(ringAnimator).with(innerRectHeightAnimator);
        animSet.start();
    }

    /**
     * Sets the shadow and progress rectangles instantly, puts the ring back to a 4dp white stroke,
     * and restores full inner alpha before animating the ring and inner size. recordTime is zeroed
     * only when the animation ends, so listeners get onProgress(0) and then onReset.
     */
    private void animateReset() {
        shadowRect.left = 0;
        shadowRect.top = 0;
        shadowRect.right = 0;
        shadowRect.bottom = 0;
        float padding = dpToPx(context, 3.0f);
        progressRect.left = padding;
        progressRect.top = padding;
        // centerX * 2 is the measured width rounded down to an even number, so the arc sits 3dp
        // inside the view edges.
        progressRect.right = centerX * 2 - padding;
        progressRect.bottom = centerY * 2 - padding;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(dpToPx(context, 4.0f));
        int currentOuterRadius = (int) dpToPx(context, 45.0f);
        int targetOuterRadius = (int) dpToPx(context, 36.0f);
        ValueAnimator ringAnimator = ValueAnimator.ofInt(currentOuterRadius, targetOuterRadius);
        ringAnimator.addUpdateListener(this::animateOuterRectReset);

        innerPaint.setAlpha(255);
        int currentInnerHeight = 0;
        int targetInnerHeight = (int) dpToPx(context, 32.0f);
        ValueAnimator innerRectHeightAnimator = ValueAnimator.ofInt(currentInnerHeight, targetInnerHeight);
        innerRectHeightAnimator.addUpdateListener(this::animateInnerRectReset);

        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recordTime = 0;
                if (null != refreshListener) {
                    refreshListener.onProgress(recordTime);
                }
                if (null != stateListener) {
                    stateListener.onReset();
                }
            }
        });
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(ringAnimator).with(innerRectHeightAnimator);
        animSet.start();
    }

    /**
     * Called once from the constructor. It creates every Paint and RectF that onDraw and the
     * animators use; the rectangles stay empty until onSizeChanged fills them.
     */
    private void initPaints(Context context) {
        this.context = context;
        shadowPaint = new Paint();
        shadowRect = new RectF();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setAlpha(128);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        outerRect = new RectF();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(dpToPx(context, 4.0f));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        innerPaint = new Paint();
        innerRect = new RectF();
        // The inner fill and the progress arc share this color resource, and setRecordType goes
        // back to it for video.
        innerPaint.setColor(ContextCompat.getColor(context, 2131099678));
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressRect = new RectF();
        progressPaint.setColor(ContextCompat.getColor(context, 2131099678));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        // The progress stroke and the segment mark stroke are both 6dp wide, so each mark fully
        // covers the arc where it falls.
        progressPaint.setStrokeWidth(dpToPx(context, 6.0f));

        segmentPaint = new Paint();
        segmentPaint.setColor(Color.WHITE);
        segmentPaint.setStyle(Paint.Style.STROKE);
        segmentPaint.setAntiAlias(true);
        segmentPaint.setStrokeWidth(dpToPx(context, 6.0f));
    }

    /**
     * Pause path: moves the shadow from the full view width down to 45dp.
     */
    private void updateShadowRectPause(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        shadowRect.left = centerX - val;
        shadowRect.top = centerY - val;
        shadowRect.right = centerX + val;
        shadowRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Pause path: moves the progress arc from its edge position down to 42dp.
     */
    private void updateProgressRectPause(ValueAnimator animation) {
        final int val = (int) animation.getAnimatedValue();
        progressRect.left = centerX - val;
        progressRect.top = centerY - val;
        progressRect.right = centerX + val;
        progressRect.bottom = centerY + val;
        invalidate();
    }

    /**
     * Scales the view to 110% around its center for 100 ms. Without fillAfter, the view animation
     * returns to normal size when it ends.
     */
    public void playClickAnimation() {
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, getWidth() / 2.f, getHeight() / 2.f);
        scaleAnimation.setDuration(100);
        startAnimation(scaleAnimation);
    }

    /**
     * Does nothing when idle. Otherwise it stops the timer, drops all segments and plays the reset
     * animation. The timer tick calls it when recordTime reaches maxRecordTime.
     */
    public void reset() {
        if (state == STATE_IDLE) {
            return;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // 初始化属性
        segmentTimes.clear();
        // The progress arc empties at once, while recordTime stays until animateReset finishes.
        progressAngle = 0;
        recording = false;
        state = STATE_IDLE;
        animateReset();
    }

    /**
     * Removes the newest segment boundary and rewinds recordTime to the previous one, or to 0 if
     * none are left. Returns the number of segments remaining, or 0 without changes when the list
     * is empty. Example: with boundaries [4000, 9000] and a 60000 limit, it leaves recordTime at
     * 4000, sets progressAngle to 24 and returns 1.
     */
    public int deleteLastSegment() {
        if (segmentTimes.size() == 0) return 0;
        segmentTimes.pollLast();
        if (segmentTimes.size() > 0) {
            recordTime = segmentTimes.peekLast();
        } else {
            recordTime = 0;
        }
        if (null != refreshListener) {
            refreshListener.onProgress(recordTime);
        }

        progressAngle = (float) recordTime / maxRecordTime * 360;
        invalidate();
        if (null != stateListener) {
            stateListener.onSegmentDeleted();
        }
        return segmentTimes.size();
    }

    /**
     * Replaces any running timer with a fresh Timer and task but does not schedule the task;
     * animateResume or animateStart does that when it ends. Existing segments choose resume over
     * start.
     */
    public void startRecording() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch the view, so each tick is posted to the UI thread,
                // where recordTime, progressAngle and invalidate are used.
                getHandler().post(() -> {
                    recordTime += 100;
                    // Example with a 60000 ms limit: tick 599 reaches 59900 and redraws at 359.4
                    // degrees, and tick 600 reaches 60000, which is not below the limit, so reset
                    // runs.
                    if (recordTime < maxRecordTime) {
                        if (null != refreshListener) {
                            refreshListener.onProgress(recordTime);
                        }
                        progressAngle = (float) recordTime / maxRecordTime * 360;
                        invalidate();
                    } else {
                        reset();
                    }
                });
            }
        };
        state = STATE_RECORDING;
        if (segmentTimes.size() > 0) {
            animateResume();
        } else {
            animateStart();
        }
        recording = true;
    }

    /**
     * Ignored when idle. While recording it stops the timer, records recordTime as a new segment
     * boundary and animates into the pause look. While already paused, a second call clears all
     * segments and returns to idle instead of resuming; startRecording resumes.
     */
    public void togglePause() {
        if (state == STATE_IDLE) {
            return;
        }

        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        recording = false;

        if (state != STATE_PAUSED) {
            // 暂停录制，记录当前分段
            segmentTimes.add((int) recordTime);

            // The boundary just added is cast to int; recordTime never goes above maxRecordTime,
            // so it fits.
            state = STATE_PAUSED;
            animatePause();
        } else {
            segmentTimes.clear();
            progressAngle = 0;
            state = STATE_IDLE;
            animateReset();
        }
    }

    /**
     * Stops the timer so no more ticks are posted to the handler after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Draws in this order: shadow, ring, inner shape, progress arc, segment marks, so the marks
     * sit on top of the arc. The inner shape is a rounded square with 5dp corners once its
     * half-width is 22dp or less, and a circle above that: 32dp at idle gives a circle, 10dp while
     * recording gives a square.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制阴影效果
        canvas.drawOval(shadowRect, shadowPaint);
        // 绘制外侧环
        canvas.drawOval(outerRect, ringPaint);

        // 绘制内容区域
        if (centerX - innerRect.left <= dpToPx(context, 22.0f)) {
            // 绘制圆角矩形
            canvas.drawRoundRect(innerRect, (int) dpToPx(context, 5), (int) dpToPx(context, 5), innerPaint);
        } else {
            // 绘制圆形
            canvas.drawOval(innerRect, innerPaint);
        }

        // 绘制进度条
        canvas.drawArc(progressRect, 270, progressAngle, false, progressPaint);

        // 绘制视频分段记录
        for (Integer time : segmentTimes) {
            // Angle of the boundary from the top. Example: 15000 ms of 60000 gives 90, so a 4
            // degree mark spans 360 to 364, the right-hand side.
            int angle = (int) ((float) time / maxRecordTime * 360);
            // 270 degrees in Canvas angles is the 12 o'clock position, the same start the progress
            // arc uses.
            canvas.drawArc(progressRect, 270 + angle, 4, false, segmentPaint);
        }
    }

    /**
     * Records the center before layout, because onSizeChanged and every animator place their
     * rectangles around centerX and centerY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    /**
     * Lays out the idle look: shadow at 30dp, ring at 36dp, inner circle at 32dp, and the progress
     * arc inset 3dp from the view edges.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float currentShadowRadius = dpToPx(context, 30.0f);
        shadowRect.left = centerX - currentShadowRadius;
        shadowRect.top = centerY - currentShadowRadius;
        shadowRect.right = centerX + currentShadowRadius;
        shadowRect.bottom = centerY + currentShadowRadius;

        float currentOuterRadius = dpToPx(context, 36.0f);
        outerRect.left = centerX - currentOuterRadius;
        outerRect.top = centerY - currentOuterRadius;
        outerRect.right = centerX + currentOuterRadius;
        outerRect.bottom = centerY + currentOuterRadius;

        float currentInnerRadius = dpToPx(context, 32.0f);
        innerRect.left = centerX - currentInnerRadius;
        innerRect.top = centerY - currentInnerRadius;
        innerRect.right = centerX + currentInnerRadius;
        innerRect.bottom = centerY + currentInnerRadius;

        float padding = dpToPx(context, 3.0f);
        progressRect.left = padding;
        progressRect.top = padding;
        progressRect.right = centerX * 2 - padding;
        progressRect.bottom = centerY * 2 - padding;
    }

    /**
     * PHOTOGRAPH makes the inner shape white, and SHOOT_VIDEO restores the shared color resource.
     * Any other type keeps the current color but is still stored.
     */
    public void setRecordType(RecordType type) {
        recordType = type;
        if (type == RecordType.PHOTOGRAPH) {
            innerPaint.setColor(Color.WHITE);
        } else if (type == RecordType.SHOOT_VIDEO) {
            innerPaint.setColor(ContextCompat.getColor(context, 2131099678));
        }
        invalidate();
    }

    /**
     * true gives 300000 ms (five minutes) and false gives 60000 ms. Changing it mid-recording
     * rescales progressAngle and the segment marks from the next tick or redraw.
     */
    public void setMaxRecordTime(boolean longDuration) {
        if (longDuration) {
            maxRecordTime = 5 * 60 * 1000;
        } else {
            maxRecordTime = 60 * 1000;
        }
    }

    public void setOnRecordRefreshListener(OnRecordRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRecordSateListener(OnRecordStateListener listener) {
        stateListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Only overwrites the flag; it neither starts nor stops the timer or animations.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Scales by densityDpi/160. Example: at 480 dpi the factor is 3, so 30dp gives 90px; callers
     * that cast to int drop any fraction.
     */
    public float dpToPx(Context context, float dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

}
