/*
 * Makes a piece of text act as a button. The colour is resolved once from a resource id, drawing
 * uses it with the underline removed, and a tap is forwarded to the listener if one was given.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A tappable span in the given colour, without underline, that hands the tap to a listener.
 */
public class ButtonSpan extends ClickableSpan {
    private final View.OnClickListener onClickListener;
    private final int color;

    public ButtonSpan(Context context, View.OnClickListener onClickListener, int colorId) {
        this.onClickListener = onClickListener;
        // colorId must be a colour resource id; ContextCompat turns it into an ARGB value here
        // once, not at each draw.
        this.color = ContextCompat.getColor(context, colorId);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }
}
