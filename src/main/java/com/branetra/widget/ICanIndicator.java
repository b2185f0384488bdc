/*
 * Draws a horizontal track with fully rounded ends and a slider half as wide that slides along it.
 * The view caches its measured size in onMeasure, and both setProgress and onDraw read that cached
 * size. setProgress turns a 0–1 fraction into the slider's pixel offset and requests a redraw.
 */
package com.branetra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ICanIndicator extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Left edge of the slider in pixels, from 0 (progress 0) to measuredWidth/2 (progress 1).
     */
    private int offset=0;
    private int measuredHeight;
    private int measuredWidth;


    public ICanIndicator(Context context) {
        super(context);
        initPaints();
    }

    public ICanIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ICanIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // 初始化背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#FFE6E6E6"));  // 背景色
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 初始化进度条画笔
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#3080ee"));  // 滑块色
        progressPaint.setStyle(Paint.Style.FILL);
    }

    // 设置进度
    public void setProgress(float progress) {
        //progress 0-1
        offset= (int) (measuredWidth/2*progress);
        // The offset above halves the width with integer division before scaling: width 301 and
        // progress 0.5 give 150*0.5 = 75. Before the first measure, the width is 0, so the offset
        // stays 0 whatever the progress.
        invalidate();  // 请求重新绘制
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //todo 每次绘制都会创建Path，需要改进

         // 半圆角和矩形
        // 绘制背景条 (长矩形, 圆角为半圆)
        float rx = measuredHeight / 2;  // X轴上的圆角半径
        // Both radii are half the height, which makes the ends semicircles. The halving is integer
        // division, so height 25 gives radius 12, not 12.5.
        float ry = measuredHeight / 2;  // Y轴上的圆角半径
        Path backgroundPath = new Path();
        backgroundPath.addRoundRect(0, 0, measuredWidth, measuredHeight, rx, ry, Path.Direction.CW);
        canvas.drawPath(backgroundPath, backgroundPaint);

        // 绘制滑块 (宽度为背景的一半, 圆角为半圆)
        float rx1 = measuredHeight / 2;  // X轴上的圆角半径
        float ry1 = measuredHeight / 2;  // Y轴上的圆角半径
        Path progressPath = new Path();
        // The slider spans offset to offset + width/2. At progress 1 on width 300 that is
        // 150..300, ending flush with the track.
        progressPath.addRoundRect(offset, 0, offset + measuredWidth / 2, measuredHeight, rx1, ry1, Path.Direction.CW);
        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for use by setProgress and onDraw.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

    }
}
