package com.message.library.utils;

import android.content.Context;

import java.io.File;

/**
 * Where chat files live: one folder per kind under the app's files folder, each file named by the
 * message id (image .jpg, voice .m4a (AAC), video .mp4).
 */
public class FilePaths {

    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getImageFilePath(Context context, String id) {
        return dir(context, "image") + File.separator + id + ".jpg";
    }

    public static String getVoiceFilePath(Context context, String id) {
        return dir(context, "voice") + File.separator + id + ".m4a";
    }

    public static String getVideoSaveParentFilePath(Context context) {
        return dir(context, "video");
    }

    public static String getVideoFilePath(Context context, String id) {
        return getVideoSaveParentFilePath(context) + File.separator + id + ".mp4";
    }
}
