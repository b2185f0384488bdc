/*
 * SurfaceView whose surface is layered as a media overlay with a translucent pixel format, so it
 * can sit above another SurfaceView and let transparent pixels show what lies beneath.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TowerSurfaceView extends SurfaceView {
    public TowerSurfaceView(Context context) {
        this(context, null);
    }

    public TowerSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TowerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        this.setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
