/*
 * Lists the videos and image posts of a compilation below a header row, locking items beyond a
 * free count unless the price is "0". Binding is done in onBindViewHolder instead of convert.
 * Tapping an unlocked item fetches its full content and opens the video or image viewer, and
 * before that hands VideoInfoTool the items that come earlier in the list. Tapping a locked item
 * shows a toast and calls OnBuyMusterListener.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.VideoInfoTool;

import java.util.ArrayList;
import java.util.List;

public class CompilationsInfoAdapter extends BaseQuickAdapter<VideoInfoBean, CompilationsInfoAdapter.CompilationsInfoViewHolder> {

    /**
     * Compared with "0" on every data-row bind, so setPrice has to be called before rows are
     * bound.
     */
    private String price;
    /**
     * Number of items open without purchase, counted in adapter positions after the header.
     */
    private int freeNum = 0;
    private OnBuyMusterListener onBuyMusterListener;

    public void setOnBuyMusterListener(OnBuyMusterListener onBuyMusterListener) {
        this.onBuyMusterListener = onBuyMusterListener;
    }

    public CompilationsInfoAdapter(int layoutResId, List<VideoInfoBean> data) {
        super( layoutResId, data );
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    /**
     * Replaces the base binding, which is why convert is empty. Position 0 is not bound here, and
     * every other position maps to data index position - 1.
     */
    @Override
    public void onBindViewHolder(CompilationsInfoViewHolder holder, int position) {
        if (position == 0)
            return;
        final VideoInfoBean videoInfoBean = mData.get( position - 1 );
        // For example, with freeNum 2 and price "5", positions 1 and 2 (data 0 and 1) are open,
        // and position 3 onward shows the lock. With price "0", every item is open.
        if (position > freeNum && !price.equals( "0" )) {
            holder.cpt_video_lock.setVisibility( View.VISIBLE );
            holder.view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast( "需要购买" );
                    if (onBuyMusterListener != null) {
                        onBuyMusterListener.onBuy();
                    }
                }
            } );
        } else {
            holder.cpt_video_lock.setVisibility( View.GONE );
            holder.view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fileType of "1" opens the video viewer and "2" the image viewer; with any
                    // other value the tap does nothing.
                    if (videoInfoBean.getFileType().equals( "1" )) {
                        getContentInfo( videoInfoBean.getId(), position - 1 );
                    } else if (videoInfoBean.getFileType().equals( "2" )) {
                        getContentPicInfo( videoInfoBean.getId(), position - 1 );
                    }
                }
            } );
        }
        if (videoInfoBean.getFileType().equals( "1" )) {
            Glide.with( holder.cpt_video_preview )
                    .load( videoInfoBean.getVideo().getFurl() )
                    .into( holder.cpt_video_preview );
            // This reads back the lock visibility set above, so the video marker appears only on
            // unlocked videos.
            if (holder.cpt_video_lock.getVisibility() == View.GONE) {
                holder.cpt_is_video.setVisibility( View.VISIBLE );
            } else {
                holder.cpt_is_video.setVisibility( View.GONE );
            }
        } else if (videoInfoBean.getFileType().equals( "2" )) {
            holder.cpt_is_video.setVisibility( View.GONE );
            // An image post previews its first image, so getImages must hold at least one entry.
            Glide.with( holder.cpt_video_preview )
                    .load( videoInfoBean.getImages().get( 0 ).getUrl() )
                    .into( holder.cpt_video_preview );
        }
        holder.cpt_video_describe.setText( videoInfoBean.getDetails() );
        holder.cpt_video_time.setText( videoInfoBean.getCreateTime() );
    }

    @Override
    protected void convert(CompilationsInfoViewHolder helper, VideoInfoBean item) {

    }

    public static class CompilationsInfoViewHolder extends BaseViewHolder {
        public View view;
        public TextView cpt_video_describe, cpt_video_time;
        public ImageView cpt_video_lock, cpt_video_preview, cpt_is_video;

        public CompilationsInfoViewHolder(View view) {
            super( view );
            this.view = view;
            cpt_video_describe = view.findViewById( R.id.cpt_video_describe );
            cpt_video_time = view.findViewById( R.id.cpt_video_time );
            cpt_video_lock = view.findViewById( R.id.cpt_video_lock );
            cpt_video_preview = view.findViewById( R.id.cpt_video_preview );
            cpt_is_video = view.findViewById( R.id.cpt_is_video );
        }
    }

    /**
     * Fetches the item's details, then opens VideoActivity with the raw response as video_info and
     * type 3. First it copies the data items before the tapped one (indices 0 to position - 1)
     * into a new list for VideoInfoTool. For a tap on data index 3, that list holds items 0, 1 and
     * 2.
     */
    private void getContentInfo(final String id, final int position) {
        TowerHttpUtils.Get( "/content/" + id )
                .build()
                .execute( new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i( "dddd", "/content/ : " + s );
                        Intent intent = new Intent( mContext, VideoActivity.class );
                        intent.putExtra( "video_info", s );
                        intent.putExtra( "type", 3 );
                        ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            videoInfoBeans.add( mData.get( i ) );
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans( videoInfoBeans );
                        mContext.startActivity( intent );
                    }
                } );
    }

    /**
     * Works like getContentInfo but opens ImageActivity and passes the response as image_info.
     */
    private void getContentPicInfo(String id, int position) {
        TowerHttpUtils.Get( "/content/" + id )
                .build()
                .execute( new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i( "dddd", "/content/ : " + s );
                        Intent intent = new Intent( mContext, ImageActivity.class );
                        intent.putExtra( "image_info", s );
                        intent.putExtra( "type", 3 );
                        ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            videoInfoBeans.add( mData.get( i ) );
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans( videoInfoBeans );
                        mContext.startActivity( intent );
                    }
                } );
    }

    /**
     * Called when a locked item is tapped, after the purchase toast.
     */
    public interface OnBuyMusterListener {
        void onBuy();
    }
}
