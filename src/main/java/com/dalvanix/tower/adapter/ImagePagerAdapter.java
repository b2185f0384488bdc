/*
 * Shows a list of ImageBean posts as pages of a ViewPager, inflating one fresh fragment_image view
 * per page and binding it through initView. Each page shows the image, author row, a caption with
 * clickable topic, mention and location spans, and like, collect, comment and share controls. The
 * adapter keeps one full-screen flag shared by all pages, and getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page with that flag applied. When few
 * items remain past the page being built, it asks the hosting ImageActivity to load more. The
 * like, collect and follow buttons send their request and update the bean and views at once,
 * without waiting for the response. Saving and some sharing go through dolownData, which leaves
 * the loading dialog and share_type in fields for other code to read through getDialog and
 * getShare_type.
 */
package com.dalvanix.tower.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.bean.ImageBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.dalvanix.tower.widget.CommentDialog;
import com.dalvanix.tower.widget.NiceImage;
import com.dalvanix.tower.widget.SharedDialog;
import com.dalvanix.tower.widget.TowerInputDialog;
import com.dalvanix.tower.widget.TowerTextView;
import com.branetra.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All pages share one instance, so the fields below act as state for the whole pager, not for one
 * page.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Also cast to ImageActivity, Activity and FragmentActivity in several handlers, so those
     * features only work when the adapter is built with such an activity.
     */
    Context context; // 上下文
    /**
     * The caller's list reference is kept, not copied, and getCount reads its size on every call,
     * so items the caller appends show up after the next notifyDataSetChanged.
     */
    private ArrayList<ImageBean> imageItems; // 数据
    /**
     * One flag for every page: entering full mode on one page makes each page built afterwards
     * start in full mode too.
     */
    private boolean isInitFull; //是否点击了查看完整
    /**
     * Set by dolownData and replaced on each call, so it holds only the most recent loading
     * dialog; null until the first download.
     */
    private Dialog dialog;
    /**
     * Read once at construction and compared with each item's author id to hide follow and chat on
     * the user's own posts.
     */
    private String me_id;
    /**
     * Set just before dolownData: 0 from OnCreatePicture, 1 from OnShareQQ and 2 from
     * OnShareQzone, so whoever handles the finished download can tell which action started it.
     */
    private int share_type = 0; //分享的类型
    private int page = 1; //页数

    public ImagePagerAdapter(Context context, ArrayList<ImageBean> imageItems) {
        this.context = context;
        this.imageItems = imageItems;
        me_id = SPUtils.getInstance().getString("me_id");
    }

    @Override
    public int getCount() {
        // Tracks the live list, so the page count grows as more items are loaded into it.
        return imageItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; the view is attached by hand on the next steps, which
        // PagerAdapter requires of instantiateItem.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_image, null);
        initView(view, position);
        // The adapter, not the ViewPager, must add the page to the container; without this the
        // page would never be drawn.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because the key returned by instantiateItem is the page view.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page,
        // which is how a full-screen toggle on one page reaches its neighbours.
        return POSITION_NONE;
    }

    /**
     * Binds one page: finds its views, maybe triggers loading more, then wires image, author row,
     * caption spans, counters and the share dialog to the bean at this position.
     */
    private void initView(View view, int position) {
        NiceImage image_src = view.findViewById(R.id.image_src);
        LinearLayout image_title_linear = view.findViewById(R.id.image_title_linear);
        LinearLayout image_info_linear = view.findViewById(R.id.image_info_linear);
        RelativeLayout image_bottom_relative = view.findViewById(R.id.image_bottom_relative);
        ImageView image_head = view.findViewById(R.id.image_head);
        TextView image_user_name = view.findViewById(R.id.image_user_name);
        TextView image_care_for = view.findViewById(R.id.image_care_for);
        ImageView image_chat = view.findViewById(R.id.image_chat);
        ImageView image_small_class = view.findViewById(R.id.image_small_class);
        TowerTextView image_text_content = view.findViewById(R.id.image_text_content);
        TextView image_text_details = view.findViewById(R.id.image_text_details);
        ImageView image_is_like = view.findViewById(R.id.image_is_like);
        TextView image_like_count = view.findViewById(R.id.image_like_count);
        ImageView image_is_collect = view.findViewById(R.id.image_is_collect);
        TextView image_collect_count = view.findViewById(R.id.image_collect_count);
        ImageView image_comment = view.findViewById(R.id.image_comment);
        TextView image_comment_count = view.findViewById(R.id.image_comment_count);
        TextView image_look_compilations = view.findViewById(R.id.image_look_compilations);
        ImageView image_share_video = view.findViewById(R.id.image_share_video);

        // Prefetch window: with 30 items, building position 4 leaves 26 items, below 27, so more
        // data is requested. This runs every time a page inside the window is built, including
        // rebuilds.
        if (imageItems.size() - position < 27) {
            if (context instanceof ImageActivity) {
                ((ImageActivity) context).getImageData();
            }
        }


        // The handlers below capture this bean and change it in place, so likes, collects and
        // follows survive page rebuilds.
        ImageBean item = imageItems.get(position);


        image_src.setImageUrl(item.getUrl());
        image_src.setOnTouchListener(new NiceImage.OnTouchListener() {
            @Override
            public void onSingeleClike() {
                // Flips the shared flag together with the image's zoom mode so the two stay in
                // step.
                if (isInitFull) {
                    isInitFull = false;
                    image_src.closeFull();
                } else {
                    isInitFull = true;
                    image_src.full();
                }
                // Each overlay is flipped from its current visibility rather than set from the
                // flag.
                image_bottom_relative.setVisibility(image_bottom_relative.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                image_info_linear.setVisibility(image_info_linear.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                image_title_linear.setVisibility(image_title_linear.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                // Rebuilds all live pages so the neighbouring pages take on the new full-screen
                // state before they are swiped to.
                notifyDataSetChanged();
            }

            @LoginIntercept
            @Override
            public void onDoubleClike() {
                // Double-tap only ever likes; on an already liked post it does nothing, and
                // unliking needs the like button.
                if (item.isIs_zan()) {
                    return;
                }
                TowerHttpTools.contentLike(item.getContent_id());
                image_is_like.setImageResource(R.mipmap.player_like);
                item.setIs_zan(true);
                // The shown count and the bean's stored count are both derived from the old value
                // plus one, so a later rebuild re-parses the same number at the counter binding
                // below.
                image_like_count.setText((MyUtils.stringToDouble(item.getZan_count()) + 1) + "");
                item.setZan_count(MyUtils.stringToDouble(item.getZan_count()) + 1 + "");
            }
        });


        // Reapplies the shared flag on every build, since each page starts from a freshly inflated
        // layout.
        if (isInitFull) {
            image_bottom_relative.setVisibility(View.GONE);
            image_info_linear.setVisibility(View.GONE);
            image_title_linear.setVisibility(View.GONE);
            image_src.full();
        } else {
            image_bottom_relative.setVisibility(View.VISIBLE);
            image_info_linear.setVisibility(View.VISIBLE);
            image_title_linear.setVisibility(View.VISIBLE);
            image_src.closeFull();
        }


        // Loads the avatar, falling back to a bundled image when loading fails.
        Glide.with(context)
                .asBitmap()
                .load(item.getHead_url())
                .error(R.mipmap.head_test)
                .into(image_head);

        image_user_name.setText(item.getName());
        if (item.isFollow()) {
            image_care_for.setText("已关注");
        } else {
            image_care_for.setText("关注");
        }
        // Reads the bean at click time, so the button toggles from whatever state the last click
        // left.
        image_care_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isFollow()) {
                    // The request is sent and the label, background and bean change straight away,
                    // without waiting for the response.
                    TowerHttpTools.userCancelFollow(item.getTowerId());
                    image_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
                    image_care_for.setText("关注");
                    item.setFollow(false);
                } else {
                    TowerHttpTools.userFollow(item.getTowerId());
                    image_care_for.setBackgroundResource(R.drawable.user_care_shape);
                    image_care_for.setText("已关注");
                    item.setFollow(true);
                }
            }
        });

        // Opens a chat with this post's author.
        image_chat.setOnClickListener(new ChatClickListener(item));

        image_small_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        String image_introduce = item.getImage_introduce();

        // The caption is built as plain introduction text followed by topic, mention and location
        // entries, in that order.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(image_introduce)) {
            builder.append(image_introduce);

        }

        // spanBeans is filled in the same order as the names are appended to builder; the span
        // loop below depends on that order.
        try {
            ArrayList<SpanBean> spanBeans = new ArrayList<>();
            // Expects a JSON array of objects with name and id. A parse error jumps to the catch,
            // so later entries are neither appended nor styled, but text already appended is still
            // shown.
            JSONArray jsonArray = new JSONArray(item.getTopics());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Entries are appended with no separator, so topics "a" and "b" produce "#a#b".
                String name = "#" + object.optString("name");
                String id = object.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = name;
                spanBean.id = id;
                spanBean.type = 1;
                spanBeans.add(spanBean);
                builder.append(name);

            }
            jsonArray = new JSONArray(item.getAbouts());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Mentions use the "@" prefix; their id is later passed to getUserinfo.
                String name = "@" + object.optString("name");
                String id = object.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = name;
                spanBean.id = id;
                spanBean.type = 2;
                spanBeans.add(spanBean);
                builder.append(name);
            }
            // Needs a non-null address string; the field count is checked before indexing into the
            // split parts.
            if (item.getAdress() != null && item.getAdress().split(",").length >= 3) {
                // Expects at least three comma-separated fields: longitude, latitude, then display
                // name. For example, "ln,la,Park" gives the span "#Park". Addresses with fewer
                // fields are skipped.
                String[] location = item.getAdress().split(",");
                SpanBean spanBean = new SpanBean();
                // Fields after the third are ignored.
                spanBean.name = "#" + location[2];
                spanBean.ln = location[0];
                spanBean.la = location[1];
                spanBean.type = 3;
                spanBeans.add(spanBean);
                builder.append(spanBean.name);
            }

            // Starting past the introduction stops a name that also occurs in it from being styled
            // there: with intro "love #cats" and topic cats, the span lands on the appended
            // "#cats", not the intro's.
            int searchFrom = TextUtils.isEmpty(image_introduce) ? 0 : image_introduce.length();
            for (SpanBean bean : spanBeans) {
                // indexOf searches from the end of the previous entry, so each name gets its
                // colour and click on the range where it was appended.
                int WBStart = builder.toString().indexOf(bean.name, searchFrom);
                searchFrom = WBStart + bean.name.length();
                // The colour span and the click span cover the same range, so exactly the
                // highlighted text is clickable.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color));
                builder.setSpan(colorSpan, WBStart, WBStart + (bean.name.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The click span chooses its action from the bean's type field.
                ImageClickableSpan nicknameS = new SpanClickSpan(bean);
                builder.setSpan(nicknameS, WBStart, WBStart + (bean.name.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        } catch (JSONException e) {
            // The error is only logged; the page still binds normally with whatever caption text
            // was built.
            e.printStackTrace();
        }

        // TextUtils.equals also treats two nulls as equal, so an item with no author id hides
        // these buttons when no user id is stored either.
        if (TextUtils.equals(me_id, item.getTowerId())) {
            image_care_for.setVisibility(View.GONE);
            image_chat.setVisibility(View.GONE);
        } else {
            image_care_for.setVisibility(View.VISIBLE);
            image_chat.setVisibility(View.VISIBLE);
        }

        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        image_text_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A caption of only whitespace hides the view. Nothing sets it back to VISIBLE here, which
        // works because every page is inflated fresh.
        if (TextUtils.isEmpty(builder.toString().trim())) {
            image_text_content.setVisibility(View.GONE);
        } else {
            image_text_content.setText(builder);
        }

        // Counts are held as strings on the bean and parsed for display.
        image_like_count.setText("" + MyUtils.stringToDouble(item.getZan_count()));
        if (item.isIs_zan()) {
            image_is_like.setImageResource(R.mipmap.player_like);
        } else {
            image_is_like.setImageResource(R.mipmap.player_unlike);
        }
        // Icon and count each get their own listener, but both share the same bean and views, so
        // tapping either keeps them in step.
        image_is_like.setOnClickListener(new LikeClickListener(item, image_is_like, image_like_count));
        image_like_count.setOnClickListener(new LikeClickListener(item, image_is_like, image_like_count));
        image_collect_count.setText("" + MyUtils.stringToDouble(item.getSc_count()));

        if (item.isIs_sc()) {
            image_is_collect.setImageResource(R.mipmap.player_collect);
        } else {
            image_is_collect.setImageResource(R.mipmap.player_uncollect);
        }
        // Same pattern as likes, driven by the bean's collect flag and count.
        image_is_collect.setOnClickListener(new CollectClickListener(item, image_is_collect, image_collect_count));
        image_collect_count.setOnClickListener(new CollectClickListener(item, image_is_collect, image_collect_count));


        // Either the count or the icon opens the comment sheet.
        image_comment_count.setText("" + MyUtils.stringToDouble(item.getComment_count()));
        image_comment_count.setOnClickListener(new CommentClickListener(item));
        image_comment.setOnClickListener(new CommentClickListener(item));

        image_text_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Avatar and name both open the author's profile.
        image_head.setOnClickListener(new UserInfoClickListener(item));
        image_user_name.setOnClickListener(new UserInfoClickListener(item));

        // The compilations button is shown only when the item has a musterId; the listener is
        // attached either way.
        if (TextUtils.isEmpty(item.getMusterId())) {
            image_look_compilations.setVisibility(View.GONE);
        } else {
            image_look_compilations.setVisibility(View.VISIBLE);
        }
        image_look_compilations.setOnClickListener(new CompilationsClickListener(item));
        image_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new share dialog is built on every tap; its listeners capture this page's bean
                // and image view.
                SharedDialog dialog = new SharedDialog(context);
                // The delete option stays only for the user's own post. The stored id is read
                // again here, not taken from me_id.
                if (!item.getTowerId().equals(SPUtils.getInstance().getString("me_id"))) {
                    dialog.dismissDelete();
                }

                dialog.setOnShardDialogListener(new SharedDialog.OnShardDialogListener() {
                    @Override
                    public void OnCreatePicture() {
                        // share_type must be set before dolownData so whoever handles the download
                        // reads the right value.
                        share_type = 0;
                        dolownData(item.getUrl());
                    }

                    @Override
                    public void OnCopyLink() {
                        // Copies the image URL, not the post page, to the clipboard.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", item.getUrl()));
                        ToastUtils.showToast("已复制到剪切板");

                    }

                    @Override
                    public void OnContentInform() {
                        // Asks for a reason and reports the post by its content id with type "1".
                        new TowerInputDialog(context, "举报理由").show(new TowerInputDialog.OnTowerInputDialogListener() {
                            @Override
                            public void onInput(String content) {

                                TowerHttpUtils.Post("/user/addReport").addParams("type", "1").addParams("aimId", item.getContent_id()).addParams("content", content).build().execute(new TowerStringCallback() {
                                    @Override
                                    public void parse(String response) {
                                        MyLog.i("dddd", "/user/addReport : " + response);
                                        ToastUtils.showToast("举报成功");
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void OnPullBlock() {
                        // Blacklists the author by their user id.
                        TowerHttpUtils.Post("/user/addBlacklist").addParams("aimId", item.getTowerId()).addParams("type", "1").build().execute(new TowerStringCallback() {
                            @Override
                            public void parse(String response) {
                                MyLog.i("dddd", "/user/addBlacklist : " + response);
                                ToastUtils.showToast("拉黑成功");
                            }
                        });
                    }
                });

                dialog.setOnSharDialogDeleteListener(new SharedDialog.OnSharDialogDeleteListener() {
                    @Override
                    public void OnContentDelete() {
                        // After the delete request returns, the hosting activity is closed and a
                        // string event is posted on the default EventBus.
                        TowerHttpUtils.Delete("/content/" + item.getContent_id()).build().execute(new TowerStringCallback() {
                            @Override
                            public void parse(String response) {
                                ((Activity) context).finish();
                                EventBus.getDefault().post("刷新UI");
                            }
                        });
                    }
                });

                dialog.setOnShareWeiXinFriendListener(new SharedDialog.OnShareWeiXinFriendListener() {
                    @Override
                    public void OnShareWeiXinFriend() {

                        // Shares whatever the image view currently shows; if it has no drawable or
                        // no usable size, DrawableToBitmap returns null and nothing is shared.
                        Bitmap bitmap = DrawableToBitmap(image_src.getImage().getDrawable());
                        if (bitmap != null) {
                            WXEntryActivity.shareImageFriend(bitmap);
                        }
                    }
                });

                dialog.setOnShareWeiXinTimeLineListener(new SharedDialog.OnShareWeiXinTimeLineListener() {
                    @Override
                    public void OnShareWeiXinTimeLine() {
                        Bitmap bitmap = DrawableToBitmap(image_src.getImage().getDrawable());
                        if (bitmap != null) {
                            WXEntryActivity.shareImageMoment(bitmap);
                        }
                    }
                });

                dialog.setOnShareQQListener(new SharedDialog.OnShareQQListener() {
                    @Override
                    public void OnShareQQ() {
                        // Unlike the share actions just above, this one needs the file downloaded,
                        // so it goes through dolownData with type 1.
                        share_type = 1;
                        dolownData(item.getUrl());
                    }
                });

                dialog.setOnShareQzoneListener(new SharedDialog.OnShareQzoneListener() {
                    @Override
                    public void OnShareQzone() {
                        // Same download path as above, with share type 2.
                        share_type = 2;
                        dolownData(item.getUrl());
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * The profile screen opens only after the request returns; the raw response string is handed
     * over as the "user_info" extra.
     */
    final void getUserinfo(String towerId) {
        TowerHttpUtils.Get("/center/otherUser").addParams("id", towerId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/center/otherUser : " + response);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("user_info", response);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Names the file after the current time in milliseconds, e.g. downloadPath + "/<millis>.jpg",
     * so repeated saves of one image do not overwrite each other.
     */
    private void dolownData(String url) {
        String target = MyUtils.downloadPath + "/" + System.currentTimeMillis() + ".jpg";
        //文件下载地址
        final String downloadUrl = url;
        // Registers this adapter as the task's owner with Aria and creates the download task from
        // the URL into the target path.
        Aria.download(this).load(downloadUrl)
                .setFilePath(target)
                .create();

        // The dialog is kept in the field so the code that reacts to the finished download can
        // reach it through getDialog.
        dialog = WeiboDialogUtils.createLoadingDialog(context, "正在保存...");

    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getShare_type() {
        return share_type;
    }

    /**
     * Base for caption spans: stores the SpanBean so the subclass's onClick knows what the span
     * stands for.
     */
    abstract class ImageClickableSpan extends ClickableSpan {
        public SpanBean spanBean;

        public ImageClickableSpan(SpanBean spanBean) {
            this.spanBean = spanBean;
        }
    }


    /**
     * Offers two map apps; each entry first checks that its package is installed and only shows a
     * toast if not. Both URIs put la first and ln second.
     */
    final void showDialog(String la, String ln) {
        String[] strTitle = {"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = Color.CYAN)
                .setItems(strTitle, (parent, v, position, id) -> {
                    if (position == 0) {
                        if (!MyUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
                            ToastUtils.showToast("您还没有安装百度地图");
                            return true;
                        }
                        // Passes the point as "la,ln" to the first app's geocoder view.
                        Intent intent = new Intent(
                                "android.intent.action.VIEW",
                                android.net.Uri
                                        .parse("baidumap://map/geocoder?location=" + la
                                                + ","
                                                + ln));
                        context.startActivity(intent); //启动调用
                    } else if (position == 1) {
                        if (!MyUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
                            ToastUtils.showToast("您还没有安装高德地图");
                            return true;
                        }
                        // Builds a route with empty start coordinates labelled as the user's
                        // position and the given point as destination.
                        Intent intent = new Intent(
                                "android.intent.action.VIEW",
                                android.net.Uri
                                        .parse("androidamap://route?sourceApplication=appName" +
                                                "&slat=" +
                                                "&slon=" +
                                                "&sname=我的位置" +
                                                "&dlat=" + la +
                                                "&dlon=" + ln +
                                                "&dname=目的地" +
                                                "&dev=0" +
                                                "&t=2"));
                        context.startActivity(intent);
                    }

                    return true;
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                        params.textColor = Color.BLUE;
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
                .show(((FragmentActivity) context).getSupportFragmentManager());


    }

    /**
     * One caption entry: id is set only for types 1 and 2, ln and la only for type 3.
     */
    class SpanBean {
        public String name; // 显示的名称
        public String id; // 话题或用户的ID
        public String ln; // 经度
        public String la; // 纬度
        public int type; // 1: 话题 2: at  3: 位置

        /**
         * Private, but reachable from the enclosing adapter because the class is nested inside it.
         */
        private SpanBean() {
        }
    }

    class SpanClickSpan extends ImagePagerAdapter.ImageClickableSpan {
        public SpanClickSpan(SpanBean spanBean) {
            super(spanBean);
        }

        @BanMoreClick
        @Override
        public void onClick(View widget) {

            // Type 1 opens the topic screen, type 2 loads the user's profile, type 3 offers map
            // apps; any other value does nothing.
            if (spanBean.type == 1) {
                Intent intent = new Intent(context, TopicVideoActivity.class);
                intent.putExtra("topicId", spanBean.id);
                // The name passed includes the leading "#".
                intent.putExtra("topic_name", spanBean.name);
                context.startActivity(intent);
            } else if (spanBean.type == 2) {
                getUserinfo(spanBean.id);
            } else if (spanBean.type == 3) {
                showDialog(spanBean.la, spanBean.ln);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * Renders a drawable at its intrinsic size. A drawable with no intrinsic size reports -1, so its
     * current bounds are used instead; if those are empty too, or the drawable is null, null is
     * returned. Opaque drawables use RGB_565 at 2 bytes
     * per pixel, others ARGB_8888 at 4. For example, 1080x1920 takes 4,147,200 bytes or 8,294,400
     * bytes.
     */
    public Bitmap DrawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each page gets its own instance holding that page's bean.
     */
    class ChatClickListener implements View.OnClickListener {
        final ImageBean item;


        ChatClickListener(ImageBean imageBean) {
            this.item = imageBean;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            IMUtils.ToSmsActivity(context, item.getTowerId(), item.getName());

        }
    }

    /**
     * Toggles like state from the bean's current value, unlike double-tap, which only likes.
     */
    class LikeClickListener implements View.OnClickListener {
        final ImageBean item;
        final ImageView image_is_like;
        final TextView image_like_count;


        LikeClickListener(ImageBean imageBean, ImageView image_is_like, TextView image_like_count) {
            this.item = imageBean;
            this.image_is_like = image_is_like;
            this.image_like_count = image_like_count;
        }

        @LoginIntercept
        @Override
        public void onClick(View v) {
            // For a liked post with count "5", the request to remove the like is sent, the icon
            // turns off and both the view and the bean get 5 minus 1.
            if (item.isIs_zan()) {
                TowerHttpTools.contentCancelLike(item.getContent_id());
                image_is_like.setImageResource(R.mipmap.player_unlike);
                item.setIs_zan(false);
                image_like_count.setText((MyUtils.stringToDouble(item.getZan_count()) - 1) + "");
                item.setZan_count(MyUtils.stringToDouble(item.getZan_count()) - 1 + "");
            } else {
                TowerHttpTools.contentLike(item.getContent_id());
                image_is_like.setImageResource(R.mipmap.player_like);
                item.setIs_zan(true);
                image_like_count.setText((MyUtils.stringToDouble(item.getZan_count()) + 1) + "");
                item.setZan_count(MyUtils.stringToDouble(item.getZan_count()) + 1 + "");
            }
        }
    }

    /**
     * Mirrors LikeClickListener for collects.
     */
    class CollectClickListener implements View.OnClickListener {
        final ImageBean item;
        final ImageView image_is_collect;
        final TextView image_collect_count;


        CollectClickListener(ImageBean imageBean, ImageView image_is_collect, TextView image_collect_count) {
            this.item = imageBean;
            this.image_is_collect = image_is_collect;
            this.image_collect_count = image_collect_count;
        }


        @LoginIntercept
        @Override
        public void onClick(View v) {
            // Sends the un-collect request and lowers the count by one in both the view and the
            // bean.
            if (item.isIs_sc()) {
                TowerHttpTools.contentCancelCollect(item.getContent_id());
                image_is_collect.setImageResource(R.mipmap.player_uncollect);
                item.setIs_sc(false);
                image_collect_count.setText((MyUtils.stringToDouble(item.getSc_count()) - 1) + "");
                item.setSc_count(MyUtils.stringToDouble(item.getSc_count()) - 1 + "");
            } else {
                TowerHttpTools.contentCollect(item.getContent_id());
                image_is_collect.setImageResource(R.mipmap.player_collect);
                item.setIs_sc(true);
                image_collect_count.setText((MyUtils.stringToDouble(item.getSc_count()) + 1) + "");
                item.setSc_count(MyUtils.stringToDouble(item.getSc_count()) + 1 + "");
            }
        }
    }

    class CommentClickListener implements View.OnClickListener {
        final ImageBean item;


        CommentClickListener(ImageBean imageBean) {
            this.item = imageBean;
        }


        @LoginIntercept
        @Override
        public void onClick(View v) {
            CommentDialog commentDialog = new CommentDialog();
            commentDialog.setSubjectId(item.getContent_id());
            // The comment count is parsed as an integer here, unlike the like and collect counts.
            commentDialog.setComment_count(MyUtils.stringToIngter(item.getComment_count()));
            commentDialog.setType(1);
            // Shown through the activity's own fragment manager under the tag "CommentFragment".
            commentDialog.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "CommentFragment");
        }

    }

    class UserInfoClickListener implements View.OnClickListener {
        final ImageBean item;

        UserInfoClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            // Goes through getUserinfo, so the profile opens only after the request returns.
            getUserinfo(item.getTowerId());
        }

    }

    class CompilationsClickListener implements View.OnClickListener {
        final ImageBean item;

        CompilationsClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CompilationsInfoActivity.class);
            intent.putExtra("musterId", item.getMusterId());
            // The item's type is passed on with the compilation id.
            intent.putExtra("type", item.getType());
            context.startActivity(intent);
        }


    }

}
