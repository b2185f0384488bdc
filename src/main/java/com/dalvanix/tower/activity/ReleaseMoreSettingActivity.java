/*
 * Lets the user pick publishing options (a classification, up to three scenes and a visibility
 * level) and returns them to the caller. onCreate reads the stored "me_id", builds the views, then
 * requests "/classify/list" and "/scene/list"; each response fills a LabelLayout with generated
 * views. Selections are held in the fields classifys, strings and level. The confirm button puts
 * these into the launching intent and returns it with result code 20. The last classification tab
 * is a custom entry: it opens an input dialog, posts the entered name to "/classify" and reloads
 * the list.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.VideoScenesBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.LabelLayout;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.ArrayList;

public class ReleaseMoreSettingActivity extends BaseActivity {


    private LabelLayout release_setting_class;
    private LinearLayout release_setting_scene;
    private TextView release_visible_public;
    private TextView release_visible_friend;
    private TextView release_visible_private;
    private ArrayList<TextView> textViews = new ArrayList<>();

    /**
     * Ids of the classification tabs in the order they were added; createClassifyView appends one
     * per tab, so a click position is also an index here, and the last entry belongs to the custom
     * tab.
     */
    private ArrayList<String> classifyId = new ArrayList<>();
    private String towerId = "";
    /**
     * Visibility code sent back on confirm: "0" public (the default), "1" friends, "2" private.
     */
    private String level = "0";
    /**
     * Id of the chosen classification; it stays "0" until a tab is picked.
     */
    private String classifys = "0";
    /**
     * Chosen scene ids from all scene rows, oldest first, never more than three.
     */
    private ArrayList<String> strings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_more_setting);
        towerId = SPUtils.getInstance().getString("me_id","");
        initView();
        initzjlabel();
        initScene();
    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        release_setting_class = findViewById(R.id.release_setting_class);
        release_setting_class.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View view, int position) {
                MyLog.i("dddd","position : "+position+"  size : "+classifyId.size());
                // The last tab is the custom entry, so it opens a dialog instead of becoming the
                // selection; the entered text is posted by addClassify.
                if(position == classifyId.size()-1){
                    MyLog.i("dddd","这是最后一个点击事件");
                    TowerInputDialog  dialog  = new TowerInputDialog(ReleaseMoreSettingActivity.this,"请输入标题");
                    dialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                        @Override
                        public void onInput(String result) {
                            addClassify(result);
                        }
                    });
                    return;
                }



                // The view at index 0 of getClickViews is reset to the default shape and black
                // text before the tapped tab is styled as selected.
                if(release_setting_class.getClickViews().size()!= 0){
                    View selectView = (View) release_setting_class.getClickViews().get(0);
                    TextView textView =  (TextView)selectView;
                    textView.setBackground(CreateShape(null,null));
                    textView.setTextColor(Color.BLACK);
                }
                TextView textView = (TextView)view;
                view.setBackground(CreateShape(null,"#558FF2"));
                textView.setTextColor(Color.WHITE);
                // For example, tapping position 2 stores classifyId.get(2), the id of the third
                // tab built from the server list.
                classifys = classifyId.get(position);

            }
        });
        release_setting_scene = findViewById(R.id.release_setting_scene);

        release_visible_public = findViewById(R.id.release_visible_public);
        release_visible_friend = findViewById(R.id.release_visible_friend);
        release_visible_private = findViewById(R.id.release_visible_private);

        // The order of this list does not matter, because checkOutVisible matches views by id.
        textViews.add(release_visible_private);
        textViews.add(release_visible_public);
        textViews.add(release_visible_friend);

        release_visible_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutVisible(v.getId());
                // checkOutVisible only changes how the views look; the value actually returned is
                // set here.
                level = 0+"";
            }
        });
        release_visible_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutVisible(v.getId());
                level = 1+"";
            }
        });
        release_visible_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutVisible(v.getId());
                level = 2+"";
            }
        });

        findViewById(R.id.release_setting_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyLog.i("dddd","level : "+level);
                MyLog.i("dddd","classifys : "+classifys);
                MyLog.i("dddd","strings : "+strings.toString());
                // The extras go onto the intent that started this activity, which setResult then
                // sends back with code 20; strings is an ArrayList, so it is passed as a
                // Serializable extra.
                Intent intent = getIntent();
                intent.putExtra("level",level);
                intent.putExtra("classifys",classifys);
                intent.putExtra("strings",strings);
                setResult(20,intent);
                finish();
            }
        });

    }

    private void initzjlabel() {
        TowerHttpUtils.Get("/classify/list")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd","/classify/list : "+result);
                        // Tabs and classifyId are cleared together, so a reload after addClassify
                        // rebuilds both and positions stay aligned.
                        release_setting_class.removeAllViews();
                        classifyId.clear();
                        JSONArray jsonArray = JSON.parseArray(result);
                        for (int i = 0;i<jsonArray.size();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String classify_id = jsonObject.getString("id");
                            String classify_name = jsonObject.getString("name");
                            View view = createClassifyView(classify_id,classify_name);
                            release_setting_class.addTab(view);
                        }

                        // The custom tab takes the array size as its id, e.g. with 4 server
                        // classifications its id is "4" at index 4, the last position.
                        View view = createClassifyView(jsonArray.size()+"","自定义");
                        release_setting_class.addTab(view);
                    }
                });
    }

    private void initScene() {
        TowerHttpUtils.Get("/scene/list")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd","/scene/list : "+result);
                        JSONArray jsonArray = JSON.parseArray(result);
                        // Each top-level entry is a named scene group with a "scenes" array, and
                        // each group becomes one row through sceneAddView.
                        for (int i = 0;i<jsonArray.size();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("scenes");
                            ArrayList<VideoScenesBean> videoScenesBeans = new ArrayList();
                            for (int j = 0;j<jsonArray1.size();j++){
                                JSONObject object = jsonArray1.getJSONObject(j);
                                VideoScenesBean videoScenesBean = new VideoScenesBean();
                                videoScenesBean.setIcon_url(object.getString("url"));
                                videoScenesBean.setName(object.getString("name"));
                                videoScenesBean.setScenes_id(object.getString("id"));
                                videoScenesBeans.add(videoScenesBean);
                            }
                            sceneAddView(jsonObject.getString("name"),videoScenesBeans);
                        }
                    }
                });


    }

    /**
     * 选择私密还是公开
     * @param id
     */
    private void checkOutVisible(int id) {
        // The view whose id matches gets white text on user_care_shape; the other two get the
        // theme colour on user_chat_shape.
        for(TextView textView:textViews){
            if(id == textView.getId()){
                textView.setTextColor(Color.WHITE);
                textView.setBackground(getResources().getDrawable(R.drawable.user_care_shape));
            }else{
                textView.setTextColor(getResources().getColor(R.color.theme_color));
                textView.setBackground(getResources().getDrawable(R.drawable.user_chat_shape));
            }
        }
    }

    // 添加场景视图
    private void sceneAddView(String sceneName, ArrayList<VideoScenesBean> videoScenesBeans) {
        // Inflated against release_setting_scene for its layout params, but attached only at the
        // end by addView, after its click listener is set.
        View view  = LayoutInflater.from(ReleaseMoreSettingActivity.this).inflate(R.layout.itme_release_setting_scene,release_setting_scene,false);
        LabelLayout scene_label = view.findViewById(R.id.scene_label);
        TextView scene_tab = view.findViewById(R.id.scene_tab);
        scene_tab.setText(sceneName);
        ArrayList<View> views = createSceneData(videoScenesBeans);
        scene_label.setList(views);
        scene_label.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View view, int position) {
                // Clears the check mark on the first view in this row's getClickViews and drops
                // that view's id from strings.
                if(scene_label.getClickViews().size() > 0 ){
                    View selectView  = (View) scene_label.getClickViews().get(0);
                    selectView.findViewById(R.id.click_image).setVisibility(View.GONE);
                    strings.remove(selectView.getTag());
                }
                view.findViewById(R.id.click_image).setVisibility(View.VISIBLE);
                // Removing the tapped id first stops it from being added twice when the same scene
                // is tapped again.
                strings.remove(view.getTag());
                // Example: with [a,b,c] held and d tapped in another row, size 3 is greater than
                // 2, so a is dropped and d is appended, giving [b,c,d].
                if(strings.size() > 2 ){
                    strings.remove(0);
                }
                String sceneId = (String)view.getTag();
                strings.add(sceneId);
            }
        });
        release_setting_scene.addView(view);
    }

    private ArrayList<View> createSceneData(ArrayList<VideoScenesBean> videoScenesBeans) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0;i<videoScenesBeans.size();i++){
            VideoScenesBean scenesBean = videoScenesBeans.get(i);
            // Each scene view carries its scene id as its tag, which the row's click listener
            // reads to update strings.
            View view = LayoutInflater.from(ReleaseMoreSettingActivity.this).inflate(R.layout.itme_setting_scene,null);
            ImageView imageView = view.findViewById(R.id.scene_pic);
            TextView textView = view.findViewById(R.id.scene_name);
            textView.setText(scenesBean.getName());
            view.setTag(scenesBean.getScenes_id());
            Glide.with(ReleaseMoreSettingActivity.this).load(scenesBean.getIcon_url()).into(imageView);
            views.add(view);
        }
        return views;
    }

    private View createClassifyView(String id ,String name) {
        // Adding the id here keeps classifyId in step with the order in which tabs are added.
        classifyId.add(id);
        TextView textView = new TextView(ReleaseMoreSettingActivity.this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(name);
        textView.setTextSize(12);
        // Padding values are in pixels.
        textView.setPadding(30,10,30,10);
        textView.setBackground(CreateShape(null,null));
        textView.setTextColor(Color.BLACK);
        return textView;
    }


    // 创建圆角背景
    private GradientDrawable CreateShape(String lineColor, String centerColor){
        // With both arguments null or empty, the result is a #F5F5F5 fill; a non-empty argument
        // must be a colour string that Color.parseColor accepts, such as "#558FF2".
        int color_default = Color.parseColor("#ffffff");
        int color_center = Color.parseColor("#F5F5F5");
        int stroke_color = color_default;
        int center_color = color_center;
        if (!TextUtils.isEmpty(lineColor)){
            stroke_color = Color.parseColor(lineColor);
        }
        if (!TextUtils.isEmpty(centerColor)){
            center_color = Color.parseColor(centerColor);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(center_color);//中间颜色
        // The corner radius is in pixels.
        shape.setCornerRadius(50);//圆角
        shape.setStroke(0,stroke_color);//线的颜色
        return shape;
    }

    private void addClassify(String result) {

        TowerHttpUtils.Post("/classify")
                .addParams("name",result)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd","/classify : "+result);
                        // Reloading from the server shows the new classification as a regular tab
                        // and puts the custom tab back at the end.
                        initzjlabel();
                    }
                });
    }
}
