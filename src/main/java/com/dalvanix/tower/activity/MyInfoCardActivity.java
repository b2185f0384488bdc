/*
 * Shows the signed-in user's profile card. Name, sex icon and ID come from the JSON profile cached
 * under "user_info", and a QR code is built from the text returned by /user/createQRCode. onCreate
 * runs initView before the request, so the cached profile is already parsed when the response
 * callback reads its head image URL. The head image and the QR code appear together, and only once
 * Glide delivers the head bitmap, which is also handed to the QR builder.
 */
package com.dalvanix.tower.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.OneSelfInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.QRCodeUtil;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.RoundImageView;

public class MyInfoCardActivity extends BaseActivity {

    private RoundImageView my_info_head;
    private ImageView my_info_code;
    private TextView my_info_name;
    private ImageView my_info_sex;
    private TextView my_info_id;

    /**
     * Parsed from the cached "user_info" JSON. It stays null when that cache is empty, and the
     * head image is then requested with a null source.
     */
    private OneSelfInfoBean oneSelfInfoBean;
    /**
     * Latest head bitmap delivered by Glide, reused for both the avatar view and the QR image.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_card);
        initView();
        getUserInfoUrl();
    }

    private void initView() {
        my_info_head = findViewById(R.id.my_info_head);
        my_info_code = findViewById(R.id.my_info_code);
        my_info_name = findViewById(R.id.my_info_name);
        my_info_sex = findViewById(R.id.my_info_sex);
        my_info_id = findViewById(R.id.my_info_id);

        // An empty default skips the block, so name, sex icon and ID keep their layout values.
        String userInfo = SPUtils.getInstance().getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            oneSelfInfoBean = JSON.parseObject(userInfo, OneSelfInfoBean.class);
            my_info_name.setText(oneSelfInfoBean.getNickname());
            // Sex codes: "0" picks the male icon and "1" the female icon. Any other value keeps
            // the icon from the layout.
            if (oneSelfInfoBean.getSex().equals("0"))
                my_info_sex.setImageResource(R.mipmap.user_sex_man);
            if (oneSelfInfoBean.getSex().equals("1"))
                my_info_sex.setImageResource(R.mipmap.user_sex_women);

            my_info_id.setText("塔西ID :" + oneSelfInfoBean.getTxId());
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getUserInfoUrl() {
        TowerHttpUtils.Get("/user/createQRCode")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/user/createQRCode : " + s);
                        // Loaded through the application instance rather than the activity, so the
                        // request is not bound to this activity's lifecycle.
                        Glide.with(MyApplication.getInstance())
                                .asBitmap()
                                .load(oneSelfInfoBean == null ? null : oneSelfInfoBean.getHeadUrl())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        bitmap = resource;
                                        my_info_head.setImageBitmap(bitmap);
                                        // The response body s is the QR content, and the head
                                        // bitmap goes in with it. The fixed 1000 and 0.2F are
                                        // passed through to QRCodeUtil unchanged.
                                        my_info_code.setImageBitmap(QRCodeUtil.createQRCodeBitmap(s, 1000, bitmap, 0.2F));
                                    }
                                });
                    }
                });
    }
}
