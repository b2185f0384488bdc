// Stand-in for Matisse com.zhihu.matisse.internal.entity.CaptureStrategy (not served by a registry).
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker is stored (public or app storage, FileProvider authority,
 * sub-directory). PictureSelector, which does the picking here, keeps photos its own way.
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
