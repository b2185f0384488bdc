package com.message.library.im.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base of the chat screens; the rows are kept in mListObject.
 */
public abstract class IMAdapter<T> extends BaseAdapter {
    protected List<T> mListObject = new ArrayList<T>();

    @Override
    public int getCount() {
        return mListObject.size();
    }

    @Override
    public T getItem(int position) {
        return mListObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces all rows with a copy of list and redraws.
     */
    public void replaceAll(List<T> list) {
        mListObject.clear();
        if (list != null) {
            mListObject.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getmListObject() {
        return mListObject;
    }
}
