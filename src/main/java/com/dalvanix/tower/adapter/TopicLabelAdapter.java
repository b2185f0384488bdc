/*
 * Shows topic labels in a RecyclerView. Each item gets its label text, a bottom marker shown only
 * when the bean's show flag is set, and a background image loaded by Glide. Clicks on an item's
 * layout are forwarded, with its holder and bound position, to an optional listener. The adapter
 * also records the measured width of its item views, which callers can read through getItmewidth
 * once an item has been laid out.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ToPicLabelBean;

import java.util.ArrayList;
import java.util.List;

public class TopicLabelAdapter extends RecyclerView.Adapter<TopicLabelAdapter.ToPicLabelViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the caller's later changes to the list are what getItemCount and
     * binding read.
     */
    private List<ToPicLabelBean> mData;

    public interface OnitmeOnClickListener {
        void onItmeClick(ToPicLabelViewHolder holder,int posotion);
    }

    private OnitmeOnClickListener listener;

    public void setListener(OnitmeOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Width in pixels of the last item view to finish its first layout; it stays 0 until any item
     * has been laid out.
     */
    private int itmewidth;

    public int getItmewidth() {
        return itmewidth;
    }

    public TopicLabelAdapter(Context context, ArrayList<ToPicLabelBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public ToPicLabelViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.itme_topic_label, parent, false);
        // The listener removes itself on its first call, so only each view's first layout is
        // recorded, and every newly created view overwrites the stored width.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                itmewidth=view.getWidth();
            }
        });
        return new ToPicLabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ToPicLabelViewHolder holder, final int position) {
        ToPicLabelBean toPicLabelBean = mData.get(position);
        holder.topic_label.setText(toPicLabelBean.getLabel());
        if (toPicLabelBean.isShow()){
            holder.topic_label_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.topic_label_bottom.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, replacing the one from the item this holder showed
        // before; with no listener set, the click does nothing.
        holder.topic_label_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (listener!=null){
                listener.onItmeClick(holder,position);
            }
            }
        });
        // Clearing the previous request stops a recycled holder from receiving a background that
        // is still loading for its old item.
        if (holder.backgroundTarget != null) {
            Glide.with(context).clear(holder.backgroundTarget);
        }
        holder.backgroundTarget = Glide.with(context).load(toPicLabelBean.getBackgroundUrl()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
                holder.topic_label_relative.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                holder.topic_label_relative.setBackground(placeholder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ToPicLabelViewHolder extends BaseViewHolder {
        public RelativeLayout topic_label_relative;
        public TextView topic_label;
        public View topic_label_bottom;
        /**
         * The Glide target for the current background, kept so the next bind can clear it.
         */
        private SimpleTarget<Drawable> backgroundTarget;
        public ToPicLabelViewHolder(View view) {
            super(view);
            topic_label_relative=view.findViewById(R.id.topic_label_relative);
            topic_label=view.findViewById(R.id.topic_label);
            topic_label_bottom=view.findViewById(R.id.topic_label_bottom);
        }
    }
}
