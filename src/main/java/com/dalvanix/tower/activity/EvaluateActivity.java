/*
 * Lets the user score and comment on a target, then send that with an optional photo through
 * EvaluateTask. With type "1" the target comes from a VideoInfoBean in the "video_info" extra;
 * with any other type it comes from the "cover_url", "name" and "musterId" extras. The evaluate
 * JSON object gets type and aimId in initData, and content and score when the send button is
 * tapped. The photo comes from the camera or the Matisse picker, chosen in a dialog.
 * onActivityResult tells the two apart by request code, records the file path in makepath and
 * shows a preview.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.asynctask.EvaluateTask;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.tools.MyGlideEngine;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.UriUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import per.wsj.library.AndRatingBar;

public class EvaluateActivity extends BaseActivity {

    private String type = "1";
    /**
     * JSONObject.put replaces existing keys, so each send overwrites content and score with the
     * current values, while type and aimId stay as set by initData.
     */
    private JSONObject evaluate = new JSONObject();
    private AndRatingBar evaluate_rating;
    private ImageView video_pre_pic, add_pic_pre;
    private TextView video_describe;
    private EditText evaluate_edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // The caller must pass a "type" extra: without it type becomes null and initData's
        // type.equals throws NullPointerException, since the "1" default is replaced.
        type = getIntent().getStringExtra("type");

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evaluate_rating = findViewById(R.id.evaluate_rating);
        video_pre_pic = findViewById(R.id.video_pre_pic);
        video_describe = findViewById(R.id.video_describe);
        add_pic_pre = findViewById(R.id.add_pic_pre);
        evaluate_edit = findViewById(R.id.evaluate_edit);

        findViewById(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

        findViewById(R.id.send_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    evaluate.put("content", evaluate_edit.getText().toString().trim());
                    evaluate.put("score", evaluate_rating.getRating());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // makepath is null until a photo result arrives and is passed as it is; a later
                // photo replaces the earlier path.
                new EvaluateTask(EvaluateActivity.this, evaluate, makepath).execute();
            }
        });
    }

    private void initData() {
        if (type.equals("1")) {
            // The extra must be JSON for VideoInfoBean; its video's furl gives the preview image,
            // details gives the text and id gives the aimId.
            VideoInfoBean bean = JSON.parseObject(getIntent().getStringExtra("video_info"), VideoInfoBean.class);
            Glide.with(MyApplication.getInstance()).load(bean.getVideo().getFurl()).into(video_pre_pic);
            video_describe.setText(bean.getDetails());
            try {
                evaluate.put("type", type);
                evaluate.put("aimId", bean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // For other types the caller supplies the cover image URL, name and target id
            // directly, and musterId becomes aimId.
            String cover_url = getIntent().getStringExtra("cover_url");
            String name = getIntent().getStringExtra("name");
            String musterId = getIntent().getStringExtra("musterId");
            Glide.with(MyApplication.getInstance()).load(cover_url).into(video_pre_pic);
            video_describe.setText(name);
            try {
                evaluate.put("type", type);
                evaluate.put("aimId", musterId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes that route onActivityResult: MAKE_PHOTO_CODE for the camera, ALBUM_PHOTO_CODE
     * for the picker. cameraPath holds the capture Uri set when the camera is launched, and
     * makepath holds the file path finally sent.
     */
    private static final int MAKE_PHOTO_CODE = 17;
    private static final int ALBUM_PHOTO_CODE = 34;
    private Uri cameraPath;
    private String makepath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLog.i("dddd", "makepath : " + makepath);
        if (requestCode == MAKE_PHOTO_CODE) {
            if (resultCode == RESULT_OK) {
                // The capture is read from cameraPath, so it must still hold the Uri set at
                // launch; UriUtils turns it into a file whose absolute path is kept, and the
                // preview falls back to R.mipmap.test if loading fails.
                File fileFromUri = UriUtils.getFileFromUri(cameraPath, this);
                makepath = fileFromUri.getAbsolutePath();
                GlideApp.with(this).load(cameraPath).error(R.mipmap.test).into(add_pic_pre);
            }
        }
        if (requestCode == ALBUM_PHOTO_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> list = Matisse.obtainPathResult(data);
                // toAlbum allows only one pick, but if the list held more, makepath would end as
                // the last path.
                for (String s : list) {
                    // On Android 10 (Q) and later the preview loads through a content Uri from
                    // MyUtils.getImageContentUri, and on earlier versions from the file path;
                    // makepath keeps the raw path in both cases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        GlideApp.with(this).load(MyUtils.getImageContentUri(this, s)).error(R.mipmap.test).into(add_pic_pre);
                    } else {
                        GlideApp.with(this).load(s).error(R.mipmap.test).into(add_pic_pre);
                    }
                    makepath = s;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // For request code 18 the camera opens only when the first result entry is granted; an
        // empty result counts as denied and shows a toast.
        if (requestCode == 18) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPath = MyUtils.openCamera(this, MAKE_PHOTO_CODE, MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                ToastUtils.showToast("拍照权限被拒绝");
            }
        }
    }

    private void show() {
        String[] data = {"拍照", "从相册选择"};
        CircleDialog.Builder builder = new CircleDialog.Builder();
        builder.configDialog(new ConfigDialog() {
            @Override
            public void onConfig(DialogParams params) {
                params.backgroundColorPress = 0xff00ffff;
            }
        }).setTitle("添加照片").configTitle(new ConfigTitle() {
            @Override
            public void onConfig(TitleParams params) {
                params.textSize = 14;
                params.gravity = Gravity.CENTER;
                params.textColor = getResources().getColor(R.color.theme_color);
                params.padding = new int[]{0, 5, 0, 5};
                params.backgroundColor = 0xffffffff;
            }
        }).setItems(data, (parent, view, position, id) -> {
            // Position 0 launches capture and keeps the returned Uri in cameraPath for
            // onActivityResult; position 1 opens the picker.
            if (position == 0) {
                cameraPath = MyUtils.toSystemPhotograph(this, MAKE_PHOTO_CODE, MediaStore.ACTION_IMAGE_CAPTURE);
            } else if (position == 1) {
                toAlbum();
            }
            return true;
        }).configItems(new ConfigItems() {
            @Override
            public void onConfig(ItemsParams params) {
                params.backgroundColorPress = Color.parseColor("#f2f2f2");
            }
        }).setNegative("取消", null).configNegative(new ConfigButton() {
            @Override
            public void onConfig(ButtonParams params) {
                params.textColor = 0xffff0000;
                params.backgroundColorPress = Color.parseColor("#f2f2f2");
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Results come back to onActivityResult under ALBUM_PHOTO_CODE.
     */
    private void toAlbum() {
        // Picks a single image. The picker also offers capture, and captured files go through the
        // "com.dalvanix.tower.provider" FileProvider authority into the "tower" directory.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.dalvanix.tower.provider", "tower"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(ALBUM_PHOTO_CODE);
    }
}
