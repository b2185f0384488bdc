/*
 * Acts as a pull-to-refresh header for the SmartRefreshLayout library, drawn by an ImageView.
 * While the user pulls down, onMoving swaps among five still frames by drag percent. Once
 * refreshing starts, onStartAnimator runs a frame animation, and onStateChanged stops it and
 * resets the first frame when the state returns to None. now_state, set by onStateChanged, decides
 * whether onMoving reacts.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalvanix.tower.R;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TowerRefreshHead extends ImageView implements RefreshHeader {
    private RefreshState now_state = RefreshState.None;
    private AnimationDrawable animationDrawable;

    public TowerRefreshHead(Context context) {
        this(context, null);
    }

    public TowerRefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TowerRefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.mipmap.commonui_pull_end_image_frame_01);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        MyLog.i("dddd", "setPrimaryColors :" + colors);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // 当前状态是下拉
        if (now_state == RefreshState.PullDownToRefresh) {
            MyLog.i("dddd", "下拉的时候");
            // Below 0.6 the first frame stays. The ranges are open, so exactly 0.8, 1.0 or 1.2
            // leaves the current frame unchanged; for example, 0.9 shows frame 3 and 1.5 shows
            // frame 5.
            if (percent > 0.6F && percent < 0.8F) {
                setImageResource(R.mipmap.commonui_pull_end_image_frame_02);
            }
            if (percent > 0.8F && percent < 1.0F) {
                setImageResource(R.mipmap.commonui_pull_end_image_frame_03);
            }
            if (percent > 1.0F && percent < 1.2F) {
                setImageResource(R.mipmap.commonui_pull_end_image_frame_04);
            }

            if (percent > 1.2F) {
                setImageResource(R.mipmap.commonui_pull_end_image_frame_05);
            }
        }

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // 开始动画
        setImageResource(R.drawable.tower_refresh_head);
        // The cast needs tower_refresh_head to be a frame animation drawable.
        animationDrawable = (AnimationDrawable) getDrawable();
        animationDrawable.start();
    }

    /**
     * Returning 3000 makes the layout hold the finished header for 3000 ms before closing it;
     * success is not used.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // 结束动画
        // 顺便知道刷新是否成功
        return 3000;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        // 仅当 isSupportHorizontalDrag() 为 true 时会被调用
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // 获取当前的状态
        now_state = newState;
        if (now_state == RefreshState.None) {
            // animationDrawable is null until a refresh has started, hence the check.
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            // Restores the first frame so the next pull starts from it.
            setImageResource(R.mipmap.commonui_pull_end_image_frame_01);
        }
    }
}
