/*
 * Places every visible child inside a sub-rectangle of this layout, given as percentages of the
 * layout's own width and height. onMeasure takes the full offered size for the layout and measures
 * each child with an AT_MOST limit equal to the rectangle's size. onLayout then recomputes the
 * rectangle from the final bounds and centers each child in it at its measured size. setPosition
 * only stores the four percentages, which are read on the next measure and layout pass.
 */
package com.message.sdk.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children in a rectangle given in percent of its own size (x, y, width, height on
 * 0..100). A child keeps its aspect ratio inside that rectangle when it measures itself smaller.
 */
public class PercentFrameLayout extends ViewGroup {
    /**
     * The rectangle's origin and size in percent of this layout's size; the defaults make the
     * rectangle cover the whole layout.
     */
    private int xPercent = 0;
    private int yPercent = 0;
    private int widthPercent = 100;
    private int heightPercent = 100;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    /**
     * Returning false lets children show their pressed state at once instead of waiting to tell a
     * tap from a scroll.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY or AT_MOST spec this yields the spec size, so the layout takes all the
        // space it is offered.
        final int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        final int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // For example, width 1000 and widthPercent 50 let children be at most 500 pixels wide.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width * widthPercent / 100, MeasureSpec.AT_MOST);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height * heightPercent / 100, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            // GONE children are neither measured here nor laid out below, so they take no space.
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        final int subWidth = width * widthPercent / 100;
        final int subHeight = height * heightPercent / 100;
        final int subLeft = width * xPercent / 100;
        final int subTop = height * yPercent / 100;
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Center the child in the rectangle.
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                // Example: width 1000, xPercent 25 and widthPercent 50 give subLeft 250 and
                // subWidth 500; a child measured 400 wide is placed at 250 + (500 - 400) / 2 =
                // 300.
                final int childLeft = subLeft + (subWidth - childWidth) / 2;
                final int childTop = subTop + (subHeight - childHeight) / 2;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }
}
