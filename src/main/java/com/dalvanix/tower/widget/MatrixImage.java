/*
 * Shows an image through an explicit matrix. On the first layout that has a drawable, it scales
 * the picture to fill the view's width and centres it, then optionally enlarges it until its
 * height fills the view. mMatrix holds the accumulated transform and mImageRect holds the drawable
 * bounds mapped through it; applyMatrix refreshes that rect and pushes the matrix to the view.
 * Touch handling drags the image by the mid-point of the fingers that are down, with vertical
 * movement clamped, and fullScreen or recover toggle the height-filling zoom. full() or
 * closeFull() choose the initial mode and only take effect at that first layout.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.tools.MyLog;

/**
 * 功能描述:自定义ImageView确保存在缩放操作时展示的是图片，而非整个控件区域(若控件区域不等于图片区域的话)
 */
public class MatrixImage extends AppCompatImageView {

    private static final float MIN_SCALE_FACTOR = 1f;
    private float mHorizontalMinScaleFactor = 1f;

    protected Matrix mMatrix = new Matrix();
    protected RectF mImageRect = new RectF();
    /**
     * Image bounds right after the width-fit and centring; used as the vertical anchor when
     * zooming to full height.
     */
    private RectF mOriginalRect = new RectF();
    /**
     * Set on attach and cleared by the first refreshImageRect, which also snapshots mOriginalRect;
     * this makes onLayout run initLayoutImage once per attach.
     */
    private boolean isFrist = true;//是否是第一次绘制

    private PointF mLastPoint1 = new PointF();
    private PointF mLastPoint2 = new PointF();
    private PointF mCurrentPoint1 = new PointF();
    private PointF mCurrentPoint2 = new PointF();

