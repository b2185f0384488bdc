/*
 * Screen for creating or editing a compilation: the user fills in a title, introduction, price and
 * free count, picks a cover, and submits. The cover comes from the camera or a single-image
 * gallery picker. onActivityResult stores the chosen file path in makepath and shows a preview.
 * The submit handler checks the fields, copies them into musterJson and hands the JSON and
 * makepath to UploadMusterTask. A non-null labelBean from the "cp_edit" extra switches the screen
 * into edit mode: the fields are prefilled and a new cover becomes optional.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.asynctask.UploadMusterTask;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.CompilationLabelBean;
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

import java.util.List;

public class BuildCompilationsActivity extends BaseActivity {

    private EditText cp_name, cp_price, cp_free_count, cp_introduce;
    /**
     * Read from the "type" extra (0 when absent); when it is 1, initView hides the price and
     * free-count inputs.
     */
    private int type;

    private TextView title;

    /**
     * Non-null only when editing; its id and type are then added to the upload JSON.
     */
    private CompilationLabelBean labelBean;

    /**
     * Kept as a field, so keys from an earlier submit stay in place; each put replaces the value
     * under its key.
     */
    private JSONObject musterJson = new JSONObject();
    private LinearLayout bd_cp_make_cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_compilations);
        type = getIntent().getIntExtra("type", 0);
        MyLog.i("dddd", "type : " + type);
        // Null when the intent carries no "cp_edit" extra, which puts the screen in create mode.
        labelBean = getIntent().getParcelableExtra("cp_edit");
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bd_cp_cover_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

        findViewById(R.id.add_cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(cp_name.getText().toString())) {
                    ToastUtils.showToast("请输入合集标题");
                    return;
                }
                if (TextUtils.isEmpty(cp_introduce.getText().toString())) {
                    ToastUtils.showToast("请输入合集介绍");
                    return;
                }
                // A cover is required only when creating; in edit mode makepath may be null and is
                // passed to the upload task as is.
                if (TextUtils.isEmpty(makepath) && labelBean == null) {
                    ToastUtils.showToast("请选择合集封面");
                    return;
                }
                String cp_buy = cp_price.getText().toString();
                // When the price is empty (always the case when type is 1 and the field is
                // hidden), "0" is sent. So 0 is uploaded and the user is told the compilation is
                // free.
                if (TextUtils.isEmpty(cp_buy)) {
                    ToastUtils.showToast("该集合为免费合集");
                    cp_buy = "0";
                }
                try {
                    musterJson.put("title", cp_name.getText().toString());
                    musterJson.put("details", cp_introduce.getText().toString());
                    musterJson.put("price", cp_buy);
                    musterJson.put("type", type);
                    musterJson.put("freeNum", cp_free_count.getText().toString());
                    // In edit mode the id is added and the intent's type is replaced by the bean's
                    // type, because the second put under "type" overwrites the first.
                    if (labelBean!=null) {
                        musterJson.put("id",labelBean.getId());
                        musterJson.put("type",labelBean.getType());
                    }

                    // makepath holds the newest cover from the camera or gallery, or null if none
                    // was picked.
                    new UploadMusterTask(BuildCompilationsActivity.this, musterJson, makepath).execute();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        title = findViewById(R.id.title);
        String edit_title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(edit_title)) {
            title.setText(edit_title);
        }

        // bd_cp_cover has to be looked up before the edit prefill below, which loads the existing
        // cover into it.
        bd_cp_cover = findViewById(R.id.bd_cp_cover);
        bd_cp_make_cover = findViewById(R.id.bd_cp_make_cover);


        cp_name = findViewById(R.id.cp_name);
        cp_price = findViewById(R.id.cp_price);
        cp_free_count = findViewById(R.id.cp_free_count);
        // Hides the price and free-count inputs and their labels for type 1; their text still goes
        // into the JSON on submit.
        if (type == 1) {
            cp_free_count.setVisibility(View.GONE);
            cp_price.setVisibility(View.GONE);
            findViewById(R.id.cp_price_text).setVisibility(View.GONE);
            findViewById(R.id.cp_free_text).setVisibility(View.GONE);
        }
        cp_introduce = findViewById(R.id.cp_introduce);

        // Fills the form from the bean and shows its remote cover. The make-cover placeholder is
        // hidden because a cover already exists.
        if (labelBean!=null) {
            cp_name.setText(labelBean.getLabel());
            cp_price.setText(labelBean.getPrice());
            cp_introduce.setText(labelBean.getDetails());
            Glide.with(this).load(labelBean.getUrl()).into(bd_cp_cover);
            bd_cp_make_cover.setVisibility(View.GONE);

            cp_free_count.setText(labelBean.getFreeNum());
        }

    }


    /**
     * Bottom dialog offering two cover sources: item 0 starts the camera and item 1 opens the
     * gallery picker.
     */
    private void show() {
        String[] strings = new String[]{"拍照","从相册选择"};
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = 0xff00ffff)
                .setTitle("添加/更换封面")
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        params.textSize = 14;
                        params.gravity = Gravity.CENTER;
                        params.textColor = getResources().getColor(R.color.theme_color);
                        params.padding = new int[]{0, 5, 0, 5};
                        params.backgroundColor = 0xffffffff;
                    }
                })
                .setItems(strings, (parent, view, position, id) -> {
                    if (position == 0) {
                        // Keeps the Uri the camera will write to, so onActivityResult can later
                        // turn it into a file path for makepath.
                        cameraPath = MyUtils.toSystemPhotograph(BuildCompilationsActivity.this, MAKE_PHOTO_CODE, MediaStore.ACTION_IMAGE_CAPTURE);

                    } else if (position == 1) {
                        toAlbum();
                    }
                    return true;
                }).configItems(new ConfigItems() {
            @Override
            public void onConfig(ItemsParams params) {
                params.backgroundColorPress = Color.parseColor("#f2f2f2");
            }
        })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Set before the camera starts, either from show() or from onRequestPermissionsResult, and
     * read when MAKE_PHOTO_CODE comes back.
     */
    private Uri cameraPath;

    private static final int MAKE_PHOTO_CODE = 17;
    private static final int ALBUM_PHOTO_CODE = 34;

    private ImageView bd_cp_cover;

    /**
     * Absolute file path of the newly chosen cover; it stays null until a camera or gallery result
     * arrives.
     */
    private String makepath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("dddd", "makepath : " + makepath);

        // Camera result: the saved Uri is turned into a file for the upload path, while the
        // preview loads straight from the Uri.
        if (requestCode == MAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            makepath = UriUtils.getFileFromUri(cameraPath, BuildCompilationsActivity.this).getAbsolutePath();
            GlideApp.with(this).load(cameraPath).error(R.mipmap.test).into(bd_cp_cover);
            bd_cp_make_cover.setVisibility(View.GONE);
        }

        // Gallery result: maxSelectable(1) limits the list to one path. If several were returned,
        // the last one would win.
        if (requestCode == ALBUM_PHOTO_CODE && resultCode == RESULT_OK && data != null) {
            // 选图
            List<String> pathList = Matisse.obtainPathResult(data);
            for (String path : pathList) {
                // On Android 10 and later the preview is loaded through a content Uri built from
                // the path; makepath keeps the plain path on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri contentUri = MyUtils.getImageContentUri(this, path);
                    GlideApp.with(this).load(contentUri).error(R.mipmap.test).into(bd_cp_cover);
                } else {
                    GlideApp.with(this).load(path).error(R.mipmap.test).into(bd_cp_cover);
                }
                makepath = path;
                bd_cp_make_cover.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 18, a granted first permission opens the camera and stores its output
        // Uri, just like the dialog's camera item.
        if (requestCode == 18) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPath = MyUtils.openCamera(this, MAKE_PHOTO_CODE, MediaStore.ACTION_IMAGE_CAPTURE);

            } else {
                // 相机权限被拒绝
                ToastUtils.showToast("拍照权限被拒绝");
            }
        }
    }

    /**
     * Single-image picker. In-picker capture uses the FileProvider authority
     * "com.dalvanix.tower.provider", which must match the provider declared for the app.
     */
    private void toAlbum() {
        // Images only, one at a time, with in-picker capture turned on. The result comes back to
        // onActivityResult under ALBUM_PHOTO_CODE.
        Matisse.from(BuildCompilationsActivity.this)
                .choose(MimeType.ofImage(),
                        false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.dalvanix.tower.provider", "tower"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(ALBUM_PHOTO_CODE);
    }

}
