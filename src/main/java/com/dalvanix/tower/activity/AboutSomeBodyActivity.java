/*
 * Lets the user pick people from a followed-user list shown in a RecyclerView, then returns those
 * picks to the caller. Names and ids arrive through the launching intent's "names" list and
 * "about_ids" JSON string. Each row tap toggles the row's checkbox and bean flag, and keeps the
 * name list, the "@"-joined header text and the id array in step. The confirm button writes names
 * and ids back into the same intent and finishes with result code 24. initView must run before
 * initData so the incoming ids are already in place when the list response marks rows as selected.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.AboutUserAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.AboutUserBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AboutSomeBodyActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; rows are only appended by the /follow/user response,
     * after which notifyDataSetChanged redraws.
     */
    private List<AboutUserBean> aboutUserBeans = new ArrayList<>();
    private AboutUserAdapter aboutUserAdapter;
    private TextView about_name_text;
    /**
     * Selected display names, taken from the launching intent in initView; kept in tap order,
     * parallel to jsonArray.
     */
    private ArrayList<String> user_names;
    /**
     * Selected user ids; starts empty and is replaced by the parsed "about_ids" extra when one is
     * present.
     */
    private JSONArray jsonArray = new JSONArray();
    private RecyclerView about_user_recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_somebody);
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

        findViewById(R.id.release_setting_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching intent, so any other extras it carried go back to the
                // caller too.
                Intent intent = getIntent();
                intent.putStringArrayListExtra("names", user_names);
                intent.putExtra("about_ids", jsonArray.toJSONString());
                // Code 24 lets the caller's onActivityResult tell this result apart; ids travel as
                // a JSON array string such as ["7","9"].
                setResult(24, intent);
                finish();
            }
        });

        about_user_recycler = findViewById(R.id.about_user_recycler);
        about_user_recycler.setLayoutManager(new LinearLayoutManager(this));
        aboutUserAdapter = new AboutUserAdapter(R.layout.itme_about_user, aboutUserBeans);
        about_user_recycler.setAdapter(aboutUserAdapter);

        aboutUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AboutUserBean aboutUserBean = aboutUserBeans.get(i);
                // The checkbox is set directly on the tapped row's view; the bean flag is updated
                // too, so a rebound row shows the same state.
                CheckBox checkBox = view.findViewById(R.id.about_user_checkbox);

                if (aboutUserBean.isSelect()) {
                    checkBox.setChecked(false);
                    aboutUserBean.setSelect(false);

                    // Removes the first equal name; the header text hides once no names remain.
                    user_names.remove(aboutUserBean.getName());
                    if (user_names.size() > 0) {
                        about_name_text.setText(AboutSomeBodyActivity.toString(user_names));
                        about_name_text.setVisibility(View.VISIBLE);
                    } else {
                        about_name_text.setText("");
                        about_name_text.setVisibility(View.GONE);
                    }

                    // Removes the first element equal to this id string.
                    jsonArray.remove(aboutUserBean.getTowerId());

                } else {
                    checkBox.setChecked(true);
                    aboutUserBean.setSelect(true);

                    user_names.add(aboutUserBean.getName());
                    if (user_names.size() > 0) {
                        about_name_text.setText(AboutSomeBodyActivity.toString(user_names));
                        about_name_text.setVisibility(View.VISIBLE);
                    } else {
                        about_name_text.setText("");
                        about_name_text.setVisibility(View.GONE);
                    }

                    jsonArray.add(aboutUserBean.getTowerId());
                }
            }
        });

        // The click listener above reads this field, but taps can only arrive after initView has
        // assigned it.
        about_name_text = findViewById(R.id.about_name_text);
        user_names = getIntent().getStringArrayListExtra("names");
        if (user_names.size() > 0) {
            about_name_text.setText(toString(user_names));
            about_name_text.setVisibility(View.VISIBLE);
        } else {
            about_name_text.setVisibility(View.GONE);
        }

        // A missing extra yields no array, so the empty field array is kept.
        JSONArray temp_ids = JSON.parseArray(getIntent().getStringExtra("about_ids"));
        if (temp_ids != null) {
            MyLog.i("dddd", "about ids : " + temp_ids.toJSONString());
            jsonArray = temp_ids;
        }
    }

    public static String toString(ArrayList<String> current) {
        StringBuilder sb = new StringBuilder();
        for (String s : current) {
            sb.append("@").append(s);
        }
        return sb.toString().trim();
    }

    private void initData() {

        TowerHttpUtils.Get("/follow/user")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/follow/user : " + response);

                        // Expected shape: a "users" array whose objects carry headUrl, nickname
                        // and id.
                        JSONObject jsonObject = JSON.parseObject(response);

                        boolean hasNext = jsonObject.getBoolean("hasNextPage");

                        // This local array shadows the field; the selection check below reaches
                        // the field through AboutSomeBodyActivity.this.
                        JSONArray jsonArray = jsonObject.getJSONArray("users");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AboutUserBean aboutUserBean = new AboutUserBean();
                            aboutUserBean.setHeadUrl(object.getString("headUrl"));
                            aboutUserBean.setName(object.getString("nickname"));
                            aboutUserBean.setTowerId(object.getString("id"));
                            // Marks a row selected when its id is already among the incoming ids,
                            // so earlier picks reappear checked.
                            aboutUserBean.setSelect(AboutSomeBodyActivity.this.jsonArray.contains(object.getString("id")));
                            aboutUserBeans.add(aboutUserBean);
                        }

                        aboutUserAdapter.notifyDataSetChanged();
                    }
                });

    }
}