    private boolean isFull;
    /**
     * Last zoom factor applied for full-height mode; it is replaced by its reciprocal when leaving
     * that mode.
     */
    private float scaleFull;
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); //去除锯齿


    private String url;

    public MatrixImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);

    }

    public void setImageUrl(String url) {
        this.url = url;
        // The view itself is the Glide target, and a failed load shows the head_test placeholder;
        // layout sets up the image once a drawable is present.
        Glide.with(this).load(url).error(R.mipmap.head_test).into(this);
    }


    public MatrixImage(Context context) {
        this(context, null);
    }

    public MatrixImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        MyLog.i("dddd", "drawable : " + (getDrawable() != null));
        // Layouts before the drawable arrives are skipped, and isFrist keeps later layouts from
        // stacking another fit onto the matrix.
        if (getDrawable() != null && isFrist) {
            initLayoutImage();
        }
    }


    /**
     * 放置图片
     */
    private void initLayoutImage() {
        if (getDrawable() != null) {
            mImageRect.set(getDrawable().getBounds());
            mMatrix.mapRect(mImageRect, mImageRect);
        }
        //保证图片填满控件宽度
        mHorizontalMinScaleFactor = getWidth() / mImageRect.width();
        // The rect is mapped through the current matrix, so the factor is relative to the
        // displayed width: a 540 px wide image in a 1080 px view gives 2, and one that already
        // fills the width gives 1. A zero-width rect falls back to 1 instead of using the division
        // result.
        float scaleFactor = (mImageRect.width() == 0) ? MIN_SCALE_FACTOR : mHorizontalMinScaleFactor;
        mScaleFactor = scaleFactor;
        MyLog.i("dddd", "scaleFactor : " + scaleFactor);
        mMatrix.postScale(scaleFactor, scaleFactor, mImageRect.centerX(), mImageRect.centerY());
        // Scaling about the image centre leaves that centre fixed, so the pre-scale centre in
        // mImageRect still gives the shift that centres the image in the view.
        mMatrix.postTranslate((getRight() - getLeft()) / 2 - mImageRect.centerX(),
                (getBottom() - getTop()) / 2 - mImageRect.centerY());
        // This first applyMatrix records mOriginalRect and clears isFrist.
        applyMatrix();
        if (isFristFull) {
            // Uses the rect refreshed by the previous applyMatrix: a fitted image 960 px tall in a
            // 1920 px view gives 2. The horizontal pivot is mLastMidPoint.x, which is 0 before any
            // touch, and the vertical shift restores the original centre.
            scaleFull = getHeight() / mImageRect.height();
            mScaleBy = SCALE_BY_FINGER_MID_POINT;
            mMatrix.postScale(scaleFull, scaleFull, getScaleCenter().x, getScaleCenter().y);
            mMatrix.postTranslate(0, mOriginalRect.centerY() - mImageRect.centerY());
            isFull = true;
            applyMatrix();
        } else {
            isFull = false;
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch so that on POINTER_UP the result already leaves out the
        // lifting finger.
        PointF currentMidPoint = getMidPointOfFinger(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastMidPoint.set(currentMidPoint);
                MyLog.i("dddd", "PointerCount : " + event.getPointerCount());
                // Drag stays enabled from the first finger, so with two fingers the image follows
                // their mid-point; the points and vector recorded here are only stored.
                if (event.getPointerCount() == 2) {
                    mCanScale = true;
                    mLastPoint1.set(event.getX(0), event.getY(0));
                    mLastPoint2.set(event.getX(1), event.getY(1));
                    mLastVector.set(event.getX(1) - event.getX(0),
                            event.getY(1) - event.getY(0));
                } else if (event.getPointerCount() == 1) {
                    mCanDrag = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the anchor to the remaining fingers' mid-point keeps the image from
                // jumping by the gap between the old and new mid-points.
                mLastMidPoint.set(currentMidPoint);
                break;
            case MotionEvent.ACTION_UP:
                mCanScale = false;
                mCanDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanDrag) {
                    translate(currentMidPoint);
                }
                applyMatrix();
                break;
        }
        // Consumes every event, so the whole gesture keeps arriving here.
        return true;
    }

    private static final int SCALE_BY_IMAGE_CENTER = 0;
    private static final int SCALE_BY_FINGER_MID_POINT = 1;
    private int mScaleBy = SCALE_BY_IMAGE_CENTER;

    private float mScaleFactor = MIN_SCALE_FACTOR;

    private boolean mCanScale = false;

    protected PointF mLastMidPoint = new PointF();
    private PointF mCurrentMidPoint = new PointF();
    protected boolean mCanDrag = false;

    private PointF mLastVector = new PointF();
    private PointF mCurrentVector = new PointF();


    protected void applyMatrix() {
        refreshImageRect();
        this.setImageMatrix(mMatrix);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets initLayoutImage run again after re-attachment, composing onto the existing matrix.
        isFrist = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void fullScreen() {
        checkScale();
        return;
    }

    public void recover() {
        if (isFull) {
            // Undoes the full-height zoom with the reciprocal factor about the image centre, then
            // recentres using that centre, which the scale leaves unchanged.
            scaleFull = 1 / scaleFull;
            mScaleBy = SCALE_BY_IMAGE_CENTER;
            mMatrix.postScale(scaleFull, scaleFull, getScaleCenter().x,
                    getScaleCenter().y);
            mMatrix.postTranslate((getRight() - getLeft()) / 2 - mImageRect.centerX(),
                    (getBottom() - getTop()) / 2 - mImageRect.centerY());
            isFull = false;
            applyMatrix();

        }
    }

    public void full() {
        isFristFull = true;
    }

    public void closeFull() {
        isFristFull = false;
    }

    private boolean isFristFull;//默认不加载全图

    /**
     * 全图缩放
     */
    private void checkScale() {
        // Toggles the zoom: in full mode it acts like recover, otherwise it computes a fresh
        // height ratio, so a factor of 2 going in becomes 0.5 coming out.
        if (isFull) {
            scaleFull = 1 / scaleFull;
            mScaleBy = SCALE_BY_IMAGE_CENTER;
            mMatrix.postScale(scaleFull, scaleFull, getScaleCenter().x,
                    getScaleCenter().y);
            mMatrix.postTranslate((getRight() - getLeft()) / 2 - mImageRect.centerX(),
                    (getBottom() - getTop()) / 2 - mImageRect.centerY());
            isFull = false;
            MyLog.i("dddd", "checkScale true");
        } else {
            scaleFull = getHeight() / mImageRect.height();
            mScaleBy = SCALE_BY_FINGER_MID_POINT;
            mMatrix.postScale(scaleFull, scaleFull, getScaleCenter().x,
                    getScaleCenter().y);
            mMatrix.postTranslate(0, mOriginalRect.centerY() - mImageRect.centerY());
            isFull = true;
            MyLog.i("dddd", "checkScale false");

        }
        applyMatrix();

    }

    protected boolean translate(PointF currentMidPoint) {
        float deltaX = currentMidPoint.x - mLastMidPoint.x;
        float deltaY = currentMidPoint.y - mLastMidPoint.y;
        // The vertical clamps keep the top from moving above 0 and the bottom from moving below
        // the view height; when both apply, the bottom check runs last and wins. Horizontal
        // movement is not limited.
        if ((mImageRect.top + deltaY) < 0) {
            deltaY = -mImageRect.top;
        }
        if ((mImageRect.bottom + deltaY) > getHeight()) {
            deltaY = getHeight() - mImageRect.bottom;
        }
        mMatrix.postTranslate(deltaX, deltaY);
        // Moving the anchor forward makes each MOVE apply only the change since the previous one.
        mLastMidPoint.set(currentMidPoint);
        return true;
    }

    private PointF getScaleCenter() {
        PointF scaleCenter = new PointF();
        switch (mScaleBy) {
            case SCALE_BY_IMAGE_CENTER:
                //全图展示
                scaleCenter.set(mImageRect.centerX(), mImageRect.centerY());
                break;
            case SCALE_BY_FINGER_MID_POINT:
                //每次缩放的中心点
                scaleCenter.set(mLastMidPoint.x, mImageRect.centerY());
                break;
        }
        return scaleCenter;
    }

    private PointF getMidPointOfFinger(MotionEvent event) {
        mCurrentMidPoint.set(0, 0);
        int pointerCount = event.getPointerCount();
        // On POINTER_UP the lifting pointer is still reported, so it is skipped and the divisor
        // reduced: fingers at (100, 200) and (300, 400) average to (200, 300), and lifting the
        // second leaves (100, 200).
        int skipIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                ? event.getActionIndex() : -1;
        for (int i = 0; i < pointerCount; i++) {
            if (i == skipIndex) {
                continue;
            }
            mCurrentMidPoint.x += event.getX(i);
            mCurrentMidPoint.y += event.getY(i);
        }
        int usedCount = skipIndex >= 0 ? pointerCount - 1 : pointerCount;
        mCurrentMidPoint.x = mCurrentMidPoint.x / usedCount;
        mCurrentMidPoint.y = mCurrentMidPoint.y / usedCount;
        // Returns the shared mCurrentMidPoint, which the next call overwrites; callers copy it
        // with set.
        return mCurrentMidPoint;
    }

    private void refreshImageRect() {
        if (getDrawable() != null) {
            mImageRect.set(getDrawable().getBounds());
            mMatrix.mapRect(mImageRect, mImageRect);
            if (isFrist) {
                mOriginalRect.set(mImageRect);
                isFrist = false;
            }
        }
    }
}
