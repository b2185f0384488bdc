/*
 * Binds each UserinfoDataBean to a list cell. For file type "1" it loads the video's furl as the
 * cover and shows the is_video badge; for type "2" it loads the first image's url and hides the
 * badge. Tapping the cover requests /content/{id} and passes the raw response body to
 * PlayerActivity for video or to ImageActivity for pictures. The view holder looks up the cell's
 * views once, so convert only sets content and listeners. Items whose file type is neither value
 * get no image load and no badge change in convert.
 */
package com.dalvanix.tower.adapter.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.PlayerActivity;
import com.dalvanix.tower.bean.UserinfoDataBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.List;

/**
 * The second type parameter makes convert receive UserInfoDataViewHolder, whose fields are already
 * looked up, instead of calling getView for each view.
 */
public class UserInfoDataAdapter extends BaseQuickAdapter<UserinfoDataBean, UserInfoDataAdapter.UserInfoDataViewHolder> {

        /**
         * layoutResId must name a cell layout that contains every id the view holder looks up.
         */
        public UserInfoDataAdapter(int layoutResId, List<UserinfoDataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(UserInfoDataViewHolder helper, final UserinfoDataBean userinfoDataBean) {
            // The string codes are "1" for video and "2" for pictures. The click handler below
            // repeats the same test, so both places must change together.
            if (userinfoDataBean.getFileType().equals("1")) {
                GlideApp.with(mContext).load(userinfoDataBean.getVideo().getFurl()).into(helper.user_info_data_image);
                helper.is_video.setVisibility(View.VISIBLE);
            }else if (userinfoDataBean.getFileType().equals("2")){
                GlideApp.with(mContext).load(userinfoDataBean.getImages().get(0).getUrl()).into(helper.user_info_data_image);
                helper.is_video.setVisibility(View.GONE);
            }

            helper.user_info_data_intro.setText(userinfoDataBean.getDetails());
            // The listener captures this bind's bean and is replaced on every bind, so a recycled
            // holder always opens the item it currently shows.
            helper.user_info_data_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userinfoDataBean.getFileType().equals("1")){
                        getContentInfo(userinfoDataBean.getId());
                    }else if (userinfoDataBean.getFileType().equals("2")){
                        getContentPicInfo(userinfoDataBean.getId());
                    }
                }
            });
        }

    /**
     * Loads the full content record asynchronously and starts PlayerActivity from the callback,
     * passing the body unparsed as video_info. Parsing it is left to the player screen.
     */
    private void getContentInfo(String id) {
        TowerHttpUtils.Get("/content/"+id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd","/content/ : "+body);
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        intent.putExtra("video_info",body);
                        intent.putExtra("type",2);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Sends the same /content/{id} request as getContentInfo, but opens ImageActivity and passes
     * the body as image_info, with the same type value of 2.
     */
    private void getContentPicInfo(String id) {
        TowerHttpUtils.Get("/content/"+id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd","/content/ : "+body);
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("image_info",body);
                        intent.putExtra("type",2);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Holds direct references to the cell's views, found once for each inflated view. This adapter
     * writes only the image, the intro and the badge; head, name and zan are looked up but not set
     * here.
     */
    public static class UserInfoDataViewHolder extends BaseViewHolder {
            ImageView user_info_data_head;
            TextView user_info_data_intro;
            TextView user_info_data_name;
            ImageView user_info_data_zan;
            ImageView user_info_data_image;
            ImageView is_video;

            public UserInfoDataViewHolder(View view) {
                super(view);
                user_info_data_image = view.findViewById(R.id.user_info_data_image);
                user_info_data_intro = view.findViewById(R.id.user_info_data_intro);
                user_info_data_head = view.findViewById(R.id.user_info_data_head);
                user_info_data_name = view.findViewById(R.id.user_info_data_name);
                user_info_data_zan = view.findViewById(R.id.user_info_data_zan);
                is_video = view.findViewById(R.id.is_video);
            }
        }
    }
