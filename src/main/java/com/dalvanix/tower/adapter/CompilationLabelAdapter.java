/*
 * Shows compilation labels as rows with an image, a name and details. The row's edit button opens
 * BuildCompilationsActivity, passing that row's bean so the compilation can be edited.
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
import com.dalvanix.tower.activity.BuildCompilationsActivity;
import com.dalvanix.tower.bean.CompilationLabelBean;

import java.util.List;

public class CompilationLabelAdapter extends BaseQuickAdapter<CompilationLabelBean, CompilationLabelAdapter.CompilatonLabelViewHolder> {

    public CompilationLabelAdapter(int layoutResId, List<CompilationLabelBean> data) {
        super( layoutResId, data );
    }

    @Override
    protected void convert(CompilatonLabelViewHolder helper, CompilationLabelBean item) {
        // The bean is passed whole as the cp_edit extra. For putExtra to accept it,
        // CompilationLabelBean must be Serializable or Parcelable.
        helper.cp_edit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mContext, BuildCompilationsActivity.class );
                intent.putExtra( "cp_edit", item );
                mContext.startActivity( intent );
            }
        } );
        Glide.with( mContext )
                .load( item.getUrl() )
                .into( helper.cp_head );
        helper.cp_name.setText( item.getLabel() );
        helper.cp_details.setText( item.getDetails() );
    }

    /**
     * Looks up the edit button, image and two text views once per holder.
     */
    public static class CompilatonLabelViewHolder extends BaseViewHolder {

        TextView cp_edit, cp_name, cp_details;
        ImageView cp_head;

        public CompilatonLabelViewHolder(View view) {
            super( view );
            cp_edit = view.findViewById( R.id.cp_edit );
            cp_head = view.findViewById( R.id.cp_head );
            cp_name = view.findViewById( R.id.cp_name );
            cp_details = view.findViewById( R.id.cp_details );
        }
    }
}
