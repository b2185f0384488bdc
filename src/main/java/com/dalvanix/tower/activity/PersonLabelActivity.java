/*
 * Lets the user choose up to three profile labels from system labels and their own custom labels,
 * and create new custom labels. Three lists back three LabelLayouts: yetlist holds the chosen
 * labels, morelist the system labels and customlist the user's own. initLabelView rebuilds all
 * three layouts from these lists after each change. Data comes from the "label_json" intent extra,
 * or from GET /label when that extra is empty or absent. Each select or deselect changes yetlist
 * at once and sends a bind or cancel request without waiting for the reply. Confirming returns the
 * first chosen label's name as the "label" result extra.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.LabelBean;
import com.dalvanix.tower.bean.LabelDataBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.LabelLayout;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonLabelActivity extends BaseActivity {

    private LabelLayout person_select_yet;
    private LabelLayout person_select_more;
    private LabelLayout person_select_custom;

    /**
     * yetlist is the chosen set. Its size is compared with LABEL_LIMIT_SIEZ before each add, and
     * any tab in the other two layouts whose id appears in it is drawn as checked.
     */
    private ArrayList<LabelBean> yetlist = new ArrayList<>();
    private ArrayList<LabelBean> morelist = new ArrayList<>();
    private ArrayList<LabelBean> customlist = new ArrayList<>();
    //定义添加的标签上限
    private static final int LABEL_LIMIT_SIEZ = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_label);
        initView();
        initData();
    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The launching intent is reused as the result, so any extras it already carries,
                // such as label_json, go back with it.
                Intent intent = getIntent();
                if (yetlist.size() > 0) {
                    // Only the first chosen label's name is returned. With no labels chosen, a
                    // fixed placeholder text is returned instead.
                    intent.putExtra("label", yetlist.get(0).getName());
                } else {
                    intent.putExtra("label", "你的标签");
                }

                // 设置结果，并进行传送
                setResult(RESULT_OK, intent);

                finish();

            }
        });

        person_select_yet = findViewById(R.id.person_select_yet);
        person_select_yet.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View view, int position) {
                // position indexes yetlist because initCheckLabelView adds one tab per entry, in
                // list order. The label is unbound on the server and also removed locally.
                unBindLabel(yetlist.get(position).getId());
                yetlist.remove(position);
                // initLabelView clears all three layouts itself, so this clear is repeated there.
                person_select_yet.removeAllViews();
                initLabelView();
            }
        });
        person_select_more = findViewById(R.id.person_select_more);
        person_select_more.setClickType(LabelLayout.ClickType.MORE);
        person_select_more.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View view, int position) {

                // Set to true when the tapped tab was already chosen. Both loops below run, so the
                // entry is cleared from the layout's clicked views and from yetlist alike.
                boolean isContainPerson = false;

                //重复点击移除选中
                List<View> clickViews = person_select_more.getClickViews();
                for (View checkView : clickViews) {
                    if (view.getId() == checkView.getId()) {
                        //移除选中
                        person_select_more.removeCheckView(checkView);
                        isContainPerson = true;
                        break;
                    }
                }
                //看看原来是否添加过
                List<LabelBean> oldlist = yetlist;
                for (LabelBean labelBean : oldlist) {
                    String oldstr = labelBean.getId();
                    String selfstr = morelist.get(position).getId();
                    // TextUtils.equals compares the string ids and also counts two nulls as equal.
                    if (TextUtils.equals(oldstr, selfstr)) {
                        //移除数据
                        yetlist.remove(labelBean);
                        isContainPerson = true;
                        break;
                    }
                }

                TextView textView = (TextView) view;
                //判断是否已经包含当前View
                if (isContainPerson) {
                    person_select_more.setAddClick(false);
                    textView.setTextColor(Color.GRAY);
                    textView.setBackground(CreateUnCheckShape());
                    //数据移除对应数据
                    unBindLabel(morelist.get(position).getId());
                } else {
                    // For example, with three labels chosen a fourth tap only shows the toast,
                    // while with two chosen the label is added and bound, bringing the count to
                    // three.
                    if (yetlist.size() < LABEL_LIMIT_SIEZ) {
                        person_select_more.setAddClick(true);
                        textView.setTextColor(Color.WHITE);
                        textView.setBackground(CreateCheckShape());
                        //添加数据
                        yetlist.add(morelist.get(position));
                        bindLabel(morelist.get(position).getId());
                    } else {
                        person_select_more.setAddClick(false);
                        ToastUtils.showToast("最多只能添加三个标签");
                    }
                }

                // The rebuild recreates every tab, so the colours applied to textView above are
                // replaced. After it, the colours come from yetlist membership alone.
                initLabelView();

            }
        });
        person_select_custom = findViewById(R.id.person_select_custom);
        person_select_custom.setClickType(LabelLayout.ClickType.MORE);
        person_select_custom.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View view, int position) {
                MyLog.i("dddd", "position : " + position);

                // The add icon is appended after the custom labels, so its position equals
                // customlist.size(). For example, with two custom labels, positions 0 and 1 are
                // labels and 2 is the icon, which opens the input dialog instead of toggling.
                if (position == customlist.size()) {
                    //弹出输入框
                    new TowerInputDialog(PersonLabelActivity.this, "请输入标签名").show(new TowerInputDialog.OnTowerInputDialogListener() {
                        @Override
                        public void onInput(String inputString) {
                            addLabel(inputString);
                        }
                    });
                    // Returns before any rebuild. The list refreshes only once addLabel's request
                    // succeeds and getLabel reloads the data.
                    return;
                } else {

                    // The same toggle as for system labels, except that positions index
                    // customlist.
                    boolean isContainPerson = false;

                    //重复点击移除选中
                    List<View> clickViews = person_select_custom.getClickViews();
                    for (View checkView : clickViews) {
                        if (view.getId() == checkView.getId()) {
                            //移除选中
                            person_select_custom.removeCheckView(checkView);
                            isContainPerson = true;
                            break;
                        }
                    }
                    //看看原来是否添加过
                    List<LabelBean> oldlist = yetlist;
                    for (LabelBean labelBean : oldlist) {
                        String oldstr = labelBean.getId();
                        String selfstr = customlist.get(position).getId();
                        if (TextUtils.equals(oldstr, selfstr)) {
                            //移除数据
                            yetlist.remove(labelBean);
                            isContainPerson = true;
                            break;
                        }
                    }

                    TextView textView = (TextView) view;
                    //判断是否已经包含当前View
                    if (isContainPerson) {
                        person_select_custom.setAddClick(false);
                        textView.setTextColor(Color.GRAY);
                        textView.setBackground(CreateUnCheckShape());
                        //数据移除对应数据
                        unBindLabel(customlist.get(position).getId());
                    } else {
                        if (yetlist.size() < LABEL_LIMIT_SIEZ) {
                            person_select_custom.setAddClick(true);
                            textView.setTextColor(Color.WHITE);
                            textView.setBackground(CreateCheckShape());
                            //添加数据
                            yetlist.add(customlist.get(position));
                            bindLabel(customlist.get(position).getId());
                        } else {
                            person_select_custom.setAddClick(false);
                            ToastUtils.showToast("最多只能添加三个标签");
                        }
                    }

                }

                initLabelView();
            }

        });


    }

    private void initData() {
        // When the extra is present it is parsed with fastjson into LabelDataBean: "my" fills
        // customlist, "sys" fills morelist and "sign" fills yetlist. No network request is made in
        // that case.
        String labelJson = getIntent().getStringExtra("label_json");
        if (!TextUtils.isEmpty(labelJson)) {
            LabelDataBean dataBean = JSON.parseObject(labelJson, LabelDataBean.class);

            for (LabelDataBean.MyBean myBean : dataBean.getMy()) {
                LabelBean bean = new LabelBean();
                bean.setId(myBean.getId());
                bean.setName(myBean.getName());
                customlist.add(bean);
            }

            for (LabelDataBean.SysBean sysBean : dataBean.getSys()) {
                LabelBean bean = new LabelBean();
                bean.setId(sysBean.getId());
                bean.setName(sysBean.getName());
                morelist.add(bean);
            }

            for (LabelDataBean.SignBean signBean : dataBean.getSign()) {
                LabelBean bean = new LabelBean();
                bean.setId(signBean.getId());
                bean.setName(signBean.getName());
                yetlist.add(bean);
            }
            initLabelView();
        } else {
            // getLabel fills the lists asynchronously and rebuilds the views inside its callback.
            getLabel();
        }
    }

    private void initLabelView() {
        // Each layout is cleared and refilled. The custom layout always ends with the add icon,
        // even when customlist is empty.
        person_select_yet.removeAllViews();
        person_select_custom.removeAllViews();
        person_select_more.removeAllViews();
        initCheckLabelView();
        if (morelist.size() != 0) {
            for (LabelBean str : morelist) {
                person_select_more.addTab(initLabelView(str));
            }
        }
        if (customlist.size() != 0) {
            for (LabelBean str : customlist) {
                person_select_custom.addTab(initLabelView(str));
            }
        }
        person_select_custom.addTab(getLastCustomView());
    }

    private View getLastCustomView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.label_add);
        // These 80 by 80 values are raw pixels, whereas the text tabs convert their sizes from dp.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
        return imageView;
    }

    /**
     * 初始化选中标签信息
     */
    private void initCheckLabelView() {
        if (yetlist.size() != 0) {
            for (LabelBean str : yetlist) {
                // Chosen labels are inflated from itme_yet_label and always drawn checked with
                // white text.
                View convertView = LayoutInflater.from(this).inflate(R.layout.itme_yet_label, person_select_yet, false);
                TextView textView = convertView.findViewById(R.id.label_text);
                textView.setBackground(CreateCheckShape());
                textView.setText(str.getName());
                textView.setTextColor(Color.WHITE);
                person_select_yet.addTab(convertView);
            }
        }
    }

    /**
     * 创建单个标签视图
     */
    private View initLabelView(LabelBean str) {
        // Builds one tab for a system or custom label. The tab is drawn checked when its id is in
        // yetlist; its text is white either way.
        TextView textView = new TextView(this);
        textView.setText(str.getName());
        boolean isCheck = false;
        //把之前选中的部分给选中
        List<LabelBean> checkList = yetlist;
        for (LabelBean s : checkList) {
            if (TextUtils.equals(str.getId(), s.getId())) {
                isCheck = true;
                break;
            }
        }
        if (isCheck) {
            textView.setBackground(CreateCheckShape());
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackground(CreateUnCheckShape());
            textView.setTextColor(Color.WHITE);
        }
        textView.setTextSize(14);
        // The dp values are converted to pixels so the spacing scales with screen density: 3 dp
        // vertical padding, 10 dp horizontal padding and a 5 dp margin.
        int paddingHight = (int) MyUtils.convertDpToPixel(3);
        int paddingWidth = (int) MyUtils.convertDpToPixel(10);
        textView.setPadding(paddingWidth, paddingHight, paddingWidth, paddingHight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) MyUtils.convertDpToPixel(5);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 选中时状态
     */
    private GradientDrawable CreateCheckShape() {
        // The corner radius of 20 is in pixels. The checked shape is filled with the theme colour.
        GradientDrawable drawable = new GradientDrawable();
        //设置按钮角的弧度
        drawable.setCornerRadius(20);
        //设置按钮内部的颜色
        drawable.setColor(getResources().getColor(R.color.theme_color));
        return drawable;
    }

    /**
     * 非点击时状态
     */
    private GradientDrawable CreateUnCheckShape() {
        // Uses the same corner radius as the checked shape, with a fixed grey fill.
        GradientDrawable drawable = new GradientDrawable();
        //设置按钮角的弧度
        drawable.setCornerRadius(20);
        //设置按钮内部的颜色
        drawable.setColor(Color.parseColor("#CCCCCC"));
        return drawable;
    }


    /**
     * 获取标签
     */
    private void getLabel() {
        TowerHttpUtils.Get("/label").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                // All three lists are cleared first, so a reload after addLabel replaces the
                // entries instead of appending duplicates.
                yetlist.clear();
                morelist.clear();
                customlist.clear();
                // Expects "sign", "sys" and "my" arrays, which fill yetlist, morelist and
                // customlist respectively; the views are rebuilt only after all three are read.
                JSONObject object = JSON.parseObject(json);
                JSONArray signarr = object.getJSONArray("sign");
                for (int i = 0; i < signarr.size(); i++) {
                    JSONObject jsonObject = signarr.getJSONObject(i);
                    LabelBean bean = new LabelBean();
                    bean.setName(jsonObject.getString("name"));
                    bean.setId(jsonObject.getString("id"));
                    yetlist.add(bean);
                }
                JSONArray sysarr = object.getJSONArray("sys");
                for (int i = 0; i < sysarr.size(); i++) {
                    JSONObject jsonObject = sysarr.getJSONObject(i);
                    LabelBean bean = new LabelBean();
                    bean.setName(jsonObject.getString("name"));
                    bean.setId(jsonObject.getString("id"));
                    morelist.add(bean);
                }
                JSONArray myarr = object.getJSONArray("my");
                for (int i = 0; i < myarr.size(); i++) {
                    JSONObject jsonObject = myarr.getJSONObject(i);
                    LabelBean bean = new LabelBean();
                    bean.setName(jsonObject.getString("name"));
                    bean.setId(jsonObject.getString("id"));
                    customlist.add(bean);
                }
                initLabelView();
            }
        });
    }

    /**
     * 添加标签
     */
    private void addLabel(String labelName) {
        // Posts the new name and then reloads everything through getLabel, so the new label
        // appears with its server id. The new label is not chosen automatically.
        TowerHttpUtils.Post("/label").addParams("name", labelName).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/label add : " + json);
                getLabel();
            }
        });
    }


    private void deleteLabel(String labelId) {
        // The id is sent as a request header rather than as a form parameter.
        TowerHttpUtils.Delete("/label").addHeader("id", labelId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/label delete : " + json);
            }
        });
    }

    /**
     * 绑定标签
     */
    private void bindLabel(String labelId) {
        // The response is only logged; the caller has already added the label to yetlist, whatever
        // the outcome.
        TowerHttpUtils.Post("/label/bind").addParams("id", labelId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/label/bind : " + json);
            }
        });
    }

    /**
     * 取消绑定
     */
    private void unBindLabel(String labelId) {
        // As with binding, the response is only logged, and the caller has already removed the
        // label locally.
        TowerHttpUtils.Post("/label/cancel").addParams("id", labelId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/label/cancel : " + json);
            }
        });
    }

}
