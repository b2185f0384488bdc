/*
 * Collects the items at construction and builds a platform AlertDialog only when show is called,
 * so setCancelable must come before show to take effect. Destructive and other items share one
 * list, and that order fixes the positions onItemClick receives. For example, with destructive
 * {"Delete"} and others {"Share", "Copy"}, tapping Share reports 1.
 */
package com.message.library.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A choice dialog: title, optional message, the destructive items then the other items, and a
 * cancel button. onItemClick gets the item's position (destructive items first), or -1 for
 * cancel. Built on android.app.AlertDialog.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> items = new ArrayList<>();
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private boolean cancelable = true;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        // Null arrays add nothing, so a dialog may have no items at all.
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        this.style = style;
        this.onItemClickListener = onItemClickListener;
    }

    public AlertView setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // A dialog shows either a message or a list; the list wins when there are items.
        if (msg != null && items.isEmpty()) {
            builder.setMessage(msg);
        }
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onItemClickListener != null) {
                    // which is the index into the combined list, passed through unchanged.
                    onItemClickListener.onItemClick(AlertView.this, which);
                }
            }
        });
        // With no cancel text there is no cancel button, and CANCELPOSITION is never reported;
        // closing by back or an outside touch calls no listener.
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, CANCELPOSITION);
                    }
                }
            });
        }
        // Controls whether back and outside touches close the dialog; this is true unless
        // setCancelable(false) was called.
        builder.setCancelable(cancelable);
        builder.show();
    }
}
