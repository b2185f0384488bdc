/*
 * Binds a recommendation list where each row shows a user's avatar, labels and nickname beside one
 * piece of content, plus like and chat controls. The content is either a video cover or the first
 * picture. Each bind attaches new click listeners that hold this adapter and the row's bean. Those
 * listeners read its package-private context and me_id and call back into getUserinfo,
 * getContentInfo or getContentPicInfo. Those three send a GET request, and when parse receives the
 * response they start an activity with the raw response string as an extra.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ShapeFactory;
import com.dalvanix.tower.tools.StringSignature;
import com.dalvanix.tower.viewholder.XjRecViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XJRecAdapter extends RecyclerView.Adapter<XjRecViewHolder>{
    /**
     * Used for inflating, Glide loads, resources and starting activities; the click listeners use
     * it as well.
     */
    Context context;
    /**
     * Held by reference, so changes the caller makes to the list show after a notify call.
     */
    private ArrayList<XCTuijianBean> data;
    /**
     * A single ShapeFactory is reused for every label background, and CreateShape sets its options
     * again before each build.
     */
    private ShapeFactory shapeFactory;
    /**
     * The signed-in user's id, read once from SPUtils here; ChatClickListener compares row users
     * against it.
     */
    String me_id;
    public XJRecAdapter(Context context, ArrayList<XCTuijianBean> data) {
        this.context = context;
        this.data = data;
        shapeFactory = new ShapeFactory();
        me_id = SPUtils.getInstance().getString("me_id");
    }

    @Override
    public XjRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new XjRecViewHolder(LayoutInflater.from(context).inflate(R.layout.itme_xj_rec,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull XjRecViewHolder holder, int position) {
        XCTuijianBean bean = data.get(position);
        // Sex "0" gives the man colour and "1" gives the woman colour. Any other value leaves
        // whatever image the recycled holder already had.
        if (TextUtils.equals(bean.getUser().getSex(),"0"))
            holder.xc_background.setImageResource(R.color.man);//男
        else if (TextUtils.equals(bean.getUser().getSex(),"1"))
            holder.xc_background.setImageResource(R.color.woman);//女

        //展示头像
        if (bean.getUser().getMv() != null && !TextUtils.isEmpty(bean.getUser().getMv().getFurl())){
            GlideApp.with(context).load(bean.getUser().getMv().getFurl()).into(holder.xj_lv_left);
        }else {
            GlideApp.with(context).load(bean.getUser().getHeadUrl()).into(holder.xj_lv_left);
        }
        //用户头像点击事件，查看用户信息
        holder.xj_lv_left.setOnClickListener(new UserInfoClickListener(this,bean));
        //用户标签，这里只用作展示
        List<String> lists = new ArrayList<>();
        for (XCTuijianBean.UserBean.LabelsBean labelsBean : bean.getUser().getLabels()){
            lists.add(labelsBean.getName());
        }
        // Each label becomes one TextView. The layout is cleared first because a recycled holder
        // still carries the previous row's labels.
        ArrayList<View> pop_views = new ArrayList<>();
        pop_views.clear();
        for (int i = 0;i < lists.size();i++){
            pop_views.add(createView(lists.get(i)));
        }
        holder.xj_table_layout.removeAllViews();
        holder.xj_table_layout.setFirstMargin(10);
        holder.xj_table_layout.setLimitLine(2);
        // The width is half the screen less 100 px; for example, a 1080-wide screen gives 440.
        holder.xj_table_layout.setScreenWidth(MyUtils.getScreenWidth(context)/2-100);
        holder.xj_table_layout.setList(pop_views);

        //介绍
        holder.xj_left_introduce.setText(bean.getUser().getNickname());
        //主要内容，如图片，视频等
        String filetype = bean.getContent().getFileType();
        //视频
        if (TextUtils.equals(filetype,"1")) {
            // Both size strings are turned into ints. A zero in either one sends the row to the
            // plain layout in the else branch.
            int imgHeight = MyUtils.stringToIngter(bean.getContent().getVideo().getHeight());
            int imgWidth = MyUtils.stringToIngter(bean.getContent().getVideo().getWidth());

            //宽要大于高
            if (imgHeight != 0 && imgWidth != 0 && imgWidth > imgHeight) {
                //设置小图片样式
                float pictureWidth = MyUtils.getScreenWidth(context)/7.0f*4.0f;
                float p_imgHeight = (pictureWidth / imgWidth) * imgHeight;
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.xj_lv_right_1.getLayoutParams();
                param.width = (int)pictureWidth;
                param.height = (int)p_imgHeight;

                holder.xj_lv_right.setVisibility(View.GONE);
                holder.xj_lv_right_1.setVisibility(View.VISIBLE);
                holder.xj_lv_right_1.setLayoutParams(param);
                holder.xj_lv_right_relative.setBackgroundResource(R.drawable.xj_bg_shape);

                // Type "2" loads the video's furl as a still bitmap; any other type loads purl
                // through asGif2.
                if (TextUtils.equals("2",bean.getContent().getType())) {
                    GlideApp.with(context)
                            .asBitmap()
                            .signature(new StringSignature())
                            .load(bean.getContent().getVideo().getFurl())
                            .into(holder.xj_lv_right_1);
                }else {
                    GlideApp.with(context)
                            .asGif2()
                            .signature(new StringSignature())
                            .load(bean.getContent().getVideo().getPurl())
                            .into(holder.xj_lv_right_1);
                }
            }else {
                // Portrait, square or unknown sizes use the other image view. The border
                // background is set back to null because the holder may still have the shape from
                // a landscape row.
                holder.xj_lv_right.setVisibility(View.VISIBLE);
                holder.xj_lv_right_1.setVisibility(View.GONE);
                holder.xj_lv_right_relative.setBackground(null);

                if (TextUtils.equals("2",bean.getContent().getType())) {
                    GlideApp.with(context)
                            .asBitmap()
                            .signature(new StringSignature())
                            .load(bean.getContent().getVideo().getFurl())
                            .into(holder.xj_lv_right);
                }else {
                    GlideApp.with(context)
                            .asGif2()
                            .signature(new StringSignature())
                            .load(bean.getContent().getVideo().getPurl())
                            .into(holder.xj_lv_right);
                }
            }
            // The play icon shows for videos only; the picture branch hides it.
            holder.xj_play_bt.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(filetype,"2")) {//图片
            holder.xj_lv_right.setVisibility(View.VISIBLE);
            holder.xj_lv_right_1.setVisibility(View.GONE);
            holder.xj_lv_right_relative.setBackground(null);

            // Only the first picture of the content is shown.
            GlideApp.with(context).load(bean.getContent().getImages().get(0).getUrl()).into(holder.xj_lv_right);
            holder.xj_play_bt.setVisibility(View.GONE);
        }
        //内容介绍
        holder.xj_right_introduce.setText(bean.getContent().getDetails());
        //爱心
        if (!bean.getContent().isLike()) {
            holder.xj_is_favour.setImageResource(R.mipmap.player_unlike);
        } else {
            holder.xj_is_favour.setImageResource(R.mipmap.player_like);
        }
        // Listeners are created anew on each bind, so they capture this position's bean rather
        // than one left on a recycled holder.
        holder.xj_is_favour.setOnClickListener(new FavourClickListener(this,bean,holder));
        //内容点击事件，查看内容详情
        holder.xj_lv_right_relative.setOnClickListener(new ContentClickListener(this,bean));
        //聊天
        holder.xj_chat.setOnClickListener(new ChatClickListener(this,bean));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds one label chip: a wrap-content TextView with 12sp black text and padding of 15 px
     * sideways and 5 px vertically, on an outlined shape.
     */
    private View createView(String name){
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(name);
        textView.setPadding(15,5,15,5);
        textView.setBackground(CreateShape());
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        return textView;
    }
    /**
     * Each call sets a 1 px stroke, radius 5 and a black stroke on the shared factory, then builds
     * a new drawable from it.
     */
    private Drawable CreateShape(){
        //空心矩形边框
        shapeFactory.setStrokeWidth(1);
        shapeFactory.setRoundRadius(5);
        shapeFactory.setStrokeColor(context.getResources().getColor(R.color.black));
        return shapeFactory.CreateShape();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * 获取其他用户信息
     */
    final void getUserinfo(String user_id){
        // Sends GET /center/otherUser with the id parameter. The callback passes the unparsed
        // response to UserInfoActivity as "user_info".
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", user_id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/center/otherUser : "+response);

                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("user_info",response);
                        context.startActivity(intent);
                    }
                });
    }
    final void getContentInfo(String id){
        // Fetches /content/{id} and opens VideoActivity with the response as "video_info" and type
        // 1.
        TowerHttpUtils.Get("/content/"+id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/content/ : "+response);
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("video_info",response);
                        intent.putExtra("type",1);
                        context.startActivity(intent);
                    }
                });
    }
    final void getContentPicInfo(String id){
        // Sends the same request as getContentInfo but opens ImageActivity with "image_info"; the
        // two methods differ only in their target screen and extra key.
        TowerHttpUtils.Get("/content/"+id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/content/ : "+response);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("image_info",response);
                        intent.putExtra("type",1);
                        context.startActivity(intent);
                    }
                });
    }
}
