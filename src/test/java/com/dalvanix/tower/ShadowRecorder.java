package com.dalvanix.tower;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's microphone and camera under Robolectric, which has neither: a MediaRecorder that
 * starts writes SOUND to its output file, as a recording would, so the app has a file to send.
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {
    public static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (getOutputPath() == null) return;
        try {
            Files.write(Paths.get(getOutputPath()), SOUND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
