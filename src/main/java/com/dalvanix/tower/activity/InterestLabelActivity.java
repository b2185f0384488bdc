/*
 * Lets the user pick interest labels from a system set and a user-created set, keeping three lists
 * (selected, system, custom) that every redraw reads. The lists are first filled from JSON passed
 * in the "interestLabel" extra, and later from the server after a custom label is created. Each
 * tap edits the lists, sends a bind or cancel request, then rebuilds all three LabelLayouts from
 * scratch. Confirming returns the first selected label's name to the caller as the activity
 * result.
 */
package com.dalvanix.tower.activity;

import android.app.Activity;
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

public class InterestLabelActivity extends BaseActivity {
    /**
     * Shows the currently selected labels; tapping one deselects it.
     */
    private LabelLayout person_select_yet;
    /**
     * System labels; tapping one toggles its selection.
     */
    private LabelLayout person_select_more;
    /**
     * User-created labels, followed by an add icon as the last child.
     */
    private LabelLayout person_select_custom;
    /**
     * Selected labels; taps in either grid only add here while it holds fewer than
     * LABEL_LIMIT_SIEZ entries, and both grids test membership here by id.
     */
    private ArrayList<LabelBean> yetlist = new ArrayList<>();
    private ArrayList<LabelBean> morelist = new ArrayList<>();
    /**
     * Custom labels; its size is also the position of the add icon in person_select_custom.
     */
    private ArrayList<LabelBean> customlist = new ArrayList<>();

