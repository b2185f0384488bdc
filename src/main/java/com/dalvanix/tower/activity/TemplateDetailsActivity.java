/*
 * Shows and edits a template of three sections, each with a text and up to three pictures, and
 * sends it to UploadTemplateTask. Intent extras set the mode: type sets the section labels,
 * is_look makes the screen read-only, and an optional template_data bean fills the fields. The
 * shared templateJson is the submit payload. initJson builds it empty, initEidtData swaps in the
 * bean's JSON, loadImageView writes picked pictures into it, and the confirm dialog adds the name,
 * type and texts before upload. Picture picks go out through Matisse with request codes 32 to 34,
 * and onActivityResult sends each result to its section.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.asynctask.UploadTemplateTask;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TemplateBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyGlideEngine;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.TowerInputDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

/**
 * 模板详情
 */
public class TemplateDetailsActivity extends BaseActivity {

    /**
     * Set only by getContnetScore, so it gets score text only when a template bean was loaded.
     */
    private TextView content_score;
    private TextView template_select;
    private ScrollView template_scroll_view;
    private TextView title_text;
    /**
     * The three section texts; on submit they go into details entries 0, 1 and 2 of templateJson,
     * in that order.
     */
    private EditText content_edit_one, content_edit_two, content_edit_three;
    /**
     * Their text is chosen by type in initView. When the matching field is empty on submit, this
     * text is also shown as a toast.
     */
    private TextView content_text_two, content_text_three;
    /**
     * Picture views for section one; view n shows images entry n-1 of details[0], both when a bean
     * is loaded and after a pick.
     */
    private ImageView tp_one_image1, tp_one_image2, tp_one_image3;
    private ImageView tp_two_image1, tp_two_image2, tp_two_image3;
    private ImageView tp_three_image1, tp_three_image2, tp_three_image3;
    /**
     * initEidtData replaces this object whole when a template is passed, so code must read the
     * field each time rather than keep an earlier reference.
     */
    private JSONObject templateJson = new JSONObject(); //用于提交模板的JSON
    /**
     * Null unless a template bean was loaded; used as the prefilled text of the name dialog on
     * submit.
     */
    private String templateName;
    /**
     * Read from the intent in initView, then overwritten from the bean in initEidtData. The labels
     * keep the intent value, and the submit sends the later one.
     */
    int type;//2:历史小课 3:历史服务 4:服务需求
    boolean is_look;//是否查看模板
    /**
     * Set in onCreate before initEidtData, because getContnetScore sends it as the id parameter
     * and the read-only evaluation list receives it as sub_id.
     */
    String contentId; //详情对应的ID

