/*
 * Lets the user drag a held RecyclerView's top edge down and snaps it open or back when the finger
 * lifts. dispatchTouchEvent turns finger movement into direct layout() calls on the list and adds
 * the signed distance into now_dis_y. On release, the last velocity and that distance choose
 * bottomOpen, bottomRecover or bottomClose. Each of these animates the list's top through
 * NumberAnimator and resets isOpen and now_dis_y only when the animation ends. setRecyclerView
 * must be called before the first move or release reaches this layout.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.NumberAnimator;

public class UserinfoRelativeLaout extends RelativeLayout
{
    /**
     * Pixels of accumulated drag at release from which a closed list opens or an open one closes;
     * for example, a 250 px pull gives |now_dis_y| = 250 ≥ 200, so it opens.
     */
    public static final float MAKER_DIS = 200;
    /**
     * A downward drag stops moving the list once |now_dis_y| reaches this, while the distance
     * keeps adding up.
     */
    public static final float MAX_DIS = 400;
    /**
     * Release speed, in pixels per second, above which the list snaps whatever the distance.
     */
    public static final int SNAP_VELOCITY = 4000;
    /**
     * now_y is the last tracked finger y, now_dis_y is the signed drag sum (negative while pulling
     * down), and velocityY keeps the value from the last move for use on release.
     */
    private float now_y, now_dis_y, velocityY;
    private VelocityTracker mVelocityTracker = null;
    private RecyclerView recyclerView;
    private OnOpenListener onOpenListener;
    private int former_top;
    private int former_bottom;
    /**
     * Changes only in the animations' onEnd, so a release during a snap still sees the old state.
     */
    private boolean isOpen = false;
    private OverScroller mScroller = new OverScroller(getContext()); // <= 关键类。


    public void setOnOpenListener(OnOpenListener onOpenListener)
    {
        this.onOpenListener = onOpenListener;
    }

    public UserinfoRelativeLaout(Context context)
    {
        this(context, null);
    }

    public UserinfoRelativeLaout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UserinfoRelativeLaout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mVelocityTracker = VelocityTracker.obtain();
    }

    public void setRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Every event feeds the tracker before any branching, including the down that starts a
        // gesture.
        acquireVelocityTracker(event);
        int action = event.getAction();
        MyLog.i("dddd","action : "+action);
        if(action == MotionEvent.ACTION_DOWN)
        {
            NumberAnimator.animationRelease();
            now_y = event.getY();
        } if(action == MotionEvent.ACTION_POINTER_DOWN)
        {
            // When a finger lands or lifts, the reference y moves to the highest-index pointer so
            // the next move's delta does not jump.
            now_y = event.getY(event.getPointerCount() - 1);
        }
        if (action == MotionEvent.ACTION_POINTER_UP)
        {
            now_y = event.getY(event.getPointerCount() - 1);
        }
        if (action == MotionEvent.ACTION_POINTER_2_DOWN)
        {
            now_y = event.getY(event.getPointerCount() - 1);
        }
        if (action == MotionEvent.ACTION_POINTER_2_UP)
        {
            now_y = event.getY(event.getPointerCount() - 1);
        }
        if (action == MotionEvent.ACTION_MOVE)
        {
            // Velocity is in pixels per second, capped at 16000. The tracker is recycled when the
            // finger lifts, so it covers the events of the whole gesture.
            mVelocityTracker.computeCurrentVelocity(1000, 16000);
            velocityY = mVelocityTracker.getYVelocity();
            // Positive means the finger went up: moving from y=300 to y=280 gives dis = 20.
            float dis = now_y - event.getY(event.getPointerCount() - 1);
            now_y = event.getY(event.getPointerCount() - 1);
            MyLog.i("dddd","now_dis_y : "+now_dis_y);
            if (dis >= 0)
            {
                MyLog.i("dddd","向上滑的时候");
                // While the list is pulled down, an upward move raises its top by dis and is
                // consumed; for example, top 150 becomes 130.
                if (recyclerView.getTop() > 0)
                {
                    now_dis_y += dis;
                    recyclerView.layout(recyclerView.getLeft(),(int) (recyclerView.getTop() -dis),recyclerView.getRight(),recyclerView.getBottom());
                    return true;
                } else
                {
                    // Once the top is back at or above 0, the offset resets and the event falls
                    // through so the list scrolls normally.
                    now_dis_y = 0;
                    recyclerView.layout(recyclerView.getLeft(),former_top,recyclerView.getRight(),recyclerView.getBottom());
                }
            }
            else
            {
                boolean canscoll = recyclerView.canScrollVertically(-1);
                MyLog.i("dddd","向下滑的时候 : " + canscoll);
                // Pulling down is taken over only when the list is at its start; from y=280 to
                // 300, dis = -20 lowers the top by 20.
                if (!canscoll)
                {
                    now_dis_y += dis;
                    MyLog.i("dddd","now_dis_y ;" +now_dis_y);

                    if(Math.abs(now_dis_y) < MAX_DIS)
                      recyclerView.layout(recyclerView.getLeft(),(int)(recyclerView.getTop() -dis),recyclerView.getRight(),recyclerView.getBottom());
                    // The move is consumed even past MAX_DIS, so the list neither scrolls nor
                    // moves further.
                    return true;
                }
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            releaseVelocityTracker();

            if (!isOpen)
            {
                // If the list has scrolled away from its start, the release goes to the children
                // unchanged.
                if (recyclerView.canScrollVertically(-1))
                {
                    return super.dispatchTouchEvent(event);
                } else if (Math.abs(velocityY)  > SNAP_VELOCITY)
                {
                    bottomOpen(recyclerView);

                    return super.dispatchTouchEvent(event);
                }
                else if (Math.abs(now_dis_y) >= MAKER_DIS)
                {
                    bottomOpen(recyclerView);
                } else
                {
                    bottomRecover(recyclerView);
                }
            } else
            {

                // Only magnitudes are compared, so a fast fling in either direction closes an open
                // list; otherwise the open animation runs again.
                if (Math.abs(velocityY)  > SNAP_VELOCITY)
                {
                    bottomClose(recyclerView);
                }
                else if (Math.abs(now_dis_y) >= MAKER_DIS)
                {
                    bottomClose(recyclerView);
                }
                else bottomOpen(recyclerView);
            }
        }
        // Events not consumed above, such as down, up and list scrolling, reach the children.
        return super.dispatchTouchEvent(event);
    }


    private void acquireVelocityTracker(MotionEvent event)
    {
        //自己实例化一个VelocityTracker
        if (null ==mVelocityTracker)
        {
            // Re-obtained here because releaseVelocityTracker nulls the field at the end of every
            // gesture.
            mVelocityTracker = VelocityTracker.obtain();
        }
        //让VelocityTracker监测触摸事件
        mVelocityTracker.addMovement(event);
    }


    /**
     * 释放VelocityTracker
     */
    private void releaseVelocityTracker()
    {
        if (null != mVelocityTracker)
        {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void bottomRecover(final View view)
    {
        MyLog.i("dddd","bottomRecover");
        if(onOpenListener != null)
            onOpenListener.OnOpen(false);
     // Moves the top from where it is back to 0 with duration 300, and tells the listener "closed"
     // at the start rather than the end.
     NumberAnimator.startAnimator(view.getTop(), 0, 300, new NumberAnimator.NumberAnimatorlistener()
      {
          @Override
          public void begin(int value)
          {
              MyLog.i("dddd","bottomRecover  : "+value);
              view.layout(view.getLeft(),value,view.getRight(),view.getBottom());
          }

          @Override
          public void onEnd()
          {
              isOpen = false;
              now_dis_y = 0;
          }
      });

    }


    private void bottomOpen(final View view)
    {
        MyLog.i("dddd","bottomOpen");
        if(onOpenListener != null)
            onOpenListener.OnOpen(true);
     // Animates the top down to the current bottom, so the list's height shrinks toward zero; the
     // listener hears "open" before it starts.
     NumberAnimator.startAnimator(view.getTop(), view.getBottom(), 300, new NumberAnimator.NumberAnimatorlistener()
        {
          @Override
          public void begin(int value)
           {

                 view.layout(view.getLeft(),value,view.getRight(),view.getBottom());
           }

           @Override
           public void onEnd()
           {
               isOpen = true;
               now_dis_y = 0;
           }
        });

    }

    private void bottomClose(final View view)
    {
        MyLog.i("dddd","bottomClose");
        if(onOpenListener != null)
            onOpenListener.OnOpen(false);
        // Same path as bottomRecover, used when an open list is dragged or flung closed.
        NumberAnimator.startAnimator(view.getTop(), 0, 300, new NumberAnimator.NumberAnimatorlistener()
        {
            @Override
            public void begin(int value)
            {

                view.layout(view.getLeft(),value,view.getRight(),view.getBottom());
            }

            @Override
            public void onEnd()
            {
                isOpen = false;
                now_dis_y = 0;
            }
        });
    }


    @Override
    public void computeScroll()
    {
        // While a fling on mScroller is running, scrolls this layout's content to the scroller's
        // position and asks for another frame, ending when computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) // 这里调用咯。
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // 关键函数
            postInvalidate();
        }
        super.computeScroll();
    }

    //惯性滚动，两个参数表示手指滚动速度
    private void fling(int velocityX, int velocityY)
    {
        // Starts from the scroller's last target, with x held at 0, y clamped to 500–5000, and 200
        // px of overscroll on each axis.
        mScroller.fling(mScroller.getFinalX(), mScroller.getFinalY(), velocityX, velocityY
                , 0, 0, 500,
                5000, 200, 200);
        invalidate();
    }

    public interface OnOpenListener
    {
        void OnOpen(boolean isopen);
    }
}
