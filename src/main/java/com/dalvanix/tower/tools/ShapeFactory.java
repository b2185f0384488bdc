/*
 * Collects four values through setters, and CreateShape builds a new GradientDrawable from them on
 * each call. Fields that were never set stay 0, which gives a transparent fill, square corners and
 * no border.
 */
package com.dalvanix.tower.tools;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds rounded rectangle backgrounds from the values set so far.
 */
public class ShapeFactory {
    private int roundRadius;
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public GradientDrawable CreateShape() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A fill colour of 0 is fully transparent.
        drawable.setColor(fillColor);
        drawable.setCornerRadius(roundRadius);
        // A width of 0 or less skips the stroke entirely, and the stroke colour is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