    private static final int LABEL_LIMIT_SIEZ = 3;      //最多只能选择三个标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intesres_label);
        // initView must run first, because it assigns the three LabelLayout fields that initData
        // uses through initLabelView.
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
        findViewById(R.id.label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent as the result, so any extras it already held go back
                // to the caller too.
                Intent mIntent = getIntent();
                //传值
                if (yetlist.size() > 0) {
                    mIntent.putExtra("label", yetlist.get(0).getName());
                } else {
                    mIntent.putExtra("label", "你的兴趣");
                }
                //设置返回数据
                InterestLabelActivity.this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });
        person_select_yet = findViewById(R.id.person_select_yet);
        person_select_yet.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                // The id is read before remove(position) shifts later entries down; the request is
                // not awaited, so the list changes at once.
                unBindLabel(yetlist.get(position).getId());
                yetlist.remove(position);
                person_select_yet.removeAllViews();
                // Rebuilding also redraws the system and custom grids, so the removed label shows
                // as unselected there.
                initLabelView();
            }
        });


        person_select_more = findViewById(R.id.person_select_more);
        person_select_more.setClickType(LabelLayout.ClickType.MORE);
        person_select_more.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                // A label counts as already selected if its view is in the layout's clicked set or
                // its id is in yetlist; either match also removes it from that set.
                boolean isCheck = false;
                for (View view : person_select_more.getClickViews()) {
                    if (view.getId() == v.getId()) {
                        person_select_more.removeCheckView(view);
                        isCheck = true;
                        break;
                    }
                }
                for (LabelBean labelBean : yetlist) {
                    if (TextUtils.equals(labelBean.getId(), morelist.get(position).getId())) {
                        // Removing inside the for-each works only because of the break right after
                        // it; continuing the loop would throw ConcurrentModificationException.
                        yetlist.remove(labelBean);
                        isCheck = true;
                        break;
                    }
                }
                TextView tv = (TextView) v;
                if (isCheck) {
                    person_select_more.setAddClick(false);
                    tv.setTextColor(Color.GRAY);
                    tv.setBackground(CreateUnCheckShape());
                    unBindLabel(morelist.get(position).getId());
                } else {    // 选择
                    // The limit is checked only when adding: with 3 selected, a fourth tap shows a
                    // toast and leaves yetlist and the server unchanged.
                    if (yetlist.size() < LABEL_LIMIT_SIEZ) {
                        person_select_more.setAddClick(true);
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(CreateCheckShape());
                        yetlist.add(morelist.get(position));
                        bindLabel(morelist.get(position).getId());
                    } else {
                        person_select_more.setAddClick(false);
                        ToastUtils.showToast("最多只能添加三个标签");
                    }
                }
                // Recreates every tab from the lists, so the colors shown after the tap come from
                // yetlist membership.
                initLabelView();
            }
        });


        person_select_custom = findViewById(R.id.person_select_custom);
        person_select_custom.setClickType(LabelLayout.ClickType.MORE);
        person_select_custom.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                MyLog.i("dddd", "position : " + position);
                // initLabelView appends the add icon after the custom labels, so this position
                // means the icon was tapped: with two custom labels, positions 0 and 1 are labels
                // and 2 opens the input dialog.
                if (position == customlist.size()) {
                    new TowerInputDialog(InterestLabelActivity.this, "请输入标签名").show(new TowerInputDialog.OnTowerInputDialogListener() {
                        @Override
                        public void onInput(String text) {
                            // The new label appears only after addLabel's reload, and it is not
                            // selected automatically.
                            addLabel(text);
                        }
                    });
                } else {
                    // Same toggle as the system grid, applied to customlist; selections from both
                    // grids share the one three-label limit in yetlist.
                    boolean isCheck = false;
                    for (View view : person_select_custom.getClickViews()) {
                        if (view.getId() == v.getId()) {
                            person_select_custom.removeCheckView(view);
                            isCheck = true;
                            break;
                        }
                    }
                    for (LabelBean labelBean : yetlist) {
                        if (TextUtils.equals(labelBean.getId(), customlist.get(position).getId())) {
                            yetlist.remove(labelBean);
                            isCheck = true;
                            break;
                        }
                    }
                    TextView tv = (TextView) v;
                    if (isCheck) {
                        person_select_custom.setAddClick(false);
                        tv.setTextColor(Color.GRAY);
                        tv.setBackground(CreateUnCheckShape());
                        unBindLabel(customlist.get(position).getId());
                    } else {        // 选择
                        if (yetlist.size() < LABEL_LIMIT_SIEZ) {
                            person_select_custom.setAddClick(true);
                            tv.setTextColor(Color.WHITE);
                            tv.setBackground(CreateCheckShape());
                            yetlist.add(customlist.get(position));
                            bindLabel(customlist.get(position).getId());
                        } else {
                            person_select_custom.setAddClick(false);
                            ToastUtils.showToast("最多只能添加三个标签");
                        }
                    }
                    initLabelView();
                }
            }
        });
    }

    private void initData() {
        // The JSON holds "my", "sys" and "sign" arrays, mapped to the custom, system and selected
        // lists; if the extra is null or empty, no tabs are built at all, add icon included.
        String label = getIntent().getStringExtra("interestLabel");
        if (!TextUtils.isEmpty(label)) {
            LabelDataBean labelDataBean = JSON.parseObject(label, LabelDataBean.class);
            for (LabelDataBean.MyBean bean : labelDataBean.getMy()) {
                LabelBean labelBean = new LabelBean();
                labelBean.setId(bean.getId());
                labelBean.setName(bean.getName());
                customlist.add(labelBean);
            }
            for (LabelDataBean.SysBean bean : labelDataBean.getSys()) {
                LabelBean labelBean = new LabelBean();
                labelBean.setId(bean.getId());
                labelBean.setName(bean.getName());
                morelist.add(labelBean);
            }
            for (LabelDataBean.SignBean bean : labelDataBean.getSign()) {
                LabelBean labelBean = new LabelBean();
                labelBean.setId(bean.getId());
                labelBean.setName(bean.getName());
                yetlist.add(labelBean);
            }
            initLabelView();
        }
    }

    /**
     * Rebuilds everything from the three lists, so callers must finish their list edits before
     * calling it.
     */
    private void initLabelView() {
        // Each grid is cleared first so that repeated calls do not duplicate tabs.
        person_select_yet.removeAllViews();
        person_select_custom.removeAllViews();
        person_select_more.removeAllViews();
        initCheckLabelView();
        if (morelist.size() != 0) {
            for (LabelBean bean : morelist) {
                person_select_more.addTab(initLabelView(bean));
            }
        }
        if (customlist.size() != 0) {
            for (LabelBean bean : customlist) {
                person_select_custom.addTab(initLabelView(bean));
            }
        }
        // Added last and unconditionally, which keeps its index equal to customlist.size() for the
        // custom click handler.
        person_select_custom.addTab(getLastCustomView());
    }

    //标签添加按钮视图
    private View getLastCustomView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.label_add);
        // 80 by 80 pixels, not converted from dp like the text tabs.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
        return imageView;
    }

    //已经选择的标签布局
    private void initCheckLabelView() {
        if (yetlist.size() != 0) {
            for (LabelBean bean : yetlist) {
                // Inflated with attachToRoot false, so the view is added only once, through
                // addTab.
                View view = LayoutInflater.from(this).inflate(R.layout.itme_yet_label, person_select_yet, false);
                TextView textView = view.findViewById(R.id.label_text);
                textView.setBackground(CreateCheckShape());
                textView.setText(bean.getName());
                textView.setTextColor(Color.WHITE);
                person_select_yet.addTab(view);
            }
        }
    }

    /**
     * Builds one tab for a system or custom label. Its look depends on whether the label's id is
     * in yetlist. Labels are compared by id rather than by object, because entries parsed from the
     * "sign" array are separate objects from those in the other arrays.
     */
    private View initLabelView(LabelBean bean) {
        TextView textView = new TextView(this);
        textView.setText(bean.getName());

        //是否已选择该标签
        boolean isCheck = false;
        for (LabelBean labelBean : yetlist) {
            if (TextUtils.equals(bean.getId(), labelBean.getId())) {
                isCheck = true;
                break;
            }
        }

        // Text stays white either way; only the background tells selected (theme color) from
        // unselected (#CCCCCC).
        if (isCheck) {
            textView.setBackground(CreateCheckShape());
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackground(CreateUnCheckShape());
            textView.setTextColor(Color.WHITE);
        }
        textView.setTextSize(14);

        // Padding is 3 vertically and 10 horizontally, passed through MyUtils.convertDpToPixel
        // because setPadding takes pixels.
        int padding = (int) MyUtils.convertDpToPixel(3);
        int padding_lr = (int) MyUtils.convertDpToPixel(10);
        textView.setPadding(padding_lr, padding, padding_lr, padding);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 5 on every side, converted the same way, spaces the tabs apart.
        int margin = (int) MyUtils.convertDpToPixel(5);
        layoutParams.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * A new drawable on every call, so no two views share one drawable instance; the corner radius
     * of 20 is in pixels.
     */
    private GradientDrawable CreateCheckShape() {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(getResources().getColor(R.color.theme_color));
        return gd;
    }

    /**
     * Same shape as CreateCheckShape, with a fixed gray fill.
     */
    private GradientDrawable CreateUnCheckShape() {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(Color.parseColor("#CCCCCC"));
        return gd;
    }


    //====================== 网络请求部分 ===========================
    private void getLabel() {
        // Reloads all three lists from GET /interest, using the same "sign", "sys" and "my" keys
        // as the intent extra.
        TowerHttpUtils
                .Get("/interest")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        // Clearing first makes the reload replace the lists rather than append,
                        // and yetlist becomes whatever the server's "sign" array holds.
                        yetlist.clear();
                        morelist.clear();
                        customlist.clear();
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONArray yetarray = jsonObject.getJSONArray("sign");
                        for (int i = 0; i < yetarray.size(); i++) {
                            JSONObject object = yetarray.getJSONObject(i);
                            LabelBean yetlabel = new LabelBean();
                            yetlabel.setName(object.getString("name"));
                            yetlabel.setId(object.getString("id"));
                            yetlist.add(yetlabel);
                        }

                        JSONArray morearray = jsonObject.getJSONArray("sys");
                        for (int i = 0; i < morearray.size(); i++) {
                            JSONObject object = morearray.getJSONObject(i);
                            LabelBean yetlabel = new LabelBean();
                            yetlabel.setName(object.getString("name"));
                            yetlabel.setId(object.getString("id"));
                            morelist.add(yetlabel);
                        }

                        JSONArray customarray = jsonObject.getJSONArray("my");
                        for (int i = 0; i < customarray.size(); i++) {
                            JSONObject object = customarray.getJSONObject(i);
                            LabelBean yetlabel = new LabelBean();
                            yetlabel.setName(object.getString("name"));
                            yetlabel.setId(object.getString("id"));
                            customlist.add(yetlabel);
                        }
                        // Redraws once, after all three lists are refilled.
                        initLabelView();
                    }
                });
    }

    private void addLabel(String labelName) {
        // Sends only the name. The response is logged, and the new label reaches customlist only
        // through the getLabel reload that follows.
        TowerHttpUtils
                .Post("/interest")
                .addParams("name", labelName)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/label add : " + response);
                        getLabel();
                    }
                });
    }

    private void deleteLabel(String id) {
        // Passes the id as a request header rather than a form parameter; the response is only
        // logged and no list changes.
        TowerHttpUtils
                .Delete("/interest")
                .addHeader("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/label delete : " + response);
                    }
                });
    }

    private void bindLabel(String id) {
        // Callers have already added the label to yetlist and do not wait for this request, whose
        // response is only logged.
        TowerHttpUtils
                .Post("/interest/bind")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/label/bind : " + response);
                    }
                });
    }

    private void unBindLabel(String id) {
        // Counterpart of bindLabel through /interest/cancel, used by all three deselect paths.
        TowerHttpUtils
                .Post("/interest/cancel")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/label/cancel : " + response);
                    }
                });
    }
    //====================== 网络请求部分 ===========================
}
