/*
 * Lets the user pick one classification label, one city label and one of four content types, then
 * opens ContentFiltrateActivity with those choices as Intent extras. Tapping a label restores the
 * unselected look on the first view the label layout reports through getClickViews, then
 * highlights the tapped one. The tapped position is used as an index into classifyId or citys, so
 * those lists must hold values in the same order as the label views. The type choice goes through
 * onClick, which stores a code and swaps the four icons. Choices not yet made reach the next
 * screen as null, and the scene extra is a comma-joined string.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.VideoScenesBean;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.LabelLayout;

import java.util.ArrayList;

public class DianDiFilterActivity extends BaseActivity implements View.OnClickListener {

    private String towerId;
    private LabelLayout diandi_classify_label;
    private ArrayList<View> classifyViews = new ArrayList<>();
    /**
     * Classification ids as strings, appended by createClassifyView in the order the views are
     * built; the classify label click handler indexes it by position.
     */
    private ArrayList<String> classifyId = new ArrayList<>();

    //设置场
    private LinearLayout diandi_setting_scene;

    //城市列表
    private LabelLayout diandi_city_label;
    private ArrayList<View> citysViews = new ArrayList<>();
    /**
     * City names indexed by the city label's click position; the selected entry becomes the
     * address extra.
     */
    private ArrayList<String> citys = new ArrayList<>();
    /**
     * Joined with commas on confirm; an empty list yields an empty string extra.
     */
    private ArrayList<String> scenes = new ArrayList<>();

    /**
     * Selected classification id, city name and type code; each stays null until its control is
     * tapped, and the last tap wins.
     */
    private String cyd;
    private String type;
    private String address;

    private ImageView release_casual_image, release_course_image, release_service_image, release_need_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diandi_filter);
        // Read from SPUtils under the "me_id" key, with "" as the default argument.
        towerId = SPUtils.getInstance().getString("me_id", "");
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
        findViewById(R.id.filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins scenes with commas and no trailing separator: ["3","5","8"] becomes
                // "3,5,8", a single entry stays as it is, and an empty list gives "".
                StringBuilder scene = new StringBuilder();
                for (int i = 0; i < scenes.size(); i++) {
                    scene.append(scenes.get(i));
                    if (!(i == scenes.size() -1)) {
                        scene.append(",");
                    }
                }
                Intent intent = new Intent(DianDiFilterActivity.this, ContentFiltrateActivity.class);
                intent.putExtra("cyd", cyd);
                intent.putExtra("scenes", scene.toString());
                intent.putExtra("type", type);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
        diandi_classify_label = findViewById(R.id.diandi_classify_label);
        diandi_setting_scene = findViewById(R.id.diandi_setting_scene);
        diandi_city_label = findViewById(R.id.diandi_city_label);

        diandi_classify_label.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                // Restores the default shape and black text on the first view getClickViews
                // reports, if there is one, before the tapped view is highlighted.
                if (diandi_classify_label.getClickViews().size() != 0) {
                    TextView textView = (TextView) diandi_classify_label.getClickViews().get(0);
                    textView.setBackground(CreateShape(null, null));
                    textView.setTextColor(Color.BLACK);
                }


                TextView textView = (TextView) v;
                // The highlight is a fill parsed from the given color string with the default
                // stroke, plus white text.
                v.setBackground(CreateShape(null, "#008AB1"));
                textView.setTextColor(Color.WHITE);

                // position must be a valid index into classifyId, which gets one id per classify
                // view; an out-of-range position throws IndexOutOfBoundsException.
                cyd = classifyId.get(position);
            }
        });

        diandi_city_label.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                // Same reset-then-highlight sequence as the classification labels, applied to the
                // city label layout.
                if (diandi_city_label.getClickViews().size() != 0) {
                    TextView textView = (TextView) diandi_city_label.getClickViews().get(0);
                    textView.setBackground(CreateShape(null, null));
                    textView.setTextColor(Color.BLACK);
                }


                TextView textView = (TextView) v;
                v.setBackground(CreateShape(null, "#008AB1"));
                textView.setTextColor(Color.WHITE);

                // The city name itself, not an id, becomes the address extra.
                address = citys.get(position);
            }
        });

        release_casual_image = findViewById(R.id.release_casual_image);
        release_course_image = findViewById(R.id.release_course_image);
        release_service_image = findViewById(R.id.release_service_image);
        release_need_image = findViewById(R.id.release_need_image);


        // All four type rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.release_video_casual).setOnClickListener(this);
        findViewById(R.id.release_video_course).setOnClickListener(this);
        findViewById(R.id.release_video_service).setOnClickListener(this);
        findViewById(R.id.release_video_need).setOnClickListener(this);

    }

    private void initData() {
        getClassifys();
        getScenes();
        getCitys();
    }

    @Override
    public void onClick(View v) {
        // Each case stores a type code from "0" to "3", sets one icon to its _s image and the
        // other three to _n, so the icons match the last chosen type; any other id changes
        // nothing.
        switch (v.getId()) {
            case R.id.release_video_casual:
                type = "0";
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_s);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);
                break;
            case R.id.release_video_course:
                type = "1";
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_s);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);
                break;
            case R.id.release_video_service:
                type = "2";
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_s);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_n);
                break;
            case R.id.release_video_need:
                type = "3";
                release_casual_image.setImageResource(R.mipmap.cnt_release_sbx_n);
                release_course_image.setImageResource(R.mipmap.cnt_release_xk_n);
                release_service_image.setImageResource(R.mipmap.cnt_release_wn_n);
                release_need_image.setImageResource(R.mipmap.cnt_release_wy_s);
                break;
        }
    }

    //获取城市列表
    private void getCitys() {

    }

    //获取场列表
    private void getScenes() {

    }

    //获取分类列表
    private void getClassifys() {
    }


    //动态加入label
    private View createClassifyView(int id, String name) {
        // Appending here keeps classifyId in step with the views, as long as each created view is
        // added to the label layout in creation order; an id of 12 is stored as "12".
        classifyId.add(id + "");

        TextView textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(name);
        // Padding is in pixels (left 20, top 10, right 20, bottom 20), and the view starts in the
        // same unselected style the click handlers restore.
        textView.setPadding(20, 10, 20, 20);
        textView.setBackground(CreateShape(null, null));
        textView.setTextColor(Color.BLACK);

        return textView;
    }

    private View createCitysView(String city) {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(city);
        textView.setPadding(20, 10, 20, 20);
        textView.setBackground(CreateShape(null, null));
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    //创建形状
    private GradientDrawable CreateShape(String color, String blackground) {
        // color sets the stroke and blackground the fill; null or empty arguments keep these
        // defaults, while a non-empty string that is not a valid color makes Color.parseColor
        // throw IllegalArgumentException. For example CreateShape(null, "#008AB1") gives the
        // default stroke around the given fill.
        int defaultColor = Color.parseColor("#2E3135");
        int backgroundColor = Color.parseColor("#DFDFE0");

        if (!TextUtils.isEmpty(blackground)) {
            backgroundColor = Color.parseColor(blackground);
        }
        if (!TextUtils.isEmpty(color)) {
            defaultColor = Color.parseColor(color);
        }

        //圆角为15的矩形框
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(3, defaultColor);
        return gradientDrawable;
    }

    //创建场动态生成的item
    private ArrayList<View> createSceneData(ArrayList<VideoScenesBean> scenes) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            VideoScenesBean bean = scenes.get(i);
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied; one view per bean is returned in input order, and an empty input gives an
            // empty list.
            View view = LayoutInflater.from(this).inflate(R.layout.itme_setting_scene, null);
            ImageView scene_pic = view.findViewById(R.id.scene_pic);
            Glide.with(this).load(bean.getIcon_url()).into(scene_pic);
            views.add(view);
        }
        return views;
    }
}
