// Stand-in for Matisse com.zhihu.matisse.MimeType (not served by a registry).
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of media a picker may offer. */
public enum MimeType {
    JPEG(true), PNG(true), GIF(true), BMP(true), WEBP(true),
    MPEG(false), MP4(false), QUICKTIME(false), THREEGPP(false), MKV(false), WEBM(false), AVI(false);

    final boolean isImage;

    MimeType(boolean isImage) {
        this.isImage = isImage;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
