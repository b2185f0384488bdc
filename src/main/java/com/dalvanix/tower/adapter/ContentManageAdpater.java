/*
 * Shows content images in a list that can be reordered by drag and whose items can be deleted. A
 * long press on an image asks OnDragStartListener to start a drag, and the touch helper then
 * reports moves through onItemMove, which reorders mData. The delete icon hands the bean to
 * OnDeleteListener.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ContentManageBean;
import com.dalvanix.tower.interfaces.ItemTouchHelperAdapter;
import com.dalvanix.tower.interfaces.ItemTouchHelperViewHolder;

import java.util.List;

public class ContentManageAdpater extends BaseQuickAdapter<ContentManageBean, ContentManageAdpater.ContentManageViewHolder>
        implements ItemTouchHelperAdapter {

    private OnDragStartListener mDragStartListener;
    private OnDeleteListener onDeleteListener;

    public void setmDragStartListener(OnDragStartListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public ContentManageAdpater(int layoutResId, List<ContentManageBean> data) {
        super( layoutResId, data );
    }

    @Override
    protected void convert(final ContentManageViewHolder helper, final ContentManageBean item) {
        Glide.with( mContext )
                .load( item.getImage_url() )
                .into( helper.content_image );
        // mDragStartListener is called without a null check, so it has to be set before the user
        // long-presses. Returning false does not consume the long click.
        helper.content_image.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onDragStarted( helper );
                return false;
            }
        } );
        helper.content_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete( item );
                }
            }
        } );
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item is removed and then reinserted at the target index. For example, moving 0 to 2
        // in [A, B, C] gives [B, C, A].
        ContentManageBean prev = mData.remove( fromPosition );
        mData.add( toPosition, prev );
        notifyItemMoved( fromPosition, toPosition );
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved( position );
    }

    /**
     * Implements the touch-helper holder callbacks with empty bodies, so selection and release
     * leave the row's look unchanged.
     */
    public static class ContentManageViewHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {
        ImageView content_image, content_delete;

        public ContentManageViewHolder(View view) {
            super( view );
            content_image = view.findViewById( R.id.content_image );
            content_delete = view.findViewById( R.id.content_delete );
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    public interface OnDragStartListener {
        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnDeleteListener {
        void onDelete(ContentManageBean data);
    }
}
