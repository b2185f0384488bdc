/*
 * Binds each feed item into a row: author header, a text body with clickable topic, mention and
 * location spans, then a video cover or an image grid, and like, collect, comment and chat
 * controls. A single MediaPlayer is shared by the whole adapter; plyaerVideo receives a row's root
 * view and position from outside, moves one TextureView into that row and plays the clip muted and
 * looping. The fields now_video_start, before_video_relative and player_positon remember the
 * playing row so the next call can undo it. Tapping content fetches its details, stores earlier
 * items of the same kind in VideoInfoTool, then opens a viewer.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.dalvanix.tower.widget.CommentDialog;
import com.dalvanix.tower.widget.SharedDialog;
import com.dalvanix.tower.widget.TowerImageLayout;
import com.dalvanix.tower.widget.TowerTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaQuanDynamicAdapter extends BaseQuickAdapter<VideoInfoBean, TaQuanDynamicAdapter.TaQuanDynamicViewHolder> {

    /**
     * The one player for every row; it is released and replaced on each new plyaerVideo call, and
     * set to null when its surface is destroyed.
     */
    private MediaPlayer iMediaPlayer;
    /**
     * The adapter's own data list, cast once; the constructor throws ClassCastException unless the
     * list passed in is an ArrayList.
     */
    private ArrayList<VideoInfoBean> tqDtBeans;
    /**
     * Current user's id, read once when the adapter is built; ChatClickListener compares item
     * authors against it.
     */
    String me_id;
    /**
     * Fixed view id given to the injected TextureView so the previous row's container can find and
     * remove it.
     */
    private int SURFACE_ID = 1197412;
    /**
     * Start icon of the row now playing; it is made visible again when another row takes over
     * playback.
     */
    private ImageView now_video_start;
    /**
     * Container that currently holds the TextureView; null until the first playback.
     */
    private RelativeLayout before_video_relative;
    /**
     * Position now playing, or -1 when none, so that a repeat call for the same row does nothing.
     */
    private int player_positon = -1;
    public TaQuanDynamicAdapter(int layoutResId, List<VideoInfoBean> data) {
        super(layoutResId, data);
        tqDtBeans = (ArrayList<VideoInfoBean>) data;
        me_id = SPUtils.getInstance().getString("me_id");
    }

    /**
     * Fills a recycled holder for one item: header, span text, media area and action buttons, each
     * listener capturing this item and position.
     */
    @Override
    public void onBindViewHolder(TaQuanDynamicViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        VideoInfoBean item = tqDtBeans.get(position);
        Glide.with(mContext).asBitmap().load(item.getUser().getHeadUrl()).
                error(R.mipmap.head_test).into(helper.tq_dt_head);
        helper.ta_dt_name.setText(item.getUser().getNickname());
        helper.ta_dt_time.setText(item.getCreateTime());

        // The body text is the details followed directly by every topic name, then every mention,
        // then the location, with no separators.
        String details = item.getDetails();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(details))
        {
            spannableBuilder.append(details);
        }
        // Records each appended name so the spans can be placed afterwards; type 1 is a topic, 2 a
        // mention, 3 a location.
        ArrayList<SpanBean> spanList = new ArrayList<>();
        if (item.getTopics() != null)
        {
            //添加topic
            for (VideoInfoBean.TopicsBean topics : item.getTopics())
            {
                String spanname = "#"+topics.getName();
                String spanid = topics.getId();
                SpanBean spanBean = new SpanBean();
                spanBean.name = spanname;
                spanBean.id = spanid;
                spanBean.type = 1;
                spanList.add(spanBean);
                spannableBuilder.append(spanname);
            }
        }
        if (item.getRemindUsers() != null)
        {
            //添加@联系人
            for (VideoInfoBean.RemindUsersBean remindUsers : item.getRemindUsers())
            {
                String spanname = "@"+remindUsers.getNickname();
                String spanid = remindUsers.getId();
                SpanBean spanBean = new SpanBean();
                spanBean.name = spanname;
                spanBean.id = spanid;
                spanBean.type = 2;
                spanList.add(spanBean);
                spannableBuilder.append(spanname);
            }
        }
        //坐标
        MyLog.i("dddd", "address : " + item.getAddress());
        // The address is split on commas as longitude, latitude, place name; for example
        // "116.4,39.9,Park" gives the name "#Park", ln "116.4" and la "39.9". With fewer than
        // three parts no location span is added.
        if (item.getAddress() != null && item.getAddress() instanceof String){
            String address = item.getAddress();
            String [] location = address.split(",");
            SpanBean spanBean = new SpanBean();
            if (location.length >= 3)
            {
                String spanname = "#"+location[2];
                String lon = location[0];
                String lat = location[1];
                spanBean.name = spanname;
                spanBean.ln = lon;
                spanBean.la = lat;
                spanBean.type = 3;
                spanList.add(spanBean);
                spannableBuilder.append(spanBean.name);
            }
        }


        // Example: details "hi", topic "#a", mention "@b" give the text "hi#a@b"; the search
        // starts at 2, finds "#a" at 2, moves to 4 and finds "@b" at 4. Starting past the details
        // keeps a name that also occurs inside the details from being coloured there.
        int searchFrom = TextUtils.isEmpty(details) ? 0 : details.length();
        for (SpanBean spanBean : spanList){
            // Each name is searched for from the end of the previous one, past details, so the
            // span lands where the name was appended.
            int startPos = spannableBuilder.toString().indexOf(spanBean.name, searchFrom);
            searchFrom = startPos + spanBean.name.length();
            // Two spans cover the same range: one sets the theme colour, the other makes the name
            // tappable.
            spannableBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)),
                    startPos,
                    startPos + spanBean.name.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableBuilder.setSpan(
                    new SpanClickableSpan(spanBean),
                    startPos,
                    startPos + spanBean.name.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        helper.tq_dt_content.setText(spannableBuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans are
        // only coloured.
        helper.tq_dt_content.setMovementMethod(LinkMovementMethod.getInstance());
        helper.ta_dt_chat.setOnClickListener(new ChatClickListener(item));
        helper.ta_dt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharedDialog(mContext).show();
            }
        });
        // Holders are recycled, so the previous item's media view and content click must be
        // cleared; a file type other than "1" or "2" leaves the area empty and not clickable.
        helper.ta_dt_content.removeAllViews();
        helper.ta_dt_content.setOnClickListener(null);
        
        // File type "1" is a video shown as its cover image; the actual player is attached later
        // by plyaerVideo.
        if (item.getFileType().equals("1")){
            View root = LayoutInflater.from(mContext).inflate(R.layout.item_qtdt_data_type1, helper.ta_dt_content, false);

            ImageView video_cover = root.findViewById(R.id.video_cover);

            Glide.with(mContext).load(item.getVideo().getFurl()).into(video_cover);

            MyLog.i("dddd", "width : " + item.getVideo().getWidth());
            MyLog.i("dddd", "height : " + item.getVideo().getHeight());

            int video_width = MyUtils.stringToIngter(item.getVideo().getWidth());
            int video_height = MyUtils.stringToIngter(item.getVideo().getHeight());
            // Portrait clips get a fixed 350dp height with width scaled to keep the ratio.
            // Example: a 720x1280 clip at 1050px height gets width 720*1050/1280 = 590px. A width
            // of 0 falls back to 210dp.
            if (video_height > video_width)
            {
                int height_1 = (int) MyUtils.convertDpToPixel(350);
                int width_1 = (int) (video_width * ((float) height_1 / video_height));
                if (width_1 == 0)
                    width_1 = (int) MyUtils.convertDpToPixel(210);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width_1, height_1);
                helper.ta_dt_content.addView(root, layoutParams1);
            }
            else
            {
                // Landscape or square clips fill the screen width minus 10dp on each side, with
                // height scaled. Example: 1920x1080 at 1000px width gives 1080*1000/1920 = 562px.
                // If both sizes are 0, 1000/0f is Infinity and 0*Infinity is NaN, which casts to
                // 0, so the 210dp fallback applies.
                int width_2 = (int) (MyUtils.getScreenWidth(mContext) - 2 * MyUtils.convertDpToPixel(10));
                int height_2 = (int) (video_height * ((float) width_2 / video_width));
                if (height_2 == 0)
                    height_2 = (int) MyUtils.convertDpToPixel(210);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width_2, height_2);
                helper.ta_dt_content.addView(root, layoutParams1);
            }

            helper.ta_dt_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is the one captured at bind time; it limits which earlier items
                    // are handed to the viewer.
                    getContentInfo(item.getId(), position);
                }
            });
        }
        else if (item.getFileType().equals("2"))
        {
            // File type "2" is a set of images laid out by TowerImageLayout at full width and
            // wrapped height.
            TowerImageLayout imageLayout = new TowerImageLayout(mContext);
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            for (VideoInfoBean.ImagesBean images : item.getImages())
            {
                ImageItem imageItem = new ImageItem();
                imageItem.path = images.getUrl();
                imageItems.add(imageItem);
            }
            imageLayout.setImageLayout(imageItems);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            helper.ta_dt_content.addView(imageLayout, layoutParams1);
            helper.ta_dt_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContentPicInfo(item.getId(), position);
                }
            });
        }


        helper.tq_dt_like_count.setText("" + item.getLikeNum());
        if (item.isLike()){
            helper.tq_dt_like.setImageResource(R.mipmap.player_like);
        }else {
            helper.tq_dt_like.setImageResource(R.mipmap.tq_dt_unlike);
        }
        // One listener instance serves both the icon and the count so a tap on either toggles the
        // same state.
        LikeClickListener likeClickListener = new LikeClickListener(item, helper);
        helper.tq_dt_like_count.setOnClickListener(likeClickListener);
        helper.tq_dt_like.setOnClickListener(likeClickListener);

        helper.tq_dt_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserinfo(item.getUser().getId());
            }
        });


        helper.qt_dt_collect_count.setText("" + item.getCollectNum());
        if (item.isCollect()){
            helper.qt_dt_collect.setImageResource(R.mipmap.player_collect);
        }else {
            helper.qt_dt_collect.setImageResource(R.mipmap.qt_dt_unsc);
        }

        // The collect state changes locally at once, without waiting for the request: the icon
        // flips, the shown count is the stored count plus or minus one, and then the stored count
        // is updated to match.
        View.OnClickListener onCollectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isCollect()){
                    TowerHttpTools.contentCancelCollect(item.getId());
                    helper.qt_dt_collect.setImageResource(R.mipmap.qt_dt_unsc);
                    item.setCollect(false);
                    helper.qt_dt_collect_count.setText("" + (item.getCollectNum()- 1));
                    item.setCollectNum(item.getCollectNum()- 1);
                }else {
                    TowerHttpTools.contentCollect(item.getId());
                    helper.qt_dt_collect.setImageResource(R.mipmap.player_collect);
                    item.setCollect(true);
                    helper.qt_dt_collect_count.setText("" + (item.getCollectNum() + 1));
                    item.setCollectNum(item.getCollectNum() + 1);
                }
            }
        };

        helper.qt_dt_collect_count.setOnClickListener(onCollectClickListener);
        helper.qt_dt_collect.setOnClickListener(onCollectClickListener);


        // The comment count shown is only the bound value; the dialog receives it again when
        // opened.
        CommentClickListener commentClickListener = new CommentClickListener(item);
        helper.qt_dt_comment_count.setText("" + item.getCommentNum());
        helper.qt_dt_comment.setOnClickListener(commentClickListener);
        helper.qt_dt_comment_count.setOnClickListener(commentClickListener);
    }


    /**
     * Base for spans that carry the SpanBean describing what a tap on that text should open.
     */
    abstract class PlayerClickableSpan extends ClickableSpan {
        public SpanBean spanBean;

        public PlayerClickableSpan(SpanBean spanBean){this.spanBean = spanBean;}
    }
    /**
     * One tappable name in the body text: name is the displayed text with its "#" or "@" prefix,
     * id is set for topics and mentions, la and ln only for locations.
     */
    class SpanBean
    {
        public String name;
        public String id;
        public String la;
        public String ln;
        public int type;

        private SpanBean() {}
    }

    /**
     * Moves playback to the row at position. Calls out of range, for image items, or for the row
     * already playing return without change. Otherwise the old TextureView is removed, a new one
     * is added to this row, the old player is released and a new muted, looping player is prepared
     * once the surface exists.
     */
    public void plyaerVideo(View root, int position)
    {
        if (position >= tqDtBeans.size())
            return;

        if (position < 0)
            return;


        VideoInfoBean videoInfoBean = tqDtBeans.get(position);
        if (videoInfoBean.getFileType().equals("2"))
            return;

        if (player_positon == position)
            return;

        if (before_video_relative != null)
        {
            // The previous row's container is searched by SURFACE_ID, so only the view this
            // adapter injected is removed.
            TextureView view1 = before_video_relative.findViewById(SURFACE_ID);
            if (view1 != null)
            {
                before_video_relative.removeView(view1);
            }
        }

        ImageView video_start = root.findViewById(R.id.video_start);
        RelativeLayout video_relative = root.findViewById(R.id.video_relative);

        TextureView textureView = new TextureView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textureView.setId(SURFACE_ID);
        // Child index 1 puts the texture above the container's first child and beneath any later
        // children.
        video_relative.addView(textureView, 1, params);

        // The previous row shows its start icon again, since its video is being stopped.
        if (now_video_start != null)
        {
            now_video_start.setVisibility(View.VISIBLE);
        }

        if (iMediaPlayer != null)
        {
            iMediaPlayer.release();
        }
        iMediaPlayer = new MediaPlayer();
        // Volume 0 on both channels: feed previews play silently.
        iMediaPlayer.setVolume(0,0);
        iMediaPlayer.setLooping(true);

        try {
            iMediaPlayer.setDataSource(videoInfoBean.getVideo().getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The start icon is hidden only once the clip is prepared and starts, so it stays visible
        // while loading.
        iMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video_start.setVisibility(View.GONE);
                mp.start();
            }
        });

        // Surface binding and prepareAsync wait for the texture to become available; any exception
        // from either is turned into a toast instead of propagating.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (iMediaPlayer != null)
                {
                    try{
                        iMediaPlayer.setSurface(new Surface(surface));
                        iMediaPlayer.prepareAsync();
                    }catch (Exception e)
                    {
                        ToastUtils.showToast("视频播放异常");
                    }

                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is released and player_positon reset whenever the surface goes away,
                // whether it was playing, paused or still preparing.
                if (iMediaPlayer != null)
                {
                    iMediaPlayer.release();
                    iMediaPlayer = null;
                    // Resetting to -1 lets a later plyaerVideo call for the same position start it
                    // again.
                    player_positon = -1;
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // State for the next call is recorded last, after this row's texture and player are set
        // up.
        now_video_start = video_start;
        before_video_relative = video_relative;
        player_positon = position;
    }

    /**
     * Resumes the shared player; does nothing when no player exists, such as after its surface was
     * destroyed.
     */
    public void mediaStart()
    {
        if (iMediaPlayer != null)
        {
            iMediaPlayer.start();
        }
    }

    /**
     * Pauses the shared player without releasing it; a no-op when there is none.
     */
    public void mediaPause()
    {
        if (iMediaPlayer != null)
        {
            iMediaPlayer.pause();
        }
    }

    /**
     * Fetches a user's profile by id and opens UserInfoActivity with the raw response text as the
     * "user_info" extra. Used by the avatar and by mention spans.
     */
    final void getUserinfo(String user_id)
    {
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", user_id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/center/otherUser : " + result);
                        Intent intent  = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("user_info", result);
                        mContext.startActivity(intent);
                    }
                });

    }

    /**
     * Fetches a video item's details, then opens VideoActivity with the raw response and type 2.
     * Before opening, the video items above the tapped one (indexes 0 to position-1, clicked item
     * excluded) are stored in VideoInfoTool; for example types [1,2,1] above position 3 give items
     * 0 and 2.
     */
    private void getContentInfo(String contentId, int position){
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/content/ : " + result);
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("video_info", result);
                        intent.putExtra("type", 2);

                        ArrayList<VideoInfoBean> infoBeans = new ArrayList<>();
                        for (int i= 0; i < position; i++)
                        {
                            VideoInfoBean item = tqDtBeans.get(i);
                            if (item.getFileType().equals("1"))
                                infoBeans.add(item);
                        }

                        VideoInfoTool.getInstance().setVideoInfoBeans(infoBeans);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Same flow as getContentInfo for image items: earlier file type "2" items go to VideoInfoTool
     * and ImageActivity receives the raw response as "image_info".
     */
    private void getContentPicInfo(String contentId, int position){
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/content/ : " + result);
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("image_info", result);
                        intent.putExtra("type", 2);

                        ArrayList<VideoInfoBean> infoBeans = new ArrayList<>();
                        for (int i= 0; i < position; i++)
                        {
                            VideoInfoBean item = tqDtBeans.get(i);
                            if (item.getFileType().equals("2"))
                                infoBeans.add(item);
                        }

                        VideoInfoTool.getInstance().setVideoInfoBeans(infoBeans);
                        mContext.startActivity(intent);

                    }
                });
    }

    //坐标弹出对话框
    final void showDialog(String la, String ln)
    {
        // Two map apps are offered; each choice first checks that its package is installed and
        // shows a toast instead of launching when it is not.
        String[] dialogs = {"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                    }
                })
                .setItems(dialogs, (parent, view, position, id) -> {
                        // Every branch returns true, and the launch intents pass la and ln in that
                        // order, taken from the location span's second and first address parts.
                        if (position == 0) {
                            if (!MyUtils.isPackageInstalled(mContext, "com.baidu.BaiduMap")) {
                                ToastUtils.showToast("您还没有安装百度地图");
                                return true;
                            }
                            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + la + "," + ln));
                            mContext.startActivity(i1);
                        } else if (position == 1) {
                            if (!MyUtils.isPackageInstalled(mContext, "com.autonavi.minimap")) {
                                ToastUtils.showToast("您还没有安装高德地图");
                                return true;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + la + "&dlon=" + ln + "&dname=目的地&dev=0&t=2"));
                            mContext.startActivity(intent);
                        }
                        return true;
                    }).configItems(new ConfigItems() {
            @Override
            public void onConfig(ItemsParams params) {
                params.backgroundColorPress = Color.parseColor("#f2f2f2");
                params.textColor = Color.BLUE;
            }
        }).setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(((FragmentActivity)mContext).getSupportFragmentManager());
    }

    /**
     * Dispatches a tap on a body span by its type: topics open TopicVideoActivity with the id and
     * the "#"-prefixed name, mentions fetch the user's profile, locations open the map chooser.
     * Any other type does nothing.
     */
    class SpanClickableSpan extends PlayerClickableSpan {

        public SpanClickableSpan(SpanBean spanBean) {
            super(spanBean);
        }

        @Override
        public void onClick(View widget) {
            // Rapid repeat taps are dropped so a double tap does not open two screens.
            if (MyUtils.isFastDoubleClick())
            {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            if (spanBean.type == 1)
            {
                Intent intent = new Intent(mContext, TopicVideoActivity.class);
                intent.putExtra("topicId", spanBean.id);
                intent.putExtra("topic_name", spanBean.name);
                mContext.startActivity(intent);
            }
            else if (spanBean.type == 2)
            {
                getUserinfo(spanBean.id);
            }
            else if (spanBean.type == 3)
            {
                showDialog(spanBean.la, spanBean.ln);
            }
        }

        /**
         * Super is not called, so only the underline is changed here; the colour comes from the
         * ForegroundColorSpan set in onBindViewHolder.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens a chat with the item's author unless the author is the current user, in which case a
     * toast is shown instead.
     */
    class ChatClickListener implements View.OnClickListener {

        VideoInfoBean item;
        public ChatClickListener(VideoInfoBean item)
        {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (MyUtils.isFastDoubleClick())
            {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            if (TextUtils.equals(me_id, item.getUser().getId())){
                ToastUtils.showToast("不能与自己聊天");
                return;
            }
            IMUtils.ToSmsActivity(mContext, item.getUser().getId(), item.getUser().getNickname());
        }
    }

    /**
     * Toggles like on the captured item and updates the holder's icon and count at once, before
     * the request result is known; the count shown is the old value plus or minus one, then
     * stored.
     */
    class LikeClickListener implements View.OnClickListener
    {
        VideoInfoBean item;
        TaQuanDynamicViewHolder helper;
        public LikeClickListener(VideoInfoBean item, TaQuanDynamicViewHolder helper)
        {
            this.item = item;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            if (MyUtils.isFastDoubleClick())
            {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            if (item.isLike()){
                TowerHttpTools.contentCancelLike(item.getId());
                helper.tq_dt_like.setImageResource(R.mipmap.tq_dt_unlike);
                item.setLike(false);
                helper.tq_dt_like_count.setText("" + (item.getLikeNum()- 1));
                item.setLikeNum(item.getLikeNum()- 1);
            }else {
                TowerHttpTools.contentLike(item.getId());
                helper.tq_dt_like.setImageResource(R.mipmap.player_like);
                item.setLike(true);
                helper.tq_dt_like_count.setText("" + (item.getLikeNum() + 1));
                item.setLikeNum(item.getLikeNum() + 1);
            }
        }
    }

    /**
     * Opens the comment sheet for the item with subject type 1, passing the stored comment count
     * truncated to an int.
     */
    class CommentClickListener implements View.OnClickListener {
        VideoInfoBean item;

        public CommentClickListener(VideoInfoBean item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (MyUtils.isFastDoubleClick())
            {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            CommentDialog commentDialog = new CommentDialog();
            commentDialog.setSubjectId(item.getId());
            commentDialog.setComment_count((int) item.getCommentNum());
            commentDialog.setType(1);
            // The cast requires the adapter's context to be a FragmentActivity.
            commentDialog.show(((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction(), "CommentFragment");
        }
    }


    /**
     * Looks up each row's views once when the row is inflated so binding does not search the
     * layout again.
     */
    public static class TaQuanDynamicViewHolder extends BaseViewHolder {
        TowerTextView tq_dt_content;
        TextView ta_dt_full;
        RelativeLayout ta_dt_content;
        ImageView video_start;
        ImageView tq_dt_like, qt_dt_collect,  qt_dt_comment, ta_dt_chat, ta_dt_more;
        TextView tq_dt_like_count, qt_dt_collect_count, qt_dt_comment_count, ta_dt_name, ta_dt_time;
        ImageView tq_dt_head;

        public TaQuanDynamicViewHolder(View view) {
            super(view);

            tq_dt_content = view.findViewById(R.id.tq_dt_content);
            ta_dt_full = view.findViewById(R.id.ta_dt_full);
            ta_dt_content = view.findViewById(R.id.ta_dt_content);
            video_start = view.findViewById(R.id.video_start);
            tq_dt_like = view.findViewById(R.id.tq_dt_like);
            tq_dt_like_count = view.findViewById(R.id.tq_dt_like_count);
            qt_dt_collect = view.findViewById(R.id.qt_dt_collect);
            qt_dt_collect_count = view.findViewById(R.id.qt_dt_collect_count);
            qt_dt_comment = view.findViewById(R.id.qt_dt_comment);
            qt_dt_comment_count = view.findViewById(R.id.qt_dt_comment_count);

            tq_dt_head = view.findViewById(R.id.tq_dt_head);
            ta_dt_name = view.findViewById(R.id.ta_dt_name);
            ta_dt_time = view.findViewById(R.id.ta_dt_time);
            ta_dt_chat = view.findViewById(R.id.ta_dt_chat);
            ta_dt_more = view.findViewById(R.id.ta_dt_more);

        }
    }


}
