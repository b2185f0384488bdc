// Stand-in for the Tencent xiaoshipin demo's recording screen (demo code, not a published library).
package com.tencent.qcloud.xiaoshipin.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.ArrayList;

/**
 * Record, or take a video or a picture from the album, then go on to the app's publish screen with
 * the file ("video_path", format 1, or "imagePath", format 2). The recorder has no camera here: 录制
 * starts a recording and a second tap stops it (its failures are shown); the album is handed to PictureSelector.
 */
public class TCVideoRecordActivity extends Activity implements TXRecordCommon.ITXVideoRecordListener {

    /** The app's publish screen, opened by name so this stand-in does not depend on it. */
    private static final String RELEASE_ACTIVITY = "com.dalvanix.tower.activity.ReleaseVideoActivity";
    private static final int REQUEST_VIDEO = 1, REQUEST_IMAGE = 2;

    private TXUGCRecord mRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("录制", v -> record()));
        layout.addView(button("本地视频", v -> pick(SelectMimeType.ofVideo(), REQUEST_VIDEO)));
        layout.addView(button("本地图片", v -> pick(SelectMimeType.ofImage(), REQUEST_IMAGE)));
        setContentView(layout);
        mRecord = TXUGCRecord.getInstance(this);
        mRecord.setVideoRecordListener(this);
        // The camera preview the demo shows above its buttons (the stand-in recorder shows nothing in it).
        android.widget.FrameLayout preview = new android.widget.FrameLayout(this);
        layout.addView(preview, 0);
        mRecord.startCameraSimplePreview(new TXRecordCommon.TXUGCSimpleConfig(), preview);
    }

    private Button button(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void record() {
        String dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        long now = System.currentTimeMillis();
        if (mRecord.stopRecord() != 0) mRecord.startRecord(dir + "/" + now + ".mp4", dir + "/" + now + ".jpg");
    }

    private void pick(int mimeType, int requestCode) {
        PictureSelector.create(this).openGallery(mimeType)
                .setMaxSelectNum(1)
                .setImageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        ArrayList<LocalMedia> media = PictureSelector.obtainSelectorList(data);
        if (media == null || media.isEmpty()) return;
        LocalMedia item = media.get(0);
        String path = TextUtils.isEmpty(item.getRealPath()) ? item.getPath() : item.getRealPath();
        Intent intent = new Intent().setClassName(this, RELEASE_ACTIVITY);
        if (requestCode == REQUEST_VIDEO) {
            intent.putExtra("format", 1);
            intent.putExtra("video_path", path);
            // An album video is the user's own file: the publish task must not delete its folder.
            intent.putExtra("no_edited", true);
        } else {
            intent.putExtra("format", 2);
            intent.putExtra("imagePath", path);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (result.retCode != TXRecordCommon.RECORD_RESULT_OK) {
            Toast.makeText(this, result.descMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        // A finished take goes on to publish, as an album video does (its file stays where it was written).
        startActivity(new Intent().setClassName(this, RELEASE_ACTIVITY).putExtra("format", 1)
                .putExtra("video_path", result.videoPath).putExtra("no_edited", true));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecord.stopCameraPreview();
        mRecord.setVideoRecordListener(null);
    }

    /** Glide draws the album's thumbnails. */
    private static final class GlideEngine implements ImageEngine {
        @Override
        public void loadImage(android.content.Context context, String url, android.widget.ImageView imageView) {
            com.bumptech.glide.Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(android.content.Context context, android.widget.ImageView imageView, String url, int maxWidth, int maxHeight) {
            com.bumptech.glide.Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(android.content.Context context, String url, android.widget.ImageView imageView) {
            com.bumptech.glide.Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(android.content.Context context, String url, android.widget.ImageView imageView) {
            com.bumptech.glide.Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void pauseRequests(android.content.Context context) {
            com.bumptech.glide.Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(android.content.Context context) {
            com.bumptech.glide.Glide.with(context).resumeRequests();
        }
    }
}
