/*
 * A TextureView that listens to its own surface texture, stores it when it becomes available and
 * hands it to an optional listener. getSurfaceTexture is overridden to return that stored texture,
 * which is null before it is available and again after the view leaves its window. The listener
 * must be set before the texture becomes available, because it is invoked only from
 * onSurfaceTextureAvailable.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dalvanix.tower.tools.MyLog;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener
{
    private OnSurfaceTextureInitListener onSurfaceTextureInitListener;

    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow.
     */
    private boolean isDetached;

    @Override
    public SurfaceTexture getSurfaceTexture()
    {
        return surfaceTexture;
    }

    private SurfaceTexture surfaceTexture;

    public boolean isDetached()
    {
        return isDetached;
    }

    public void setOnSurfaceTextureInitListener(OnSurfaceTextureInitListener onSurfaceTextureInitListener)
    {
        this.onSurfaceTextureInitListener = onSurfaceTextureInitListener;
    }

    public VideoView(Context context)
    {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        MyLog.i("dddd", "bind ");
        isDetached = false;

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        isDetached = true;
        // Dropping the reference means getSurfaceTexture returns null until a new texture arrives.
        surfaceTexture = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        surfaceTexture = surface;
        if (onSurfaceTextureInitListener != null)
            onSurfaceTextureInitListener.OnSurfaceTextureInit(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Returning false tells TextureView not to release the texture, so whoever received it is
        // responsible for releasing it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }

    public interface OnSurfaceTextureInitListener
    {
        void OnSurfaceTextureInit(SurfaceTexture surfaceTexture);
    }


}
