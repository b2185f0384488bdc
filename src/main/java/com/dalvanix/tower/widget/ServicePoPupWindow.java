/*
 * A dropdown popup lists four service categories. Tapping an entry reports a type code string to
 * the listener and closes the popup: an empty string for fuwu_all, and "2", "3" and "4" for the
 * other three. showPopupWindow opens the popup under an anchor view, or closes it if it is already
 * open.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvanix.tower.R;

/**
 * 服务项目
 */

public class ServicePoPupWindow extends PopupWindow {

    /**
     * The listener is read when an entry is tapped, so it can be set or replaced at any time
     * before then.
     */
    public void setOnServiceWindowListener(OnServiceWindowListener onServiceWindowListener) {
        this.onServiceWindowListener = onServiceWindowListener;
    }

    private OnServiceWindowListener onServiceWindowListener;

    public ServicePoPupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_popuwindow, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置悬浮窗口
        this.setFocusable(true);
        // Focusable and outside-touchable, with a transparent background set below, so touches
        // outside the popup close it.
        this.setOutsideTouchable(true);
        this.update();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        initView(view);

    }

    private void initView(View view) {
        view.findViewById(R.id.fuwu_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap still closes the popup.
                if (onServiceWindowListener != null) {
                    onServiceWindowListener.onClick("");
                }
                dismiss();
            }
        });
        view.findViewById(R.id.fuwu_xiaoke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onServiceWindowListener != null) {
                    onServiceWindowListener.onClick("2");
                }
                dismiss();
            }
        });

        view.findViewById(R.id.fuwu_woneng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onServiceWindowListener != null) {
                    onServiceWindowListener.onClick("3");
                }
                dismiss();
            }
        });
        view.findViewById(R.id.fuwu_woyao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onServiceWindowListener != null) {
                    onServiceWindowListener.onClick("4");
                }
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param view
     */
    public void showPopupWindow(View view) {
        // Toggles the popup: it drops down below the anchor, shifted 50 pixels left, or closes if
        // it is already showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(view, -50, 0);
        } else {
            this.dismiss();
        }
    }


    public interface OnServiceWindowListener {
        void onClick(String type);
    }
}
