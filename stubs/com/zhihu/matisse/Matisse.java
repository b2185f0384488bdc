// Stand-in for Matisse com.zhihu.matisse.Matisse (not served by a registry); the picking is done by PictureSelector.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Starts a media picker for a result and reads the picked files back from that result. */
public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    /** mediaTypeExclusive: whether images and videos may not be picked together. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(PictureSelector.create(mActivity), mimeTypes, mediaTypeExclusive);
    }

    /** The absolute paths of the picked files, in the order picked. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ArrayList<LocalMedia> media = PictureSelector.obtainSelectorList(data);
        if (media != null) {
            for (LocalMedia item : media) {
                paths.add(TextUtils.isEmpty(item.getRealPath()) ? item.getPath() : item.getRealPath());
            }
        }
        return paths;
    }
}
