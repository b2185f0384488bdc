/*
 * Lists compilations to choose from and shows each SelectCompilationBean's name in one text view.
 * The library inflates the passed layout and creates a SelectCompilationViewHolder that looks up
 * select_compilation_name once. It then calls convert for each bound item to set the name.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SelectCompilationBean;

import java.util.List;

public class SelectCompilationAdapter extends BaseQuickAdapter<SelectCompilationBean, SelectCompilationAdapter.SelectCompilationViewHolder> {
    public SelectCompilationAdapter(int layoutResId, @Nullable List<SelectCompilationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(SelectCompilationViewHolder helper, SelectCompilationBean item) {
        // The name is set on every bind because holders are reused across items.
        helper.select_compilation_name.setText(item.getName());
    }

    public static class SelectCompilationViewHolder extends BaseViewHolder {
        public TextView select_compilation_name;

        public SelectCompilationViewHolder(View itemView) {
            super(itemView);
            select_compilation_name = itemView.findViewById(R.id.select_compilation_name);
        }
    }
}
