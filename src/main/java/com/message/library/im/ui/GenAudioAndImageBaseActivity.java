/*
 * Produces files for the subclass to send, voice notes and pictures, and reports each through an
 * overridable callback. Holding a view that uses mp3RecordTouchListener starts a MediaRecorder
 * writing AAC in MPEG-4 to a new voice file, and a runnable posts the microphone level every 200
 * ms. Releasing or cancelling the touch stops the recorder and calls voiceResult. Gallery and
 * camera results arrive in onActivityResult, are written to a new image file and passed to
 * imageResult. A non-null mRecorder marks a recording in progress; the level runnable,
 * stopVoiceRecording and onDestroy all check it.
 */
package com.message.library.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.message.library.utils.FilePaths;
import com.message.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Base of the chat screen for what it sends besides text: a voice note recorded while the button
 * is held (mp3RecordTouchListener), a picture from the gallery (launchPictureChoose) or the camera
 * (launchCamera). Pictures are copied to the FilePaths image file of a new id and voice notes are
 * recorded to the FilePaths voice file of a new id; the subclass gets the file path.
 */
public class GenAudioAndImageBaseActivity extends BaseActivity {
    private static final String TAG = GenAudioAndImageBaseActivity.class.getSimpleName();
    private static final int REQUEST_PICK_IMAGE = 0x2001;
    private static final int REQUEST_CAMERA = 0x2002;
    /**
     * Recordings shorter than this are deleted and reported with a null path.
     */
    private static final long MIN_VOICE_MS = 1000;
    private static final long LEVEL_INTERVAL_MS = 200;

    private MediaRecorder mRecorder;
    private String mVoicePath;
    private long mVoiceStart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLevelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                // maxAmplitude is 0..32767; the level is 1..7
                postVoiceLevel(1 + mRecorder.getMaxAmplitude() * 6 / 32767);
                // Reschedules itself, and stops once stopVoiceRecording removes it or mRecorder
                // becomes null.
                mHandler.postDelayed(this, LEVEL_INTERVAL_MS);
            }
        }
    };

    protected View.OnTouchListener mp3RecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startVoiceRecording();
                    // Returning true on DOWN keeps the UP or CANCEL of the same gesture coming to
                    // this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopVoiceRecording();
                    return true;
                default:
                    return false;
            }
        }
    };

    private void startVoiceRecording() {
        // A random id per recording gives each note its own file.
        mVoicePath = FilePaths.getVoiceFilePath(this, UUID.randomUUID().toString());
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoicePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.print(TAG, "record failed", e);
            // The failed recorder is released and cleared, so stopVoiceRecording on the following
            // UP returns at once.
            mRecorder.release();
            mRecorder = null;
            // A start failure is reported the same way as a too-short note: null path and time
            // "0".
            voiceResult(null, "0");
            return;
        }
        // The clock starts only after start() succeeded; elapsedRealtime is not moved by
        // wall-clock changes.
        mVoiceStart = SystemClock.elapsedRealtime();
        onVoiceRecordingStart();
        mHandler.post(mLevelRunnable);
    }

    private void stopVoiceRecording() {
        if (mRecorder == null) {
            return;
        }
        // Cancels the pending level update before the recorder goes away.
        mHandler.removeCallbacks(mLevelRunnable);
        long duration = SystemClock.elapsedRealtime() - mVoiceStart;
        boolean ok = true;
        try {
            // stop() throws when no valid audio was captured, as on a very quick tap; the file is
            // then treated as unusable.
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        // Released on both outcomes so the microphone is freed.
        mRecorder.release();
        mRecorder = null;
        onVoiceRecordingStop();
        if (!ok || duration < MIN_VOICE_MS) {
            new File(mVoicePath).delete();
            voiceResult(null, "0");
        } else {
            // The length is rounded to whole seconds, e.g. 2499 ms gives "2" and 2500 ms gives
            // "3". Since a kept note is at least 1000 ms, its time is at least "1".
            voiceResult(mVoicePath, String.valueOf(Math.round(duration / 1000.0)));
        }
    }

    protected void launchPictureChoose() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    protected void launchCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leads to no imageResult call at all.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = FilePaths.getImageFilePath(this, UUID.randomUUID().toString());
        if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            // copy returns false on any read or write error, and imageResult then gets null.
            imageResult(copy(data.getData(), path) ? path : null);
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The capture intent is started without an output URI, so the picture comes back as
            // the small bitmap in the "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imageResult(bitmap != null && save(bitmap, path) ? path : null);
        }
    }

    private boolean copy(Uri uri, String path) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            // openInputStream can return null, so it is checked before reading; try-with-resources
            // still closes the output stream.
            if (in == null) {
                return false;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.print(TAG, "copy failed", e);
            return false;
        }
    }

    private static boolean save(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen mid-recording drops the level runnable and releases the recorder
        // without calling voiceResult.
        mHandler.removeCallbacks(mLevelRunnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * A picture to send, or null when it could not be read.
     */
    protected void imageResult(String filePath) {
    }

    /**
     * The microphone level while recording, 1 to 7.
     */
    protected void postVoiceLevel(int level) {
    }

    protected void onVoiceRecordingStart() {
    }

    protected void onVoiceRecordingStop() {
    }

    /**
     * A recorded voice note and its length in seconds, or a null path when recording failed or
     * was shorter than a second.
     */
    protected void voiceResult(String filePath, String time) {
    }
}
