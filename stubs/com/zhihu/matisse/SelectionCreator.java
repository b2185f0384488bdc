// Stand-in for Matisse com.zhihu.matisse.SelectionCreator (not served by a registry); settings are handed to PictureSelector.
package com.zhihu.matisse;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

/** The picker's settings, passed on to a PictureSelector gallery. */
public final class SelectionCreator {

    private final PictureSelectionModel mModel;

    SelectionCreator(PictureSelector selector, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        boolean images = false;
        boolean videos = false;
        for (MimeType type : mimeTypes) {
            images |= type.isImage;
            videos |= !type.isImage;
        }
        int chooseMode = images && videos ? SelectMimeType.ofAll() : videos ? SelectMimeType.ofVideo() : SelectMimeType.ofImage();
        mModel = selector.openGallery(chooseMode)
                .isGif(mimeTypes.contains(MimeType.GIF))
                .isWithSelectVideoImage(!mediaTypeExclusive);
    }

    /** Numbered (true) or ticked selection; PictureSelector always numbers. */
    public SelectionCreator countable(boolean countable) {
        // The flag is dropped, so Matisse's ticked style can't be chosen here.
        return this;
    }

    /** Whether the grid offers a camera cell. */
    public SelectionCreator capture(boolean enable) {
        mModel.isDisplayCamera(enable);
        return this;
    }

    /** PictureSelector stores photos it takes itself. */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        // The strategy is dropped; in Matisse it decides where a photo taken from the picker is
        // saved.
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mModel.setMaxSelectNum(maxSelectable);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mModel.setRequestedOrientation(orientation);
        return this;
    }

    /** Thumbnail size relative to the grid cell; PictureSelector sizes them itself. */
    public SelectionCreator thumbnailScale(float scale) {
        // The scale is dropped.
        return this;
    }

    public SelectionCreator imageEngine(final ImageEngine imageEngine) {
        mModel.setImageEngine(new com.luck.picture.lib.engine.ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                imageEngine.loadImage(context, 0, 0, imageView, Uri.parse(url));
            }

            @Override
            public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
                imageEngine.loadImage(context, maxWidth, maxHeight, imageView, Uri.parse(url));
            }

            @Override
            public void loadAlbumCover(Context context, String url, ImageView imageView) {
                imageEngine.loadThumbnail(context, imageView.getWidth(), null, imageView, Uri.parse(url));
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                imageEngine.loadThumbnail(context, imageView.getWidth(), null, imageView, Uri.parse(url));
            }

            @Override
            public void pauseRequests(Context context) {
            }

            @Override
            public void resumeRequests(Context context) {
            }
        });
        return this;
    }

    public void forResult(int requestCode) {
        mModel.forResult(requestCode);
    }
}
