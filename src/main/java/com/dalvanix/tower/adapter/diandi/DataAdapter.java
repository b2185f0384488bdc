/*
 * Binds a list of DianDiBean records to cards in a staggered grid inside a vlayout
 * DelegateAdapter, choosing a body layout for each record: plain note text, a tappable audio note,
 * a video cover, or an image grid. Video and image cards get a caption made of the details text
 * followed by appended #topic, @user and #place names, each colored and made clickable through
 * VideoContentSpan or ImageContentSpan, which call back into getUserinfo and showDialog. One
 * IjkMediaPlayer, one Timer and the MusicHandler are shared by all audio cards, and the card
 * tapped last is kept in now_time_text and now_music_relative. The completion listener, the detach
 * listener and stopPlayerVoice each cancel the timer, remove handler message 0 and restore that
 * card's background. After releasePlayer the player field is null and the audio tap handler uses
 * it with no check, so no audio card may be tapped after that call.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.PlayerActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.bean.DianDiBean;
import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.handler.MusicHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.DdMusicDrawable;
import com.dalvanix.tower.widget.TowerImageLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DataAdapter extends DelegateAdapter.Adapter<DataAdapter.DianDiDataViewHolder> {
    /**
     * Used both to inflate layouts and to start activities; showDialog casts it to
     * FragmentActivity, so a place tap needs an activity of that kind here.
     */
    Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size, so the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<DianDiBean> dianDiBeans;
    /**
     * Both are null while no clip is ticking, and both are replaced on every audio tap.
     */
    private Timer musicTimer;
    private TimerTask timerTask;
    private IMediaPlayer mediaPlayer;
    private MusicHandler handler;
    /**
     * Time label and music box of the audio card tapped last; null until the first tap.
     */
    private TextView now_time_text;
    private RelativeLayout now_music_relative;

    public DataAdapter(Context context, ArrayList<DianDiBean> dianDiBeans) {
        this.context = context;
        this.dianDiBeans = dianDiBeans;
        // Created once per adapter, so every audio card shares this handler and this player.
        handler = new MusicHandler();
        mediaPlayer = new IjkMediaPlayer();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new StaggeredGridLayoutHelper();
    }

    @NonNull
    @Override
    public DianDiDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new DianDiDataViewHolder(LayoutInflater.from(context).inflate(R.layout.diandi_item_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DianDiDataViewHolder holder, int position) {
        DianDiBean data = dianDiBeans.get(position);
        // If the icon URL fails to load, the placeholder image is shown instead.
        Glide.with(context).load(data.getUrl()).error(R.mipmap.dd_data_sbx).into(holder.dd_data_icon);
        holder.dd_data_time.setText(data.getCreateTime());
        // Stays null when no branch below matches; the frame then keeps whatever body an earlier
        // binding of this recycled holder left in it.
        View itemView = null;
        // Branch order matters: type "5" with note fileType "2" gives text and with "1" gives
        // audio, otherwise the content fileType "1" gives video and "2" gives images. getType()
        // must not be null, and a type "5" record must have a note.
        if (data.getType().equals("5") && data.getNote().getFileType().equals("2")) {
            itemView = LayoutInflater.from(context).inflate(R.layout.diandi_item_data_type0, holder.dd_data_frame, false);
            // If the root of that layout is not a TextView, the note text is simply not shown.
            if (itemView instanceof TextView) {
                ((TextView) itemView).setText(data.getNote().getDetails());
            }
        } else if (data.getType().equals("5") && data.getNote().getFileType().equals("1")) {
            itemView = initType5(holder, data);
        } else if (data.getContent() != null && data.getContent().getFileType().equals("1")) {
            itemView = LayoutInflater.from(context).inflate(R.layout.diandi_item_data_type3, holder.dd_data_frame, false);
            ImageView icon = itemView.findViewById(R.id.dd_video_bg);
            // Tapping the cover first fetches the full record by id, then opens the player screen
            // with it.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContentInfo(data.getContent().getId());
                }
            });
            Glide.with(context).load(data.getContent().getVideo().getFurl()).into(icon);
            TextView dd_data_itr = itemView.findViewById(R.id.dd_data_itr);
            String details = data.getContent().getDetails();
            // The caption starts with the details text; when details is empty the appended names
            // start at index 0.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(details)) {
                stringBuilder.append(details);
            }
            // Records the names in the order they are appended, which the span loop below relies
            // on.
            ArrayList<SpanBean> spanBeans = new ArrayList<>();
            if (data.getContent().getTopics() != null) {
                for (DianDiBean.ContentBean.TopicBean topicBean : data.getContent().getTopics()) {
                    // For example, topic "cats" becomes "#cats", and that exact string is both
                    // shown and searched for.
                    String name = "#" + topicBean.getName() + "";
                    String id = topicBean.getId();
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = name;
                    spanBean.id = id;
                    // Type 1 is a topic, 2 a user and 3 a place; the spans branch on these values
                    // when tapped.
                    spanBean.type = 1;
                    spanBeans.add(spanBean);
                    stringBuilder.append(name);
                }
            }
            if (data.getContent().getRemindUsers() != null) {
                for (DianDiBean.ContentBean.RemindUsersBean userBean : data.getContent().getRemindUsers()) {
                    String name = "@" + userBean.getNickname() + "";
                    String id = userBean.getId();
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = name;
                    spanBean.id = id;
                    spanBean.type = 2;
                    spanBeans.add(spanBean);
                    stringBuilder.append(name);
                }
            }
            MyLog.i("dddd", "address : " + data.getContent().getAddress());
            if (data.getContent().getAddress() != null) {
                // The address must split into exactly three parts: part 0 goes to ln, part 1 to
                // la, and part 2 is shown as "#" plus that text. Any other count adds no place
                // span.
                String[] split = data.getContent().getAddress().split(",");
                if (split.length == 3) {
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = "#" + split[2];
                    spanBean.ln = split[0];
                    spanBean.la = split[1];
                    spanBean.type = 3;
                    spanBeans.add(spanBean);
                    stringBuilder.append(spanBean.name);
                }
            }
            // Worked case: details "hi", topic "#a", user "@b" gives the text "hi#a@b", with spans
            // over [2,4) and then [4,6).
            int searchFrom = TextUtils.isEmpty(details) ? 0 : details.length();
            for (SpanBean spanBean : spanBeans) {
                // The names were appended above in this order, so searching on from the end of the
                // previous name cannot return -1 and never matches inside details.
                int index = stringBuilder.toString().indexOf(spanBean.name, searchFrom);
                searchFrom = index + spanBean.name.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color));
                // EXCLUSIVE_INCLUSIVE would also style text inserted at the end of the span, but
                // nothing is appended after this loop.
                stringBuilder.setSpan(foregroundColorSpan, index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new VideoContentSpan(this, spanBean), index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            dd_data_itr.setText(stringBuilder);
            // Without LinkMovementMethod, the ClickableSpans never receive taps.
            dd_data_itr.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (data.getContent() != null && data.getContent().getFileType().equals("2")) {
            // The image card builds the same caption, but with ImageContentSpan and a different
            // rule for the address.
            itemView = LayoutInflater.from(context).inflate(R.layout.diandi_item_data_type4, holder.dd_data_frame, false);
            RelativeLayout images_relative = itemView.findViewById(R.id.images_relative);
            TextView dd_data_itr = itemView.findViewById(R.id.dd_data_itr);
            String details = data.getContent().getDetails();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(details)) {
                stringBuilder.append(details);
            }
            ArrayList<SpanBean> spanBeans = new ArrayList<>();
            if (data.getContent().getTopics() != null) {
                for (DianDiBean.ContentBean.TopicBean topicBean : data.getContent().getTopics()) {
                    String name = "#" + topicBean.getName() + "";
                    String id = topicBean.getId();
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = name;
                    spanBean.id = id;
                    spanBean.type = 1;
                    spanBeans.add(spanBean);
                    stringBuilder.append(name);
                }
            }
            if (data.getContent().getRemindUsers() != null) {
                for (DianDiBean.ContentBean.RemindUsersBean userBean : data.getContent().getRemindUsers()) {
                    String name = "@" + userBean.getNickname() + "";
                    String id = userBean.getId();
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = name;
                    spanBean.id = id;
                    spanBean.type = 2;
                    spanBeans.add(spanBean);
                    stringBuilder.append(name);
                }
            }
            if (data.getContent().getAddress() != null) {
                String[] split = data.getContent().getAddress().split(",");
                SpanBean spanBean = new SpanBean();
                // Unlike the video branch, any address with three or more parts is used, and extra
                // parts are ignored: "1,2,a,b" gives ln "1", la "2" and name "#a".
                if (split.length >= 3) {
                    spanBean.name = "#" + split[2];
                    spanBean.ln = split[0];
                    spanBean.la = split[1];
                    spanBean.type = 3;
                    spanBeans.add(spanBean);
                    stringBuilder.append(spanBean.name);
                }
            }
            int searchFrom = TextUtils.isEmpty(details) ? 0 : details.length();
            for (SpanBean spanBean : spanBeans) {
                int index = stringBuilder.toString().indexOf(spanBean.name, searchFrom);
                searchFrom = index + spanBean.name.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color));
                stringBuilder.setSpan(foregroundColorSpan, index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new ImageContentSpan(this, spanBean), index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            dd_data_itr.setText(stringBuilder);
            dd_data_itr.setMovementMethod(LinkMovementMethod.getInstance());
            // A new image layout goes into the freshly inflated body on each bind, with a fixed
            // width of 312dp converted to pixels.
            TowerImageLayout towerImageLayout = new TowerImageLayout(context);
            towerImageLayout.setScreen_w((int) MyUtils.convertDpToPixel(312));
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            // getImages() is iterated without a null check, so an image record must carry an image
            // list.
            for (DianDiBean.ContentBean.ImagesBean image : data.getContent().getImages()) {
                ImageItem item = new ImageItem();
                item.path = image.getUrl();
                imageItems.add(item);
            }
            towerImageLayout.setImageLayout(imageItems);
            images_relative.addView(towerImageLayout);
            // A tap on the card body opens the image detail screen after fetching the record by
            // id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContentPicInfo(data.getContent().getId());
                }
            });
        }

        // removeAllViews drops the body left by an earlier binding, so a recycled holder never
        // shows two bodies.
        if (itemView != null) {
            holder.dd_data_frame.removeAllViews();
            holder.dd_data_frame.addView(itemView);
        }
    }


    @Override
    public int getItemCount() {
        return dianDiBeans.size();
    }


    /**
     * Looks up the three shared views once per holder; the type-specific body goes into
     * dd_data_frame.
     */
    public static class DianDiDataViewHolder extends RecyclerView.ViewHolder {
        ImageView dd_data_icon;
        FrameLayout dd_data_frame;
        TextView dd_data_time;

        public DianDiDataViewHolder(View itemView) {
            super(itemView);
            dd_data_icon = itemView.findViewById(R.id.dd_data_icon);
            dd_data_frame = itemView.findViewById(R.id.dd_data_frame);
            dd_data_time = itemView.findViewById(R.id.dd_data_time);
        }
    }

    /**
     * Only inflates the audio body and wires its tap; playback starts on the tap, not on bind.
     */
    private View initType5(DianDiDataViewHolder holder, DianDiBean data) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.diandi_item_data_type5, holder.dd_data_frame, false);
        RelativeLayout relativeLayout = itemView.findViewById(R.id.dd_data_music);
        relativeLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the card that was playing before, so only the newly tapped card shows
                // progress and keeps the detach listener.
                if (now_time_text != null) {
                    now_time_text.setText("");
                }
                if (now_music_relative != null) {
                    now_music_relative.removeOnAttachStateChangeListener(onAttachStateChangeListener);
                    now_music_relative.setBackgroundResource(R.drawable.diandi_music_select);
                }
                // v is the tapped item view, so these lookups find the children of this card.
                now_time_text = v.findViewById(R.id.dd_music_time);
                now_music_relative = v.findViewById(R.id.dd_data_music);
                // reset returns the shared player to idle, which setDataSource needs after an
                // earlier clip.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(data.getNote().getUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Listeners are set again on each tap, replacing those of the previous tap.
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        iMediaPlayer.start();
                    }
                });
                // On natural end the same cleanup runs as in stopPlayerVoice, and the player is
                // also reset for the next tap.
                mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        if (musicTimer != null) {
                            musicTimer.cancel();
                            musicTimer = null;
                        }
                        handler.removeMessages(0);
                        now_music_relative.setBackgroundResource(R.drawable.diandi_music_select);
                        now_time_text.setText("");
                        mediaPlayer.reset();
                    }
                });
                // Returns at once; onPrepared starts playback later, while the timer below is
                // already ticking.
                mediaPlayer.prepareAsync();
                // 波纹Drawable的开始处理 ↓↓↓↓↓↓
                DdMusicDrawable drawable = new DdMusicDrawable();
                drawable.setCornerRadius(MyUtils.convertDpToPixel(15));
                drawable.setColor(0xffffffff);
                now_music_relative.setBackground(drawable);
                // The handler gets only weak references, so it keeps neither the drawable, the
                // player nor the view alive.
                handler.setDrawable(new WeakReference<>(drawable));
                handler.setMediaPlayer(new WeakReference<IMediaPlayer>(mediaPlayer));
                handler.setTime(new WeakReference<TextView>(now_time_text));
                // The old timer is cancelled before being replaced, so only one timer ticks at a
                // time.
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (musicTimer != null) {
                    musicTimer.cancel();
                }
                musicTimer = new Timer();
                timerTask = new MusicTimetask(handler);
                // No delay, then a period of 10 ms, which comes to about 100 handler messages a
                // second.
                musicTimer.schedule(timerTask, 0, 10);
                // 波纹Drawable的开始处理 ↑↑↑↑↑↑
                now_music_relative.addOnAttachStateChangeListener(onAttachStateChangeListener);
            }
        });
        return itemView;
    }

    /**
     * When the playing card leaves the window, for example by scrolling out, playback pauses and
     * the visuals reset. It acts only while isPlaying is true, so a detach during preparation
     * leaves the listener registered.
     */
    View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (musicTimer != null) {
                    musicTimer.cancel();
                    musicTimer = null;
                }
                handler.removeMessages(0);
                now_music_relative.setBackgroundResource(R.drawable.diandi_music_select);
                now_time_text.setText("");
                // The listener unregisters itself so that reattaching this view does not trigger
                // it again.
                v.removeOnAttachStateChangeListener(this);
            }
        }
    };

    /**
     * Holds the handler weakly. Each run sends the empty message 0, which is the what every stop
     * path removes, while the handler is still there.
     */
    class MusicTimetask extends TimerTask {
        /**
         * Weak, so a pending timer does not keep the handler alive.
         */
        private WeakReference<Handler> handlerWeakReference;

        public MusicTimetask(Handler handler) {
            handlerWeakReference = new WeakReference<Handler>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerWeakReference.get();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * One clickable caption name: type 1 uses id as a topic id, 2 uses id as a user id, and 3 uses
     * ln and la as a place.
     */
    class SpanBean {
        public String name, id, ln, la;
        public int type;

        private SpanBean() {
        }
    }


    /**
     * An inner class, so subclasses must pass the owning adapter with dataAdapter.super(...).
     */
    abstract class PlayerClickableSpan extends ClickableSpan {
        public SpanBean spanBean;

        public PlayerClickableSpan(SpanBean spanBean) {
            this.spanBean = spanBean;
        }
    }

    /**
     * isPlaying being true means a card has been tapped, so both now_ fields are set. The player
     * is paused rather than reset, and a clip that is still preparing is not stopped.
     */
    public void stopPlayerVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (musicTimer != null) {
                musicTimer.cancel();
                musicTimer = null;
            }
            handler.removeMessages(0);
            now_music_relative.setBackgroundResource(R.drawable.diandi_music_select);
            now_time_text.setText("");
        }
    }

    /**
     * Stops any clip and frees the native player, for the owner whose list goes away with this
     * adapter.
     */
    public void releasePlayer() {
        // Stops first, so the card's visuals are reset while the player still exists.
        stopPlayerVoice();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes later stopPlayerVoice and detach checks skip the player.
            mediaPlayer = null;
        }
    }


    /**
     * GETs /content/{id} and hands the raw response string to PlayerActivity as "video_info", with
     * type 2.
     */
    private void getContentInfo(String id) {
        TowerHttpUtils.Get("/content/" + id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/content/ : " + result);
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("video_info", result);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same request as getContentInfo, but opens ImageActivity with the response under
     * "image_info".
     */
    private void getContentPicInfo(String id) {
        TowerHttpUtils.Get("/content/" + id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/content/ : " + result);
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("image_info", result);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Package-private for the spans; GETs /center/otherUser?id=... and passes the raw response to
     * UserInfoActivity.
     */
    final void getUserinfo(String id) {
        TowerHttpUtils.Get("/center/otherUser").addParams("id", id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/center/otherUser : " + result);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("user_info", result);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Callers pass la first. Item 0 builds a geocoder URI with location "la,ln"; item 1 builds a
     * route URI with dlat=la and dlon=ln. If the target package is missing, a toast is shown and
     * no intent is sent.
     */
    final void showDialog(String la, String ln) {
        final String[] items = {"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                    }
                })
                .setItems(items, (parent, v, position, id) -> {
                    if (position == 0) {
                        if (!MyUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
                            ToastUtils.showToast("您还没有安装百度地图");
                            return true;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW"
                                , android.net.Uri.parse("baidumap://map/geocoder?location=" + la + "," + ln));
                        context.startActivity(intent);
                    } else if (position == 1) {
                        if (!MyUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
                            ToastUtils.showToast("您还没有安装高德地图");
                            return true;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap" +
                                "://route?sourceApplication=appName&" + "slat=&slon=&sname=我的位置&dlat=" + la + "&dlon=" + ln + "&dname=目的地&dev=0" +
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
}
