/*
 * Supplies a single item to a vlayout DelegateAdapter: it inflates the record layout, pins it with
 * a fixed layout helper and shows a send-note image in it.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.FixLayoutHelper;
import com.dalvanix.tower.R;

public class RecordAdapter extends DelegateAdapter.Adapter<RecordAdapter.DrecordViewHolder> {
    private Context context;
    /**
     * getItemCount returns this value. It starts at 1 and nothing here changes it, so the adapter
     * always holds exactly one item.
     */
    private int countSize = 1;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // FixLayoutHelper keeps the item at a fixed spot in the viewport instead of scrolling with
        // the list. The arguments are the alignment code 3 and the offsets 50 and 100.
        return new FixLayoutHelper(3, 50, 100);
    }

    @Override
    public DrecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrecordViewHolder(LayoutInflater.from(context).inflate(R.layout.diandi_item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(DrecordViewHolder holder, int position) {
        // While countSize stays 1, position 0 is the only position, so this image is set on every
        // bind.
        if (position == 0) holder.dd_send_note.setImageResource(R.mipmap.dd_send_note);

    }

    @Override
    public int getItemCount() {
        return countSize;
    }

    public static class DrecordViewHolder extends RecyclerView.ViewHolder {
        ImageView dd_send_note;

        public DrecordViewHolder(@NonNull View itemView) {
            super(itemView);
            dd_send_note = itemView.findViewById(R.id.dd_send_note);

        }
    }
}
