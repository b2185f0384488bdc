/*
 * Bends a LinearLayoutManager list onto a circular arc. The parent first lays children out in a
 * straight line, then each child is shifted across the list axis so its centre sits on a circle.
 * Children are optionally rotated by the angle of their position on the arc. The circle centre is
 * computed in onLayoutChildren and reused by both scroll methods, which re-bend only the currently
 * attached children after each scroll.
 */
package com.branetra.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TurnLayoutManager extends LinearLayoutManager {

    /**
     * Only GravityCompat.START is tested; any other value takes the END path.
     */
    private int gravity;
    private int radius;
    private int offset;
    private boolean rotationEnabled;
    private Point center;


    public TurnLayoutManager(Context context, int gravity, int orientation, int radius, int offset, boolean rotationEnable) {
        super(context, orientation, false);
        this.gravity = gravity;//竖向布局只能放在左侧(GravityCompat.START)或右侧(GravityCompat.END)
        this.radius = Math.max(radius, 0);//圆的半径
        // Clamped to 0..radius using the radius argument: 0 leaves half of each child outside the
        // circle, and radius puts it fully inside.
        this.offset = Math.min(Math.max(offset, 0), radius);//子视图有一半在圆外(0)到全部在圆内(radius)
        this.rotationEnabled = rotationEnable;
        this.center = new Point();
    }

    //计算圆心
    private Point computeCenter(int gravity, int orientation, int radius, int offset, Point center) {
        // START puts the centre |radius - offset| before the left/top edge; otherwise it goes that
        // far past the right/bottom edge. Example: vertical, END, width 1000, radius 800, offset
        // 200 gives center.x 1600 and center.y at half the height.
        int xSign = gravity == GravityCompat.START ? -1 : 1;
        int xMultiplier = gravity == GravityCompat.START ? 0 : 1;
        if (orientation != LinearLayoutManager.HORIZONTAL) {
            center.y = getHeight() / 2;
            center.x = xMultiplier * getWidth() + xSign * Math.abs(radius - offset);
        } else {
            center.y = xMultiplier * getHeight() + xSign * Math.abs(radius - offset);
            center.x = getWidth() / 2;
        }
        return center;
    }


    //根据y坐标计算在圆弧上的横向偏移
    private double computeArcY(double radius, double childX, Point center, int offset) {
        // Uses d, the main-axis distance from the circle centre, and returns sqrt(r² - d²) - r +
        // offset. Example: r 800, offset 200, d 480 gives 640 - 800 + 200 = 40. The child level
        // with the centre gets exactly offset.
        double x = Math.abs(center.y - childX);
        return Math.sqrt(radius * radius - x * x) - radius + offset;
    }

    //根据x坐标计算在圆弧上的纵向偏移
    private double computeArcX(double radius, double childY, Point center, int offset) {
        // Same formula along x; childY here receives the child's centre x.
        double y = Math.abs(center.x - childY);
        return Math.sqrt(radius * radius - y * y) - radius + offset;
    }

    //根据布局方向 布局
    private void layoutChildren(int gravity, int orientation, int radius, Point center, int offset) {
        // Orientation values other than these two leave the children as the parent placed them.
        if (orientation == LinearLayoutManager.VERTICAL) {
            layoutVerticalArc(gravity, radius, center, offset);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            layoutHorizontalArc(gravity, radius, center, offset);
        }

    }


    //水平方向的圆弧
    private void layoutHorizontalArc(int gravity, int radius, Point center, int offset) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            RecyclerView.LayoutParams childLp = (RecyclerView.LayoutParams) child.getLayoutParams();
            //计算child中心在圆弧上的y坐标
            int childTop = (int) computeArcX(radius, child.getX() + child.getWidth() / 2.0f, center, offset);

            if (gravity == GravityCompat.START) {
                childTop += getChildMarginStart(childLp);
            } else {
                // Mirrored from the bottom: top = height - inset - childHeight - start margin.
                childTop = getHeight() - childTop - child.getHeight() - getChildMarginStart(childLp);
            }
            // Left and right stay as the parent placed them; only the vertical position is
            // replaced.
            child.layout(child.getLeft(), childTop, child.getRight(), childTop + child.getHeight());

            rotateByX(gravity, child, radius, center);
        }
    }

    //竖向方向的圆弧
    private void layoutVerticalArc(int gravity, int radius, Point center, int offset) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            RecyclerView.LayoutParams childLp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childLeft = (int) computeArcY(radius, child.getY() + child.getHeight() / 2.0f, center, offset);

            if (gravity == GravityCompat.START) {
                childLeft += getChildMarginStart(childLp);
            } else {
                // Mirrored from the right edge, in the same way as the horizontal case.
                childLeft = getWidth() - childLeft - child.getWidth() - getChildMarginStart(childLp);
            }
            child.layout(childLeft, child.getTop(), childLeft + child.getWidth(), child.getBottom());

            rotateByY(gravity, child, radius, center);
        }

    }


    /**
     * 根据子View中心与圆心的距离设置旋转角度
     */
    private void rotateByX(int gravity, View view, int radius, Point center) {
        // Resets any earlier rotation when rotation is turned off.
        if (!rotationEnabled) {
            view.setRotation(0);
            return;
        }
        //half between center and child
        boolean isGreater = view.getX() + view.getWidth() / 2 > center.x;
        float factor = ((gravity == GravityCompat.END) == isGreater ? 1 : -1);
        // Angle is asin(|d| / radius) in degrees, with its sign chosen by gravity and by which
        // side of the centre the child lies. d 400 and radius 800 give 30°.
        float rotation = (float) (factor * Math.toDegrees(Math.asin(Math.abs(view.getX() +
                view.getWidth() / 2.0f - center.x) / radius)));
        view.setRotation(rotation);
    }

    private void rotateByY(int gravity, View view, int radius, Point center) {
        if (!rotationEnabled) {
            view.setRotation(0);
            return;
        }
        //half between center and child
        boolean isGreater = view.getY() + view.getHeight() / 2 > center.y;
        // Sign mapping is the reverse of rotateByX.
        float factor = ((gravity == GravityCompat.END) == isGreater ? -1 : 1);
        float rotation = (float) (factor * Math.toDegrees(Math.asin(Math.abs(view.getY() +
                view.getHeight() / 2.0f - center.y) / radius)));
        view.setRotation(rotation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children must be placed linearly first, and the centre is recomputed because the width
        // and height may have changed.
        super.onLayoutChildren(recycler, state);
        //init
        center = computeCenter(gravity, getOrientation(), radius, offset, center);
        layoutChildren(gravity, getOrientation(), radius, center, offset);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The parent moves the children along the axis; the arc is then reapplied using the centre
        // from the last layout.
        int delta = super.scrollHorizontallyBy(dx, recycler, state);
        layoutHorizontalArc(gravity, radius, center, offset);
        return delta;
    }



    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = super.scrollVerticallyBy(dy, recycler, state);
        layoutVerticalArc(gravity, radius, center, offset);
        return delta;
    }



    private int getChildMarginStart(ViewGroup.MarginLayoutParams margins) {
        // The start margin is used as the cross-axis inset for both orientations.
        return margins.getMarginStart();
    }


}
