// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXVideoInfoReader (not served by a registry; its native decoder is absent).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a video file's information. With no decoder here it knows the files the recorder and
 * editor stand-ins write ("... N ms ..."); any other file reads as 0 ms long. Thumbnails are plain
 * pictures.
 */
public class TXVideoInfoReader {

    private static final Pattern DURATION = Pattern.compile("(\\d+) ms");
    private static TXVideoInfoReader sInstance;

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (sInstance == null) sInstance = new TXVideoInfoReader();
        return sInstance;
    }

    /** null when the file doesn't exist */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        File file = new File(videoPath);
        if (!file.isFile()) return null;
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.width = 720;
        info.height = 1280;
        try {
            byte[] head = Files.readAllBytes(file.toPath());
            String text = new String(head, 0, Math.min(head.length, 200), StandardCharsets.UTF_8);
            Matcher m = DURATION.matcher(text);
            if (m.find()) info.duration = Long.parseLong(m.group(1));
        } catch (Exception e) {
            info.duration = 0;
        }
        return info;
    }

    /** A picture of the video at timeMs */
    public Bitmap getSampleImage(long timeMs, String videoPath) {
        Bitmap bitmap = Bitmap.createBitmap(50, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }
}
