/*
 * Adds a per-row action menu to a ListView, opened by a leftward fling. A GestureDetector sees
 * each touch first. A fling that is mostly horizontal and leftward over a row builds a fresh
 * SwipeMenu from the creator, lays its items side by side in a PopupWindow over that row's right
 * end, and cancels the list's own touch handling. Tapping an action dismisses the popup and
 * reports the row and action index. Dismissal in any form reports the end of the swipe.
 */
package com.message.library.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows have a menu of actions (from the SwipeMenuCreator): swiping a row to the
 * left shows the menu at the row's right edge; tapping an action calls OnMenuItemClickListener
 * with the row position and the action index.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * The last popup opened; an action's click dismisses whatever it holds at click time.
     */
    private PopupWindow mMenuWindow;
    private final GestureDetector mGestureDetector;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // There is no menu to show without a creator, and no start point when e1 is null.
                if (e1 == null || mMenuCreator == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The fling must go left and be more than twice as wide as tall, e.g. dx = -120
                // with dy = 50 opens the menu (120 > 100), but dy = 70 does not (120 < 140).
                if (dx < 0 && Math.abs(dx) > Math.abs(dy) * 2) {
                    // The row is taken from where the fling started, not where it ended.
                    int position = pointToPosition((int) e1.getX(), (int) e1.getY());
                    if (position != INVALID_POSITION) {
                        showMenu(position);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector reports the event handled (here, an opening fling), the list gets a
        // copy turned into ACTION_CANCEL so it drops its press or scroll state. The copy is then
        // recycled.
        if (mGestureDetector.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(final int position) {
        // Only visible rows have a child view, and child indexes count from the first visible
        // position, e.g. position 12 with first visible 10 is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(position);
        }
        final SwipeMenu menu = new SwipeMenu();
        // A new menu is built each time, so the creator must add all actions on every call.
        mMenuCreator.create(menu);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        int totalWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                itemView.addView(title);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener is told.
                    mMenuWindow.dismiss();
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            // Each action is as wide as its item width and as tall as the row.
            layout.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
            totalWidth += item.getWidth();
        }
        // A focusable popup takes the touches, and with outside touch enabled a tap elsewhere
        // dismisses it.
        mMenuWindow = new PopupWindow(layout, totalWidth, row.getHeight(), true);
        mMenuWindow.setOutsideTouchable(true);
        // Fires for dismissal by an action tap or an outside touch alike.
        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(position);
                }
            }
        });
        // showAsDropDown places the popup below the row. The offsets (row width minus totalWidth,
        // minus row height) move it over the row's right end, e.g. a 1080 px row with two 200 px
        // actions starts it at x 680.
        mMenuWindow.showAsDropDown(row, row.getWidth() - totalWidth, -row.getHeight());
    }
}
