/*
 * Collects everything for one release post and builds it up in a single JSONObject, releaseJson.
 * The intent supplies format and the media path: format 2 shows an image grid backed by data, and
 * format 1 shows a video cover. Each option row opens another screen with startActivityForResult,
 * and onActivityResult merges what comes back into releaseJson and into the fields the package's
 * click listeners read. The type tabs set type and isCasual, which decide which rows are shown and
 * where the more-settings row leads. ReleaseSubmitClickListener finally reads all this shared
 * state and starts the upload.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.CircleDialog;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ReleaseVideoAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.tools.MyLog;
import com.tencent.qcloud.xiaoshipin.Utils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes, one per child screen. Most onActivityResult branches also require the result
     * code to equal the request code, so a child screen must call setResult with the same number
     * for its data to be used.
     */
    public static final int REQUEST_TOPIC_CODE = 18;
    public static final int REQUEST_SETTING_CODE = 20;
    public static final int REQUEST_GATHER_CODE = 22;
    public static final int REQUEST_ABOUT_CODE = 24;
    public static final int REQUEST_VIDEO_CODE = 32;
    public static final int REQUEST_IMAGE_CODE = 34;
    public static final int REQUEST_ADD_IMAGE_CODE = 36;
    public static final int REQUEST_ADDRESS_CODE = 38;
    public static final int REQUEST_TEMPLATE_CODE = 40;

    private RecyclerView release_preview_recycler;
    /**
     * Package-visible so ReleaseItemClickListener can read the view type of a tapped cell.
     */
    ReleaseVideoAdapter adapter;

    /**
     * Selected images shown in the grid. The adapter holds this same list, so changes here need
     * notifyDataSetChanged before they appear. Picker results append to it, and preview results
     * replace its whole content.
     */
    ArrayList<ImageItem> data = new ArrayList<>();

    /**
     * Set from the video_path extra. A delete reported by the preview empties it, which makes
     * submit refuse a format 1 release.
     */
    String videoPath;
    private ImageView release_video_cover;
    private RelativeLayout release_video_relative;
    private ImageView release_casual_image;
    private TextView release_casual_text;
    private ImageView release_course_image;
    private TextView release_course_text;
    private ImageView release_service_image;
    private TextView release_service_text;
    private TextView release_need_text;
    private ImageView release_need_image;
    /**
     * True only while type 1 is selected. It sends the more-settings row to
     * ReleaseMoreSettingActivity instead of TemplateDetailsActivity.
     */
    private boolean isCasual = true;
    /**
     * Read from the format extra, default 0. A value of 1 selects the video layout and the video
     * upload, and 2 selects the image grid and the image upload. Any other value shows neither,
     * and submit uploads nothing.
     */
    int format = 0;
    /**
     * Release type from the four tabs, 1 to 4. It starts at 1 to match the initial isCasual state.
     * It is sent to the topic, template and collection screens and written as type at submit.
     */
    int type = 1;

    /**
     * Mirrors the musterId field of releaseJson. "0" means no collection, which submit rejects for
     * type 2.
     */
    String musterId = "0";

    private ImageView release_preview_or_add;
    private TextView release_topic_text;

    /**
     * Package-visible, like content_price, so the submit listener can read the description and
     * price text.
     */
    EditText et_describe;
    private LinearLayout release_setting_more;
    private TextView about_sb_text;
    private LinearLayout release_add_cp;
    private LinearLayout release_content_pay;
    private TextView release_cp_name;
    EditText content_price;
    private CheckBox release_pay_my;
    private CheckBox release_pay_zy;
    private TextView release_place_name;
    private TextView release_template_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_video);
        initView();
    }

    /**
     * Accumulates release fields as results arrive: topics, set, users, musterId and address here,
     * then type, fileType, details and price at submit. The same object is passed to the upload
     * task.
     */
    JSONObject releaseJson = new JSONObject();

    /**
     * Binds views, reads the video_path and format extras, then wires each row to the screen it
     * opens. The grid or the video area is chosen once here from format and is not switched later.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving discards all collected state, so confirmBack asks first.
                confirmBack();
            }
        });


        release_preview_recycler = findViewById(R.id.release_preview_recycler);
        release_video_relative = findViewById(R.id.release_video_relative);
        release_video_cover = findViewById(R.id.release_video_cover);

        release_casual_image = findViewById(R.id.release_casual_image);
        release_course_image = findViewById(R.id.release_course_image);
        release_service_image = findViewById(R.id.release_service_image);

        release_casual_text = findViewById(R.id.release_casual_text);
        release_course_text = findViewById(R.id.release_course_text);
        release_service_text = findViewById(R.id.release_service_text);
        release_need_text = findViewById(R.id.release_need_text);

        release_add_cp = findViewById(R.id.release_add_cp);

        release_need_image = findViewById(R.id.release_need_image);
        release_preview_or_add = findViewById(R.id.release_preview_or_add);
        et_describe = findViewById(R.id.et_describe);

        release_content_pay = findViewById(R.id.release_content_pay);

        release_pay_my = findViewById(R.id.release_pay_my);
        release_pay_zy = findViewById(R.id.release_pay_zy);
        release_setting_more = findViewById(R.id.release_setting_more);
        release_topic_text = findViewById(R.id.release_topic_text);
        content_price = findViewById(R.id.content_price);
        release_cp_name = findViewById(R.id.release_cp_name);
        about_sb_text = findViewById(R.id.about_sb_text);
        release_place_name = findViewById(R.id.release_place_name);
        release_template_name = findViewById(R.id.release_template_name);

        videoPath = getIntent().getStringExtra("video_path");
        format = getIntent().getIntExtra("format", 0);

        // The two checkboxes behave as a pair: tapping either checks it and unchecks the other, so
        // after any tap exactly one is checked.
        release_pay_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release_pay_my.setChecked(true);
                release_pay_zy.setChecked(false);
            }
        });

        release_pay_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release_pay_my.setChecked(false);
                release_pay_zy.setChecked(true);
            }
        });

        //选择位置
        findViewById(R.id.release_place).setOnClickListener(new ReleasePlaceClickListener(this));


        // The adapter shares the data list. It is created for every format but attached to the
        // grid only when format is 2.
        adapter = new ReleaseVideoAdapter(this, data);
        MyLog.i("dddd", "format : " + format);
        if (format == 2) {
            release_preview_recycler.setVisibility(View.VISIBLE);
            release_video_relative.setVisibility(View.GONE);
            // Three columns per row, so nine images fill three rows.
            release_preview_recycler.setLayoutManager(new GridLayoutManager(this, 3));
            release_preview_recycler.setAdapter(adapter);

            // An image passed in as imagePath becomes the first grid item, so the picker then
            // allows 9 - 1 = 8 more.
            String stringExtra = getIntent().getStringExtra("imagePath");
            if (!TextUtils.isEmpty(stringExtra)) {
                ImageItem item = new ImageItem();
                item.path = stringExtra;
                data.add(item);
                adapter.notifyDataSetChanged();
            }

            adapter.setOnitmeOnclickListener(new ReleaseItemClickListener(this));
        } else if (format == 1) {
            release_preview_recycler.setVisibility(View.GONE);
            release_video_relative.setVisibility(View.VISIBLE);
            //显示封面
            Glide.with(this).load(videoPath).into(release_video_cover);

            //预览视频
            release_video_relative.setOnClickListener(new ReleaseVideoClickListener(this));
        }

        //添加话题
        findViewById(R.id.release_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current type; the chosen topic_id comes back under REQUEST_TOPIC_CODE.
                Intent intent = new Intent(ReleaseVideoActivity.this, TopicActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_TOPIC_CODE);
            }
        });

        //关于谁
        findViewById(R.id.release_about_who).setOnClickListener(new ReleaseAboutClickListener(this));

        //更多设置 | 创建模板
        release_setting_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens ReleaseMoreSettingActivity, whose result fills set with classifys
                // and scenes. Other types open TemplateDetailsActivity, whose result fills set
                // with templateId. Both write the same set key, so the latest result replaces the
                // earlier one.
                if (isCasual){
                    Intent intent = new Intent(ReleaseVideoActivity.this, ReleaseMoreSettingActivity.class);
                    startActivityForResult(intent, REQUEST_SETTING_CODE);
                } else {
                    Intent intent = new Intent(ReleaseVideoActivity.this, TemplateDetailsActivity.class);
                    intent.putExtra("type",type);
                    startActivityForResult(intent, REQUEST_TEMPLATE_CODE);
                }
            }
        });

        //加入合集
        release_add_cp.setOnClickListener(new ReleaseCpClickListener(this));

        //提交服务器
        findViewById(R.id.xj_release_video).setOnClickListener(new ReleaseSubmitClickListener(this));

        // These four tabs go to this activity's own onClick, which switches type.
        findViewById(R.id.release_video_casual).setOnClickListener(this);
        findViewById(R.id.release_video_course).setOnClickListener(this);
        findViewById(R.id.release_video_service).setOnClickListener(this);
        findViewById(R.id.release_video_need).setOnClickListener(this);

    }

    /**
     * Names chosen on the about screen. ReleaseAboutClickListener sends them back to that screen,
     * and each result from it replaces them.
     */
    ArrayList<String> names = new ArrayList<>();

    /**
     * Merges each child screen's result into releaseJson and the shared fields, branching on
     * requestCode. Most branches ignore the result unless resultCode equals the request code and
     * data is present; the add-image branch checks only for data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOPIC_CODE) {//话题
            if (resultCode != REQUEST_TOPIC_CODE) {
                return;
            }
            if (data == null) {
                return;
            }
            String topic = data.getStringExtra("topic");
            String id = data.getStringExtra("topic_id");
            MyLog.i("dddd", "id : " + id);
            MyLog.i("dddd", "topic : " + topic);

            // topics is rebuilt as a one-element array each time, so choosing a topic again
            // replaces the earlier one.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(id);
            try {
                releaseJson.put("topics", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // When the topic is empty the label keeps its old text, while releaseJson already
            // holds the new id.
            if (!TextUtils.isEmpty(topic))
                release_topic_text.setText("#" + topic);
        } else if (requestCode == REQUEST_SETTING_CODE) {//自定义创建
            if (resultCode != REQUEST_SETTING_CODE) {
                return;
            }
            if (data == null) {
                return;
            }
            String l = data.getStringExtra("level");
            String cl = data.getStringExtra("classifys");
            ArrayList<String> str = data.getStringArrayListExtra("strings");
            MyLog.i("dddd", "l : " + l);
            MyLog.i("dddd", "cl : " + cl);
            MyLog.i("dddd", "str : " + str.toString());

            // classifys becomes a one-element array, and each entry of strings becomes one element
            // of scenes. For example, cl "a" and strings [x, y] give set = {classifys:[a],
            // scenes:[x, y]}.
            try {
                JSONObject set = new JSONObject();
                JSONArray cl_array = new JSONArray();
                cl_array.put(cl);
                set.put("classifys", cl_array);
                JSONArray ll = new JSONArray();
                for (String ss : str) {
                    ll.put(ss);
                }
                set.put("scenes", ll);
                releaseJson.put("set", set);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (requestCode == REQUEST_TEMPLATE_CODE) {//创建模板
            if (resultCode != REQUEST_TEMPLATE_CODE) {
                return;
            }
            if (data== null){
                return;
            }
            String template_id = data.getStringExtra("template_id");
            String template_name = data.getStringExtra("template_name");
            MyLog.i("dddd","创建模板 ： "+template_id);
            MyLog.i("dddd","创建名字 ： "+template_name);
            if (!TextUtils.isEmpty(template_name)){
                release_template_name.setText(template_name);
            }
            // A fresh set object holds only templateId, so it drops any classifys and scenes
            // stored earlier by the settings screen.
            JSONObject set = new JSONObject();
            try {
                set.put("templateId",template_id);
                releaseJson.put("set",set);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_ABOUT_CODE) {//关于谁
            if (resultCode != REQUEST_ABOUT_CODE) {
                return;
            }
            if (data == null) {
                return;
            }
            // names is replaced before the ids check. An empty about_ids therefore still updates
            // the list sent next time, while the label and users stay unchanged.
            names = data.getStringArrayListExtra("names");
            String ids = data.getStringExtra("about_ids");
            if (TextUtils.isEmpty(ids)) {
                return;
            }

            // Only the first name is shown on the label.
            about_sb_text.setText(names.get(0));
            try {
                // about_ids arrives as the string form of a JSON array, the same form
                // ReleaseAboutClickListener sends out. It is parsed back before being stored as
                // users.
                JSONArray array = new JSONArray(ids);
                MyLog.i("dddd", "ids : " + array.toString());
                releaseJson.put("users", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_GATHER_CODE) {//选择合集
            if (resultCode != REQUEST_GATHER_CODE) {
                return;
            }
            if (data == null) {
                return;
            }
            String muster_id = data.getStringExtra("muster_id");
            String muster_name = data.getStringExtra("muster_name");
            if (!TextUtils.isEmpty(muster_name)) {
                release_cp_name.setText(muster_name);
            }

            try {
                // An empty muster_id resets the collection to "0" in both musterId and
                // releaseJson, so the type 2 check at submit fails again.
                if (TextUtils.isEmpty(muster_id)) {
                    musterId = "0";
                    releaseJson.put("musterId", "0");
                } else {
                    musterId = muster_id;
                    releaseJson.put("musterId", muster_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_ADD_IMAGE_CODE) {//图片 添加图片
            // No resultCode check here: any returned data is read. Each selected path is appended
            // after the images already present, so 2 existing plus 3 picked gives 5.
            if (data != null) {
                List<String> paths = Matisse.obtainPathResult(data);
                for (String url : paths) {
                    ImageItem item = new ImageItem();
                    item.path = url;
                    MyLog.i("dddd", "url : " + url);
                    this.data.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_IMAGE_CODE) {//图片 预览后操作
            if (resultCode != REQUEST_IMAGE_CODE) {
                return;
            }
            if (data != null) {
                // The preview screen returns the whole remaining list under image-data, and it
                // replaces data in full, so removals made there show up here. Without that extra
                // the list is kept as it is.
                ArrayList<ImageItem> dataList = data.getParcelableArrayListExtra("image-data");
                if (dataList != null) {
                    this.data.clear();
                    for (ImageItem item : dataList) {
                        this.data.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_VIDEO_CODE) {//视频 重新拍摄
            if (resultCode != REQUEST_VIDEO_CODE) {
                return;
            }
            if (data != null) {
                boolean is_delete = data.getBooleanExtra("is_delete", false);
                // After a delete, videoPath becomes empty, so submit shows its add-video toast,
                // and the cover is hidden. Tapping the area then closes this screen and calls
                // Utils to start recording, instead of opening the preview.
                if (is_delete) {
                    videoPath = "";
                    release_video_cover.setVisibility(View.GONE);
                    release_preview_or_add.setImageResource(R.mipmap.release_add_pic);
                    findViewById(R.id.release_video_relative).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            //开始录制
                            Utils.init(ReleaseVideoActivity.this);
                            Utils.startVideoRocding(ReleaseVideoActivity.this);
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_ADDRESS_CODE) {
            if (resultCode != REQUEST_ADDRESS_CODE) {
                return;
            }
            if (data != null) {
                // la and ln default to 0 when absent. address joins ln, la and location with
                // commas; for example, ln 2.5, la 1.0 and location X give "2.5,1.0,X".
                String location = data.getStringExtra("location");

                double la = data.getDoubleExtra("la", 0);
                double ln = data.getDoubleExtra("ln", 0);

                release_place_name.setText(location);

                try {
                    releaseJson.put("address", ln + "," + la + "," + location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Each case sets type 1 to 4, highlights its own icon and text and resets the other three.
     * Types 1 and 2 show the collection row, and types 3 and 4 show the paid-content row. Only
     * type 1 leaves isCasual true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_video_casual://日常
                type = 1;
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_s);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);

                release_casual_text.setTextColor(getResources().getColor(R.color.theme_color));
                release_course_text.setTextColor(getResources().getColor(R.color.black));
                release_service_text.setTextColor(getResources().getColor(R.color.black));
                release_need_text.setTextColor(getResources().getColor(R.color.black));
                release_add_cp.setVisibility(View.VISIBLE);
                release_content_pay.setVisibility(View.GONE);
                isCasual = true;
                break;
            case R.id.release_video_course://课程
                type = 2;
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_s);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);

                release_casual_text.setTextColor(getResources().getColor(R.color.black));
                release_course_text.setTextColor(getResources().getColor(R.color.theme_color));
                release_service_text.setTextColor(getResources().getColor(R.color.black));
                release_need_text.setTextColor(getResources().getColor(R.color.black));
                release_add_cp.setVisibility(View.VISIBLE);
                release_content_pay.setVisibility(View.GONE);
                isCasual = false;
                break;
            case R.id.release_video_service://服务
                type = 3;
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_s);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);

                release_casual_text.setTextColor(getResources().getColor(R.color.black));
                release_course_text.setTextColor(getResources().getColor(R.color.black));
                release_service_text.setTextColor(getResources().getColor(R.color.theme_color));
                release_need_text.setTextColor(getResources().getColor(R.color.black));
                release_add_cp.setVisibility(View.GONE);
                release_content_pay.setVisibility(View.VISIBLE);
                isCasual = false;

                break;
            case R.id.release_video_need://需求
                type = 4;
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_s);

                release_casual_text.setTextColor(getResources().getColor(R.color.black));
                release_course_text.setTextColor(getResources().getColor(R.color.black));
                release_service_text.setTextColor(getResources().getColor(R.color.black));
                release_need_text.setTextColor(getResources().getColor(R.color.theme_color));

                release_add_cp.setVisibility(View.GONE);
                release_content_pay.setVisibility(View.VISIBLE);

                isCasual = false;
                break;
        }
    }


    /**
     * 确认搁置本次编辑
     */
    private void confirmBack() {
        // Shows a half-width confirmation dialog. Only the positive button's listener finishes the
        // activity; the negative button has no listener, so collected state is kept.
        CircleDialog.Builder builder = new CircleDialog.Builder()
                .setWidth(0.5f)
                .setText("确认放弃本次编辑")
                .setTextColor(Color.BLACK)
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        builder.show(getSupportFragmentManager());
    }


}