    /**
     * Request codes for the three picture sections; loadImageView maps 32, 33 and 34 to details
     * indexes 0, 1 and 2.
     */
    public static final int REQUEST_ONE_CODE = 32;
    public static final int REQUEST_TWO_CODE = 33;
    public static final int REQUEST_THREE_CODE = 34;
    /**
     * Request code for the template picker. onActivityResult compares the returned result code
     * with this value, not the request code.
     */
    public static final int REQUEST_SELECT_CODE = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_details);
        // Must run first: it binds every view and reads type and is_look, which the following
        // steps use.
        initView();
        // Builds the empty three-section payload that stays in use when no template is passed;
        // initEidtData may replace it right after.
        initJson();
        contentId = getIntent().getStringExtra("id");
        // Runs last so that contentId is already set when getContnetScore reads it.
        initEidtData(getIntent());
    }

    private void initView() {
        content_score = findViewById(R.id.content_score);
        template_select = findViewById(R.id.template_select);
        template_scroll_view = findViewById(R.id.template_scroll_view);
        title_text = findViewById(R.id.title_text);
        content_text_two = findViewById(R.id.content_text_two);
        content_text_three = findViewById(R.id.content_text_three);
        content_edit_one = findViewById(R.id.content_edit_one);
        content_edit_two = findViewById(R.id.content_edit_two);
        content_edit_three = findViewById(R.id.content_edit_three);
        tp_one_image1 = findViewById(R.id.tp_one_image1);
        tp_one_image2 = findViewById(R.id.tp_one_image2);
        tp_one_image3 = findViewById(R.id.tp_one_image3);
        tp_two_image1 = findViewById(R.id.tp_two_image1);
        tp_two_image2 = findViewById(R.id.tp_two_image2);
        tp_two_image3 = findViewById(R.id.tp_two_image3);
        tp_three_image1 = findViewById(R.id.tp_three_image1);
        tp_three_image2 = findViewById(R.id.tp_three_image2);
        tp_three_image3 = findViewById(R.id.tp_three_image3);
        // Read here so the labels and hints below follow the intent's type, not a loaded bean's.
        type = getIntent().getIntExtra("type", 0);
        is_look = getIntent().getBooleanExtra("is_look", false);
        // Read-only mode: the confirm button is hidden and the text fields cannot take focus. The
        // picture click handlers below return early, so no picker opens.
        if (is_look) {
            title_text.setText("详情");
            template_select.setText("评价列表");
            findViewById(R.id.template_confirm).setVisibility(View.GONE);
            content_edit_one.setFocusable(false);
            content_edit_two.setFocusable(false);
            content_edit_three.setFocusable(false);
        }
        // Any type other than 2, 3 or 4, including the default 0, keeps the layout's own labels
        // and hints.
        if (type == 2) {
            content_text_two.setText("历史小课介绍： ");
            content_text_three.setText("小课评价： ");
            content_edit_two.setHint("填写一段历史小课的介绍吧...");
            content_edit_three.setHint("填写一段他人对小课的评价吧...");
        } else if (type == 3) {
            content_text_two.setText("历史服务介绍： ");
            content_text_three.setText("服务评价： ");
            content_edit_two.setHint("填写一段历史服务的介绍吧...");
            content_edit_three.setHint("填写一段他人对服务的评价吧...");
        } else if (type == 4) {
            content_text_two.setText("需求介绍： ");
            content_text_three.setText("其他备注： ");
            content_edit_two.setHint("填写一段服务需求的介绍吧...");
            content_edit_three.setHint("填写一段其他的备注...");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the picker for section one. The request code comes back to onActivityResult and
        // picks the section in loadImageView.
        findViewById(R.id.tp_image_relative1).setOnClickListener(new View.OnClickListener() {
            @Override
            @BanMoreClick
            public void onClick(View v) {
                if (is_look) {
                    return;
                }
                toAlbum(REQUEST_ONE_CODE);
            }
        });
        findViewById(R.id.tp_image_relative2).setOnClickListener(new View.OnClickListener() {
            @Override
            @BanMoreClick
            public void onClick(View v) {
                if (is_look) {
                    return;
                }
                toAlbum(REQUEST_TWO_CODE);
            }
        });
        findViewById(R.id.tp_image_relative3).setOnClickListener(new View.OnClickListener() {
            @Override
            @BanMoreClick
            public void onClick(View v) {
                if (is_look) {
                    return;
                }
                toAlbum(REQUEST_THREE_CODE);
            }
        });

        findViewById(R.id.template_select).setOnClickListener(new View.OnClickListener() {
            @Override
            @BanMoreClick
            public void onClick(View v) {
                // In read-only mode this button lists the evaluations for contentId. Otherwise it
                // opens the template picker for the current type and waits for a result.
                if (is_look) {
                    Intent intent = new Intent(TemplateDetailsActivity.this, EvaluateListActivity.class);
                    intent.putExtra("sub_id", contentId);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(TemplateDetailsActivity.this, TemplateActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_SELECT_CODE);
            }
        });

        findViewById(R.id.template_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three texts must be non-empty before the name is asked. An empty
                // second or third field shows its label as a toast, then a prompt.
                if (TextUtils.isEmpty(content_edit_one.getText().toString())) {
                    ToastUtils.showToast("请输入作者介绍");
                    return;
                }
                if (TextUtils.isEmpty(content_edit_two.getText().toString())) {
                    ToastUtils.showToast(content_text_two.getText().toString());
                    ToastUtils.showToast("请完善信息");
                    return;
                }
                if (TextUtils.isEmpty(content_edit_three.getText().toString())) {
                    ToastUtils.showToast(content_text_three.getText().toString());
                    ToastUtils.showToast("请完善信息");
                    return;
                }
                // Asks for the template name, prefilled with the loaded template's name when there
                // is one.
                TowerInputDialog dialog = new TowerInputDialog(TemplateDetailsActivity.this, "模板名称");
                dialog.setInput_text(templateName);
                dialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String edit) {
                        try {
                            // Name and type are written only here, so the payload carries the
                            // dialog's text and the type held at submit time.
                            templateJson.put("name", edit);
                            templateJson.put("type", type);
                            // Writes by position into entries 0 to 2. initJson creates three, and
                            // a loaded bean already gave initEidtData entries 0 to 2.
                            JSONArray jsonArray = templateJson.getJSONArray("details");
                            jsonArray.getJSONObject(0).put("content", content_edit_one.getText().toString());
                            jsonArray.getJSONObject(1).put("content", content_edit_two.getText().toString());
                            jsonArray.getJSONObject(2).put("content", content_edit_three.getText().toString());
                            // Pictures were already written into this same object by
                            // loadImageView, so the task receives texts and images together, plus
                            // the entered name.
                            new UploadTemplateTask(TemplateDetailsActivity.this, templateJson, edit).execute();
                        } catch (JSONException e) {
                            // On a JSON failure the trace is printed and no upload task starts.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * intent页面跳转返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture pick returns RESULT_OK, and requestCode then tells loadImageView which section
        // the paths are for.
        if (resultCode == RESULT_OK) { //图片回调
            // A null intent is skipped, leaving the payload and the views unchanged.
            if (data != null) {
                loadImageView(requestCode, Matisse.obtainPathResult(data));
            }
        } else if (resultCode == REQUEST_SELECT_CODE) {
            // Template data is read only when the result code equals REQUEST_SELECT_CODE (36);
            // other result codes, such as a cancel, do nothing here.
            initEidtData(data);
        }

    }

    /**
     * 显示图片
     */
    private void loadImageView(int requestCode, List<String> mSelected) {
        // Three blocks, one per section, each with the same steps on its images array. It is
        // created if absent. Then for slots 0 to 2 an entry is reused or appended, filled or
        // cleared from mSelected, and its view is reloaded. Example: picking two photos for
        // section one with an empty array fills slots 0 and 1 with their paths and blank id and
        // fileId. A third entry with only is_choice is also added.
        if (requestCode == REQUEST_ONE_CODE) {
            try {
                // Index 0 is section one. After initEidtData this is the bean's converted JSON,
                // where the images key may be missing.
                JSONObject detailObject = templateJson.getJSONArray("details").getJSONObject(0);
                JSONArray jsonArray = detailObject.getJSONArray("images");
                // A missing images key is made here and attached to the detail, so the writes
                // below land in the payload.
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                    detailObject.put("images", jsonArray);
                }
                // toAlbum caps a pick at three, so mSelected has zero to three paths. Missing
                // positions become an empty string and take the clearing branch.
                String picString = mSelected.size() > 0 ? mSelected.get(0) : "";
                // Reusing the entry keeps any other fields a loaded entry had. A shorter array
                // gets an entry appended, so after the three slots it has at least three entries.
                JSONObject imageJsonObject = jsonArray.size() > 0 ? jsonArray.getJSONObject(0) : null;
                if (imageJsonObject == null) {
                    imageJsonObject = new JSONObject();
                    jsonArray.add(imageJsonObject);
                }
                // Every slot is marked is_choice, even one with no new picture. A slot this pick
                // supplies gets the new path; a slot the pick leaves empty has url, id and fileId
                // removed, like a newly added slot.
                imageJsonObject.put("is_choice", true);
                if (!TextUtils.isEmpty(picString)) {
                    imageJsonObject.put("url", picString);
                    // id and fileId are blanked so that no value from a loaded entry stays paired
                    // with the new local path.
                    imageJsonObject.put("id", "");
                    imageJsonObject.put("fileId", "");
                } else {
                    imageJsonObject.remove("url");
                    imageJsonObject.remove("id");
                    imageJsonObject.remove("fileId");
                }
                // An empty path is still loaded, and a failed load shows release_add_pic. This
                // resets the view for slots this pick did not fill, matching the cleared JSON slot.
                tp_one_image1.setVisibility(View.VISIBLE);
                // MyUtils turns the local path into a content Uri before Glide loads it into the
                // slot's view.
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString)).error(R.mipmap.release_add_pic).into(tp_one_image1);

                // Same steps for slot 1, using the second picked path.
                String picString2 = mSelected.size() > 1 ? mSelected.get(1) : "";
                JSONObject imageJsonObject2 = jsonArray.size() > 1 ? jsonArray.getJSONObject(1) : null;
                if (imageJsonObject2 == null) {
                    imageJsonObject2 = new JSONObject();
                    jsonArray.add(imageJsonObject2);
                }
                imageJsonObject2.put("is_choice", true);
                if (!TextUtils.isEmpty(picString2)) {
                    imageJsonObject2.put("url", picString2);
                    imageJsonObject2.put("id", "");
                    imageJsonObject2.put("fileId", "");
                } else {
                    imageJsonObject2.remove("url");
                    imageJsonObject2.remove("id");
                    imageJsonObject2.remove("fileId");
                }
                tp_one_image2.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString2)).error(R.mipmap.release_add_pic).into(tp_one_image2);

                // Same steps for slot 2, using the third picked path.
                String picString3 = mSelected.size() > 2 ? mSelected.get(2) : "";
                JSONObject imageJsonObject3 = jsonArray.size() > 2 ? jsonArray.getJSONObject(2) : null;
                if (imageJsonObject3 == null) {
                    imageJsonObject3 = new JSONObject();
                    jsonArray.add(imageJsonObject3);
                }
                imageJsonObject3.put("is_choice", true);
                if (!TextUtils.isEmpty(picString3)) {
                    imageJsonObject3.put("url", picString3);
                    imageJsonObject3.put("id", "");
                    imageJsonObject3.put("fileId", "");
                } else {
                    imageJsonObject3.remove("url");
                    imageJsonObject3.remove("id");
                    imageJsonObject3.remove("fileId");
                }
                tp_one_image3.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString3)).error(R.mipmap.release_add_pic).into(tp_one_image3);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLog.i("dddd", "出现异常");
            }
        }
        // Same steps for section two: details index 1 and the tp_two views.
        if (requestCode == REQUEST_TWO_CODE) {
            try {
                JSONObject detailObject = templateJson.getJSONArray("details").getJSONObject(1);
                JSONArray jsonArray = detailObject.getJSONArray("images");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                    detailObject.put("images", jsonArray);
                }
                String picString = mSelected.size() > 0 ? mSelected.get(0) : "";
                JSONObject imageJsonObject = jsonArray.size() > 0 ? jsonArray.getJSONObject(0) : null;
                if (imageJsonObject == null) {
                    imageJsonObject = new JSONObject();
                    jsonArray.add(imageJsonObject);
                }
                imageJsonObject.put("is_choice", true);
                if (!TextUtils.isEmpty(picString)) {
                    imageJsonObject.put("url", picString);
                    imageJsonObject.put("id", "");
                    imageJsonObject.put("fileId", "");
                } else {
                    imageJsonObject.remove("url");
                    imageJsonObject.remove("id");
                    imageJsonObject.remove("fileId");
                }
                tp_two_image1.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString)).error(R.mipmap.release_add_pic).into(tp_two_image1);

                String picString2 = mSelected.size() > 1 ? mSelected.get(1) : "";
                JSONObject imageJsonObject2 = jsonArray.size() > 1 ? jsonArray.getJSONObject(1) : null;
                if (imageJsonObject2 == null) {
                    imageJsonObject2 = new JSONObject();
                    jsonArray.add(imageJsonObject2);
                }
                imageJsonObject2.put("is_choice", true);
                if (!TextUtils.isEmpty(picString2)) {
                    imageJsonObject2.put("url", picString2);
                    imageJsonObject2.put("id", "");
                    imageJsonObject2.put("fileId", "");
                } else {
                    imageJsonObject2.remove("url");
                    imageJsonObject2.remove("id");
                    imageJsonObject2.remove("fileId");
                }
                tp_two_image2.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString2)).error(R.mipmap.release_add_pic).into(tp_two_image2);

                String picString3 = mSelected.size() > 2 ? mSelected.get(2) : "";
                JSONObject imageJsonObject3 = jsonArray.size() > 2 ? jsonArray.getJSONObject(2) : null;
                if (imageJsonObject3 == null) {
                    imageJsonObject3 = new JSONObject();
                    jsonArray.add(imageJsonObject3);
                }
                imageJsonObject3.put("is_choice", true);
                if (!TextUtils.isEmpty(picString3)) {
                    imageJsonObject3.put("url", picString3);
                    imageJsonObject3.put("id", "");
                    imageJsonObject3.put("fileId", "");
                } else {
                    imageJsonObject3.remove("url");
                    imageJsonObject3.remove("id");
                    imageJsonObject3.remove("fileId");
                }
                tp_two_image3.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString3)).error(R.mipmap.release_add_pic).into(tp_two_image3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same steps for section three: details index 2 and the tp_three views.
        if (requestCode == REQUEST_THREE_CODE) {
            try {
                JSONObject detailObject = templateJson.getJSONArray("details").getJSONObject(2);
                JSONArray jsonArray = detailObject.getJSONArray("images");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                    detailObject.put("images", jsonArray);
                }
                String picString = mSelected.size() > 0 ? mSelected.get(0) : "";
                JSONObject imageJsonObject = jsonArray.size() > 0 ? jsonArray.getJSONObject(0) : null;
                if (imageJsonObject == null) {
                    imageJsonObject = new JSONObject();
                    jsonArray.add(imageJsonObject);
                }
                imageJsonObject.put("is_choice", true);
                if (!TextUtils.isEmpty(picString)) {
                    imageJsonObject.put("url", picString);
                    imageJsonObject.put("id", "");
                    imageJsonObject.put("fileId", "");
                } else {
                    imageJsonObject.remove("url");
                    imageJsonObject.remove("id");
                    imageJsonObject.remove("fileId");
                }
                tp_three_image1.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString)).error(R.mipmap.release_add_pic).into(tp_three_image1);

                String picString2 = mSelected.size() > 1 ? mSelected.get(1) : "";
                JSONObject imageJsonObject2 = jsonArray.size() > 1 ? jsonArray.getJSONObject(1) : null;
                if (imageJsonObject2 == null) {
                    imageJsonObject2 = new JSONObject();
                    jsonArray.add(imageJsonObject2);
                }
                imageJsonObject2.put("is_choice", true);
                if (!TextUtils.isEmpty(picString2)) {
                    imageJsonObject2.put("url", picString2);
                    imageJsonObject2.put("id", "");
                    imageJsonObject2.put("fileId", "");
                } else {
                    imageJsonObject2.remove("url");
                    imageJsonObject2.remove("id");
                    imageJsonObject2.remove("fileId");
                }
                tp_three_image2.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString2)).error(R.mipmap.release_add_pic).into(tp_three_image2);

                String picString3 = mSelected.size() > 2 ? mSelected.get(2) : "";
                JSONObject imageJsonObject3 = jsonArray.size() > 2 ? jsonArray.getJSONObject(2) : null;
                if (imageJsonObject3 == null) {
                    imageJsonObject3 = new JSONObject();
                    jsonArray.add(imageJsonObject3);
                }
                imageJsonObject3.put("is_choice", true);
                if (!TextUtils.isEmpty(picString3)) {
                    imageJsonObject3.put("url", picString3);
                    imageJsonObject3.put("id", "");
                    imageJsonObject3.put("fileId", "");
                } else {
                    imageJsonObject3.remove("url");
                    imageJsonObject3.remove("id");
                    imageJsonObject3.remove("fileId");
                }
                tp_three_image3.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(MyUtils.getImageContentUri(this, picString3)).error(R.mipmap.release_add_pic).into(tp_three_image3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //初始化JSON
    private void initJson() {
        // Three detail entries, each with an empty images array, match the three text and picture
        // sections. The submit and loadImageView reach them only by position.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            jsonObject1.put("images", new JSONArray());
            jsonObject2.put("images", new JSONArray());
            jsonObject3.put("images", new JSONArray());
            jsonArray.add(jsonObject1);
            jsonArray.add(jsonObject2);
            jsonArray.add(jsonObject3);
            templateJson.put("details", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 传入的模板数据不为null时初始化数据
     */
    private void initEidtData(Intent intent) {
        // With no template_data extra the payload from initJson and the empty fields stay as they
        // are. Read-only mode then hides the content area.
        TemplateBean templateBean = intent.getParcelableExtra("template_data");
        if (templateBean != null) {
            templateJson = null;
            // fastjson converts the bean, and the result becomes the payload. Later picks and the
            // submit edit this converted object, and the initJson payload is dropped.
            templateJson = (JSONObject) JSON.toJSON(templateBean);
            templateName = templateBean.getName();
            // From here the submit sends the loaded template's type. The labels chosen in initView
            // stay as they were.
            type = MyUtils.stringToIngter(templateBean.getType());
            // Reads details 0 to 2 by index, so the bean needs at least three details.
            content_edit_one.setText(templateBean.getDetails().get(0).getContent());
            content_edit_two.setText(templateBean.getDetails().get(1).getContent());
            content_edit_three.setText(templateBean.getDetails().get(2).getContent());
            // A null images list skips the whole section, so its three views keep the visibility
            // the layout gave them.
            if (templateBean.getDetails().get(0).getImages() != null) {
                String url1;
                //1
                if (templateBean.getDetails().get(0).getImages().size() > 0) {
                    // Glide loads the stored url with the add-picture image on error. A present
                    // entry whose url is empty still gets its view hidden below.
                    url1 = templateBean.getDetails().get(0).getImages().get(0).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_one_image1);
                } else {
                    url1 = "";
                }
                // An image view with no url is hidden. A later pick for its section makes it
                // visible again.
                if (TextUtils.isEmpty(url1)) {
                    tp_one_image1.setVisibility(View.GONE);
                }
                //2
                if (templateBean.getDetails().get(0).getImages().size() > 1) {
                    // Slot 2 of section one, reusing url1 for the second entry.
                    url1 = templateBean.getDetails().get(0).getImages().get(1).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_one_image2);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_one_image2.setVisibility(View.GONE);
                }
                //3
                if (templateBean.getDetails().get(0).getImages().size() > 2) {
                    // Slot 3 of section one, from the third entry.
                    url1 = templateBean.getDetails().get(0).getImages().get(2).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_one_image3);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_one_image3.setVisibility(View.GONE);
                }
            }
            //2
            if (templateBean.getDetails().get(1).getImages() != null) {
                // Section two runs the same three slot steps into the tp_two views from
                // details[1].
                String url1;
                //1
                if (templateBean.getDetails().get(1).getImages().size() > 0) {
                    url1 = templateBean.getDetails().get(1).getImages().get(0).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_two_image1);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_two_image1.setVisibility(View.GONE);
                }
                //2
                if (templateBean.getDetails().get(1).getImages().size() > 1) {
                    url1 = templateBean.getDetails().get(1).getImages().get(1).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_two_image2);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_two_image2.setVisibility(View.GONE);
                }
                //3
                if (templateBean.getDetails().get(1).getImages().size() > 2) {
                    url1 = templateBean.getDetails().get(1).getImages().get(2).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_two_image3);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_two_image3.setVisibility(View.GONE);
                }
            }

            //3
            if (templateBean.getDetails().get(2).getImages() != null) {
                // Section three runs the same three slot steps into the tp_three views from
                // details[2].
                String url1;
                //1
                if (templateBean.getDetails().get(2).getImages().size() > 0) {
                    url1 = templateBean.getDetails().get(2).getImages().get(0).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_three_image1);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_three_image1.setVisibility(View.GONE);
                }
                //2
                if (templateBean.getDetails().get(2).getImages().size() > 1) {
                    url1 = templateBean.getDetails().get(2).getImages().get(1).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_three_image2);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_three_image2.setVisibility(View.GONE);
                }
                //3
                if (templateBean.getDetails().get(2).getImages().size() > 2) {
                    url1 = templateBean.getDetails().get(2).getImages().get(2).getUrl();
                    Glide.with(this).load(url1).error(R.mipmap.release_add_pic).into(tp_three_image3);
                } else {
                    url1 = "";
                }
                if (TextUtils.isEmpty(url1)) {
                    tp_three_image3.setVisibility(View.GONE);
                }
            }
            // The score is fetched only when a template was loaded, and always with the contentId
            // from the intent.
            getContnetScore();
        } else {
            // Read-only mode with no template to show hides the scroll view holding all fields.
            if (is_look) {
                template_scroll_view.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 获取评分
     */
    private void getContnetScore() {
                // Sends GET /evaluate/score with id set to contentId. parse writes the returned
                // text after the score label, or 0 when the body is empty.
                TowerHttpUtils.Get("/evaluate/score").addParams("id", contentId).build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            content_score.setText("评分：0");
                        } else {
                            content_score.setText("评分：" + result);
                        }
                    }
                });
    }

    /**
     * 前往相册
     */
    final void toAlbum(int requestCode) {
        // Lets the user choose up to three images, or take a photo stored through the given file
        // provider authority. Matisse returns the chosen paths to onActivityResult under
        // requestCode. Their order sets which slot each picture fills in loadImageView.
        Matisse.from(this)
                .choose(MimeType.ofImage(), true)
                .countable(true)
                .capture(true)//开启拍照
                .captureStrategy(new CaptureStrategy(true, "com.dalvanix.tower.provider", "tower")) //开启拍照需要设置CaptureStrategy，否则无法拍照
                .maxSelectable(3)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(requestCode);
    }
}
