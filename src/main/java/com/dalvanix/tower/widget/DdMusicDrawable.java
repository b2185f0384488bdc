package com.dalvanix.tower.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * Draws a grey bar over the gradient, from the left edge to progress.
 */
public class DdMusicDrawable extends GradientDrawable {
    private Rect rectF;
    private Paint paint;
    private int progress;
    private boolean isFrist;
    private int all_size;

    public DdMusicDrawable (){
        paint = new Paint();
        paint.setColor(Color.parseColor("#DCDCDC"));
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        rectF = new Rect(getBounds());
        // A copy of the drawable's rect is taken, as the right edge is overwritten below. The
        // full width is recorded once, on the first draw.
        if (!isFrist){
            all_size = rectF.right;
            isFrist = true;
        }
        rectF.right = progress;
        canvas.drawRect(rectF, paint);
    }

    public void setProgress(float pr){
        // Before the first draw all_size is 0, so any value gives 0. E.g. width 400, pr 0.25 gives
        // 100.
        progress = (int) (all_size*pr);
        invalidateSelf();
    }
}
