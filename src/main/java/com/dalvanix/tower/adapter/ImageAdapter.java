/*
 * Binds ImageBean items into full-page image rows for BaseQuickAdapter, doing all the binding in
 * onBindViewHolder while convert stays empty. Each bind fills the author row, builds the
 * description with clickable #topic and @mention spans, and wires listeners that send requests
 * through TowerHttpTools or TowerHttpUtils and at once update both the bean and the views, without
 * waiting for a reply. The isInitFull flag is shared by every row: a single tap flips it and
 * redraws, so bound pages hide or show their overlays together. Share actions that save the image
 * set share_type, start an Aria download owned by this adapter and keep the loading dialog in
 * dialog; getShare_type and getDialog expose both to whatever handles the download's end. Counters
 * arrive as strings and are parsed with MyUtils.stringToDouble, then written back as text after
 * each change.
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
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.annotation.BanMoreClick;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapter extends BaseQuickAdapter<ImageBean, ImageAdapter.ImageViewHolder> {

    /**
     * Id of the signed-in user, read once when the adapter is built; each bind compares it with
     * the item's owner to hide follow and chat on the user's own posts.
     */
    private String me_id;
    /**
     * Full-screen mode shared by all rows; it starts false, so overlays show until the first
     * single tap.
     */
    private boolean isInitFull;
    /**
     * Which share action started the latest download: 0 for saving the picture, 1 from OnShareQQ
     * and 2 from OnShareQzone; it is overwritten on each such tap.
     */
    private int share_type = 0;
    private int page = 1;
    /**
     * Loading dialog from the most recent dolownData call; null until a download has been started,
     * and replaced by each new one.
     */
    private Dialog dialog;

    /**
     * Returns only the latest loading dialog, or null if no download has begun.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public int getShare_type() {
        return share_type;
    }


    /**
     * me_id is cached here, so a change of signed-in user is seen by the follow and chat checks
     * only in a new adapter, while the share dialog re-reads the stored id on each tap.
     */
    public ImageAdapter(int layoutResId, List<ImageBean> data) {
        super(layoutResId, data);
        me_id = SPUtils.getInstance().getString("me_id");
    }

    /**
     * Left empty on purpose; every view is filled in onBindViewHolder after the base call.
     */
    @Override
    protected void convert(ImageViewHolder helper, ImageBean item) {

    }

    @Override
    public void onBindViewHolder(final ImageViewHolder helper, int position) {
        // The base call runs first. Then, when fewer than 27 items remain after this position,
        // ImageActivity is asked for more; with 40 items, position 14 leaves 26 and triggers it.
        // This fires again on every bind inside that window, so getImageData is called repeatedly
        // near the end.
        super.onBindViewHolder(helper, position);
        //接近列表末尾时加载更多
        if (mData.size() - position < 27 && mContext instanceof ImageActivity) {
            ((ImageActivity) mContext).getImageData();
        }
        final ImageBean item = mData.get(position);

        helper.image_src.setImageUrl(item.getUrl());
        // Holders are recycled, so the attach listener is added only once per holder and
        // remembered in attachListener; adding it on every bind would stack copies. On attach it
        // applies the current isInitFull to the NiceImage, so a page scrolled into view matches
        // the shared mode.
        if (helper.attachListener == null) helper.image_src.addOnAttachStateChangeListener(helper.attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (view instanceof NiceImage) {
                    NiceImage niceImage = ((NiceImage) view);
                    if (isInitFull) niceImage.full();
                    else niceImage.closeFull();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });

        // Replaced on every bind so the callbacks capture this row's item and holder, not those of
        // the row that used the holder before.
        helper.image_src.setOnTouchListener(new NiceImage.OnTouchListener() {
            @Override
            public void onDoubleClike() {
                // A double tap only ever likes; an already-liked item returns at once. Otherwise
                // the count is raised by one and stored back on the bean, so "12" shows 13 and a
                // later rebind shows the same.
                if (item.isIs_zan()) return;
                TowerHttpTools.contentLike(item.getContent_id());
                helper.image_is_like.setImageResource(R.mipmap.player_like);
                item.setIs_zan(true);
                helper.image_like_count.setText(MyUtils.stringToDouble(item.getZan_count()) + 1 + "");
                item.setZan_count((MyUtils.stringToDouble(item.getZan_count()) + 1) + "");

            }

            @Override
            public void onSingeleClike() {
                // Flips the shared mode, toggles this row's three overlays at once, then redraws
                // the whole list so other bound rows pick up the new flag at the visibility block
                // below.
                if (isInitFull)
                    isInitFull = false;
                else
                    isInitFull = true;
                helper.image_bottom_relative.setVisibility(helper.image_bottom_relative.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                helper.image_info_linear.setVisibility(helper.image_info_linear.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                helper.image_title_linear.setVisibility(helper.image_title_linear.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                notifyDataSetChanged();
            }
        });
        // Visibility is set on every bind from the flag, not toggled, because a recycled holder
        // still carries the last row's overlay state.
        if (isInitFull) {
            helper.image_bottom_relative.setVisibility(View.GONE);
            helper.image_info_linear.setVisibility(View.GONE);
            helper.image_title_linear.setVisibility(View.GONE);
        } else {
            helper.image_bottom_relative.setVisibility(View.VISIBLE);
            helper.image_info_linear.setVisibility(View.VISIBLE);
            helper.image_title_linear.setVisibility(View.VISIBLE);
        }

        // Avatar is loaded as a bitmap, falling back to head_test when the load fails.
        Glide.with(mContext).asBitmap().load(item.getHead_url()).error(R.mipmap.head_test).into(helper.image_head);//头像
        helper.image_user_name.setText(item.getName());
        if (item.isFollow()) {
            helper.image_care_for.setBackgroundResource(R.drawable.user_care_shape);
            helper.image_care_for.setText("已关注");
        } else {
            helper.image_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
            helper.image_care_for.setText("关注");
        }
        // Follow toggles from the bean's current state; the request is sent and the button
        // restyled at once, and the bean is updated so a rebind keeps the new state.
        helper.image_care_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isFollow()) {
                    TowerHttpTools.userCancelFollow(item.getTowerId());
                    helper.image_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
                    helper.image_care_for.setText("关注");
                    item.setFollow(false);
                } else {
                    TowerHttpTools.userFollow(item.getTowerId());
                    helper.image_care_for.setBackgroundResource(R.drawable.user_care_shape);
                    helper.image_care_for.setText("已关注");
                    item.setFollow(true);
                }
            }
        });
        helper.image_chat.setOnClickListener(new ChatClickListener(item));
        helper.image_small_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //待处理的文字内容
        String image_introduce = item.getImage_introduce();
        // The text is built as the description, then every topic tag, then every mention tag, in
        // list order; span positions below depend on that order.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(image_introduce))
            builder.append(image_introduce);   //将图片描述内容添加到builder
        try {
            ArrayList<SpanBean> spanList = new ArrayList<>();
            // A malformed topics string is read as no topics, so the mentions still get their
            // spans. If abouts is malformed, the description and any tags already appended still
            // show, without colour or click spans.
            JSONArray topics = parseArray(item.getTopics());
            // Each topic becomes a "#name" tag of type 1, appended right after the previous one
            // with no separator.
            for (int i = 0; i < topics.length(); i++) {
                JSONObject jsonObject = topics.getJSONObject(i);
                String name = "#" + jsonObject.optString("name");
                String id = jsonObject.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = name;
                spanBean.id = id;
                spanBean.type = 1;
                spanList.add(spanBean);
                builder.append(name);
            }
            // Mentions are parsed strictly, unlike topics; a JSONException here jumps to the
            // catch, so no spans are set for any tag.
            JSONArray abouts = new JSONArray(item.getAbouts());
            for (int i = 0; i < abouts.length(); i++) {
                JSONObject jsonObject = abouts.getJSONObject(i);
                String name = "@" + jsonObject.optString("name");
                String id = jsonObject.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = name;
                spanBean.id = id;
                spanBean.type = 2;
                spanList.add(spanBean);
                builder.append(name);
            }
            int searchFrom = TextUtils.isEmpty(image_introduce) ? 0 : image_introduce.length();
            for (SpanBean spanBean : spanList) {
                // Each tag is placed by searching the combined text from the end of the previous
                // tag, which holds the description followed by the tags in list order. The span covers
                // exactly the tag's length, e.g. "#cat" found at 10 spans 10 to 14.
                int i = builder.toString().indexOf(spanBean.name, searchFrom);
                searchFrom = i + spanBean.name.length();
                // The colour span and the click span share the same range, so the whole tag is
                // both themed and tappable.
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), i, i + spanBean.name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//前景色
                builder.setSpan(new TagClickableSpan(spanBean), i, i + spanBean.name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Follow and chat are hidden when the item belongs to the signed-in user, and shown
        // otherwise, since the holder may come from another user's row.
        if (TextUtils.equals(me_id, item.getTowerId())) {
            helper.image_care_for.setVisibility(View.GONE);
            helper.image_chat.setVisibility(View.GONE);
        } else {
            helper.image_care_for.setVisibility(View.VISIBLE);
            helper.image_chat.setVisibility(View.VISIBLE);
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the tags are
        // coloured but do nothing.
        helper.image_text_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Text that is empty or only whitespace hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(builder.toString().trim())) {
            helper.image_text_content.setVisibility(View.GONE);
        } else {
            helper.image_text_content.setVisibility(View.VISIBLE);
            helper.image_text_content.setText(builder);
        }
        helper.image_like_count.setText(MyUtils.stringToDouble(item.getZan_count()) + "");
        if (item.isIs_zan()) {
            helper.image_is_like.setImageResource(R.mipmap.player_like);
        } else {
            helper.image_is_like.setImageResource(R.mipmap.player_unlike);
        }
        // One listener serves both the heart icon and the count, so a tap on either toggles the
        // same state.
        LikeClickListener likeClickListener = new LikeClickListener(item, helper);
        helper.image_is_like.setOnClickListener(likeClickListener);
        helper.image_like_count.setOnClickListener(likeClickListener);
        helper.image_collect_count.setText(MyUtils.stringToDouble(item.getSc_count()) + "");

        if (item.isIs_sc()) {
            helper.image_is_collect.setImageResource(R.mipmap.player_collect);
        } else {
            helper.image_is_collect.setImageResource(R.mipmap.player_uncollect);
        }
        // Collecting mirrors liking: cancelling turns "5" into 4, collecting turns it into 6, and
        // the bean is updated after the view so both read the same value.
        View.OnClickListener collectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isIs_sc()) {
                    TowerHttpTools.contentCancelCollect(item.getContent_id());
                    helper.image_is_collect.setImageResource(R.mipmap.player_uncollect);
                    item.setIs_sc(false);
                    helper.image_collect_count.setText((MyUtils.stringToDouble(item.getSc_count()) - 1) + "");
                    item.setSc_count((MyUtils.stringToDouble(item.getSc_count()) - 1) + "");
                } else {
                    TowerHttpTools.contentCollect(item.getContent_id());
                    helper.image_is_collect.setImageResource(R.mipmap.player_collect);
                    item.setIs_sc(true);
                    helper.image_collect_count.setText((MyUtils.stringToDouble(item.getSc_count()) + 1) + "");
                    item.setSc_count((MyUtils.stringToDouble(item.getSc_count()) + 1) + "");
                }
            }
        };
        helper.image_is_collect.setOnClickListener(collectClickListener);
        helper.image_collect_count.setOnClickListener(collectClickListener);

        // Both the comment icon and its count open the same comment dialog.
        CommentClickListener commentClickListener = new CommentClickListener(item);
        helper.image_comment_count.setText(MyUtils.stringToDouble(item.getComment_count()) + "");
        helper.image_comment_count.setOnClickListener(commentClickListener);
        helper.image_comment.setOnClickListener(commentClickListener);
        helper.image_text_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        UserClickListener userClickListener = new UserClickListener(item);
        helper.image_head.setOnClickListener(userClickListener);
        helper.image_user_name.setOnClickListener(userClickListener);
        // The compilations button shows only when the item has a musterId; the listener is still
        // set each bind, but a hidden view takes no taps.
        if (TextUtils.isEmpty(item.getMusterId())) {
            helper.image_look_compilations.setVisibility(View.GONE);
        } else {
            helper.image_look_compilations.setVisibility(View.VISIBLE);
        }
        helper.image_look_compilations.setOnClickListener(new CompilationClickListener(item));
        // A new SharedDialog is built on each tap, with every handler bound to this row's item.
        helper.image_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedDialog sharedDialog = new SharedDialog(mContext);
                // The delete option is removed unless the item's owner matches the stored user id;
                // getTowerId must be non-null here, as equals is called on it.
                if (!item.getTowerId().equals(SPUtils.getInstance().getString("me_id"))) {
                    sharedDialog.dismissDelete();
                }
                sharedDialog.setOnShardDialogListener(new SharedDialog.OnShardDialogListener() {
                    @Override
                    public void OnPullBlock() {
                        // Blocks the item's owner with type "1", showing a toast once the response
                        // is parsed.
                        TowerHttpUtils.Post("/user/addBlacklist")
                                .addParams("aimId", item.getTowerId())
                                .addParams("type", "1")
                                .build()
                                .execute(new TowerStringCallback() {
                                    @Override
                                    public void parse(String response) {
                                        MyLog.i("dddd", "/user/addBlacklist : " + response);
                                        ToastUtils.showToast("拉黑成功");
                                    }
                                });
                    }

                    @Override
                    public void OnContentInform() {
                        // Asks for a report reason first; the report, sent with type "1" and the
                        // content id, goes out only after the user enters text.
                        new TowerInputDialog(mContext, "举报理由").show(new TowerInputDialog.OnTowerInputDialogListener() {
                            @Override
                            public void onInput(String text) {
                                TowerHttpUtils.Post("/user/addReport")
                                        .addParams("type", "1")
                                        .addParams("aimId", item.getContent_id())
                                        .addParams("content", text)
                                        .build()
                                        .execute(new TowerStringCallback() {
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
                    public void OnCopyLink() {
                        // Copies the image URL, not the image itself, to the clipboard.
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", item.getUrl()));
                        ToastUtils.showToast("已复制到剪切板");
                    }

                    @Override
                    public void OnCreatePicture() {
                        // Saving the picture uses share_type 0 before the download starts, so the
                        // download's handler can tell which action asked for it.
                        share_type = 0;
                        dolownData(item.getUrl());

                    }
                });
                sharedDialog.setOnSharDialogDeleteListener(new SharedDialog.OnSharDialogDeleteListener() {
                    @Override
                    public void OnContentDelete() {
                        // After a successful delete the host activity is closed, so mContext must
                        // be an Activity, and a string event is posted on the default EventBus for
                        // listeners to refresh.
                        TowerHttpUtils.Delete("/content/" + item.getContent_id()
                        ).build().execute(new TowerStringCallback() {
                            @Override
                            public void parse(String response) {
                                ((Activity) mContext).finish();
                                EventBus.getDefault().post("刷新UI");
                            }
                        });
                    }
                });
                sharedDialog.setOnShareWeiXinFriendListener(new SharedDialog.OnShareWeiXinFriendListener() {
                    @Override
                    public void OnShareWeiXinFriend() {
                        // Shares the image already on screen, skipping the tap when nothing has
                        // loaded or it has no intrinsic size, since a bitmap needs a width and a
                        // height above zero.
                        Drawable drawable = helper.image_src.getImage().getDrawable();
                        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
                        WXEntryActivity.shareImageFriend(DrawableToBitmap(drawable));
                    }
                });
                sharedDialog.setOnShareWeiXinTimeLineListener(new SharedDialog.OnShareWeiXinTimeLineListener() {
                    @Override
                    public void OnShareWeiXinTimeLine() {
                        Drawable drawable = helper.image_src.getImage().getDrawable();
                        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
                        WXEntryActivity.shareImageMoment(DrawableToBitmap(drawable));
                    }
                });
                sharedDialog.setOnShareQQListener(new SharedDialog.OnShareQQListener() {
                    @Override
                    public void OnShareQQ() {
                        // Same download path as saving, tagged with share_type 1.
                        share_type = 1;
                        dolownData(item.getUrl());

                    }
                });
                sharedDialog.setOnShareQzoneListener(new SharedDialog.OnShareQzoneListener() {
                    @Override
                    public void OnShareQzone() {
                        // Same download path as saving, tagged with share_type 2.
                        share_type = 2;
                        dolownData(item.getUrl());

                    }
                });
                sharedDialog.show();
            }
        });

    }

    /**
     * Any JSONException yields an empty array, so a malformed topics string simply adds no tags.
     */
    private JSONArray parseArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The target file is named by the current time in milliseconds with a .jpg suffix under
     * MyUtils.downloadPath, so two saves a millisecond apart would collide. The adapter is passed
     * to Aria as the download's owner, and the loading dialog replaces any earlier one in dialog.
     */
    private void dolownData(String url) {
        String filepath = MyUtils.downloadPath + "/" + System.currentTimeMillis() + ".jpg";
        Aria.download(this).load(url).setFilePath(filepath).create();
        dialog = WeiboDialogUtils.createLoadingDialog(mContext, "正在保存...");
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap. Opaque drawables use RGB_565
     * at 2 bytes per pixel, others ARGB_8888 at 4, so an opaque 1080x1920 image takes about 4.1 MB
     * instead of 8.3 MB. Callers must pass positive sizes.
     */
    public Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;// 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);    // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);     // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * Fetches the user's profile, then opens UserInfoActivity with the raw response string as
     * "user_info", so the screen opens only once a response is parsed. Used by both mention taps
     * and taps on the avatar or name.
     */
    final void getUserinfo(String id) {
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("user_info", response);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Looks up every child view once per holder; binding then only updates these cached
     * references.
     */
    public static class ImageViewHolder extends BaseViewHolder {
        TextView image_user_name;
        TextView image_care_for;
        TextView image_text_details;
        TextView image_like_count;
        TextView image_collect_count;
        TextView image_comment_count;
        TextView image_look_compilations;
        ImageView image_head;
        ImageView image_small_class;
        ImageView image_is_like;
        ImageView image_chat;
        ImageView image_is_collect;
        ImageView image_comment;
        ImageView image_share_video;
        TowerTextView image_text_content;
        NiceImage image_src;
        /**
         * Remembers the attach listener so onBindViewHolder adds it to image_src just once per
         * holder.
         */
        View.OnAttachStateChangeListener attachListener;
        LinearLayout image_title_linear;
        LinearLayout image_info_linear;
        RelativeLayout image_bottom_relative;

        public ImageViewHolder(View view) {
            super(view);
            image_src = view.findViewById(R.id.image_src);
            image_title_linear = view.findViewById(R.id.image_title_linear);
            image_info_linear = view.findViewById(R.id.image_info_linear);
            image_bottom_relative = view.findViewById(R.id.image_bottom_relative);
            image_head = view.findViewById(R.id.image_head);
            image_user_name = view.findViewById(R.id.image_user_name);
            image_care_for = view.findViewById(R.id.image_care_for);
            image_chat = view.findViewById(R.id.image_chat);
            image_small_class = view.findViewById(R.id.image_small_class);
            image_text_content = view.findViewById(R.id.image_text_content);
            image_text_details = view.findViewById(R.id.image_text_details);
            image_is_like = view.findViewById(R.id.image_is_like);
            image_like_count = view.findViewById(R.id.image_like_count);
            image_is_collect = view.findViewById(R.id.image_is_collect);
            image_collect_count = view.findViewById(R.id.image_collect_count);
            image_comment = view.findViewById(R.id.image_comment);
            image_comment_count = view.findViewById(R.id.image_comment_count);
            image_look_compilations = view.findViewById(R.id.image_look_compilations);
            image_share_video = view.findViewById(R.id.image_share_video);
        }
    }

    /**
     * name keeps its "#" or "@" prefix, as it is both the text searched for and the label passed
     * on; type 1 marks a topic and type 2 a user.
     */
    class SpanBean {
        public String name;
        public String id;
        public int type;

        private SpanBean() {
        }
    }

    /**
     * Base span that carries the SpanBean, so a click can route on its type and id.
     */
    abstract class ImageClickableSpan extends ClickableSpan {
        public SpanBean spanBean;

        public ImageClickableSpan(SpanBean spanBean) {
            this.spanBean = spanBean;
        }
    }

    private class TagClickableSpan extends ImageClickableSpan {

        TagClickableSpan(SpanBean spanBean) {
            super(spanBean);
        }

        /**
         * Skipping the super call means ClickableSpan's default link colour and underline are not
         * applied, so the colour comes only from the ForegroundColorSpan set alongside.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        /**
         * Topics open TopicVideoActivity with the id and the "#"-prefixed name; users are fetched
         * with getUserinfo. Any other type does nothing.
         */
        @BanMoreClick
        @Override
        public void onClick(View widget) {
            if (spanBean.type == 1) {
                Intent intent = new Intent(mContext, TopicVideoActivity.class);
                intent.putExtra("topicId", spanBean.id);
                intent.putExtra("topic_name", spanBean.name);
                mContext.startActivity(intent);
            } else if (spanBean.type == 2) {
                getUserinfo(spanBean.id);
            }
        }
    }

    /**
     * Toggles the like for one row; it holds the item and holder so the count and icon it updates
     * belong to the same row it was bound with.
     */
    private class LikeClickListener implements View.OnClickListener {
        final ImageBean item;
        final ImageViewHolder helper;

        LikeClickListener(ImageBean item, ImageViewHolder helper) {
            this.item = item;
            this.helper = helper;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            // Cancelling turns "8" into 7 and liking turns it into 9, and the new value is written
            // to the bean so it survives a rebind.
            if (item.isIs_zan()) {
                TowerHttpTools.contentCancelLike(item.getContent_id());
                helper.image_is_like.setImageResource(R.mipmap.player_unlike);
                item.setIs_zan(false);
                helper.image_like_count.setText((MyUtils.stringToDouble(item.getZan_count()) - 1) + "");
                item.setZan_count((MyUtils.stringToDouble(item.getZan_count()) - 1) + "");
            } else {
                TowerHttpTools.contentLike(item.getContent_id());
                helper.image_is_like.setImageResource(R.mipmap.player_like);
                item.setIs_zan(true);
                helper.image_like_count.setText((MyUtils.stringToDouble(item.getZan_count()) + 1) + "");
                item.setZan_count((MyUtils.stringToDouble(item.getZan_count()) + 1) + "");
            }

        }
    }

    /**
     * Opens the comment sheet for the item as a dialog fragment; mContext must be a
     * FragmentActivity for the cast to succeed.
     */
    private class CommentClickListener implements View.OnClickListener {
        final ImageBean item;

        CommentClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            CommentDialog commentDialog = new CommentDialog();
            commentDialog.setSubjectId(item.getContent_id());
            // The dialog takes the count as an integer, parsed with stringToIngter, rather than
            // the parsed double shown in the row.
            commentDialog.setComment_count(MyUtils.stringToIngter(item.getComment_count()));
            commentDialog.setType(1);
            commentDialog.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "CommentFragment");
        }
    }

    /**
     * Avatar and name taps both go through getUserinfo with the item owner's id.
     */
    private class UserClickListener implements View.OnClickListener {
        final ImageBean item;

        UserClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            getUserinfo(item.getTowerId());
        }
    }

    /**
     * Opens the compilation with the item's musterId and type; it is reachable only while the
     * button is visible.
     */
    private class CompilationClickListener implements View.OnClickListener {
        final ImageBean item;

        CompilationClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CompilationsInfoActivity.class);
            intent.putExtra("musterId", item.getMusterId());
            intent.putExtra("type", item.getType());
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens a chat with the item's owner, passing the owner's id and display name.
     */
    private class ChatClickListener implements View.OnClickListener {
        final ImageBean item;

        ChatClickListener(ImageBean item) {
            this.item = item;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            IMUtils.ToSmsActivity(mContext, item.getTowerId(), item.getName());
        }
    }
}
