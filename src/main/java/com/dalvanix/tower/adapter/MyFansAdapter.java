/*
 * Binds FansBean rows that show a nickname and an avatar, in one of two modes fixed at
 * construction. One mode is selectable and shows a checkbox; the other shows a plain text view
 * instead. The adapter itself records which fans are checked in checkedItems, so recycled rows
 * restore the right state. Each change is also forwarded to an optional OnSelectListener.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.FansBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyFansAdapter extends BaseQuickAdapter<FansBean, MyFansAdapter.MyFansViewHolder> {

    /**
     * True shows the checkbox and hides fans_user_ok, and false does the reverse; the mode cannot
     * change after construction because there is no setter.
     */
    private boolean is_select;

    /**
     * Optional listener; checkedItems is still updated while it is null.
     */
    private OnSelectListener onSelectListener;

    /**
     * Checked fans across all rows. Membership uses FansBean's equals and hashCode, and adding a
     * fan that is already present changes nothing.
     */
    private final Set<FansBean> checkedItems = new HashSet<>();

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public MyFansAdapter(int layoutResId, List<FansBean> data, boolean is_select) {
        super(layoutResId, data);
        this.is_select = is_select;
    }

    @Override
    protected void convert(MyFansViewHolder helper, FansBean item) {

        helper.fans_user_name.setText(item.getNickname());
        // Falls back to a bundled placeholder image when the load fails.
        Glide.with(mContext).load(item.getHeadUrl()).error(R.mipmap.head_test).into(helper.fans_user_head);

        if (is_select) {
            helper.fans_user_check.setVisibility(View.VISIBLE);
            helper.fans_user_ok.setVisibility(View.GONE);
        } else {
            helper.fans_user_check.setVisibility(View.GONE);
            helper.fans_user_ok.setVisibility(View.VISIBLE);
        }

        // The old listener is detached first, so setChecked on a recycled row does not fire the
        // previous row's listener. That listener would otherwise add or remove the other fan and
        // notify the callback.
        helper.fans_user_check.setOnCheckedChangeListener(null);
        // The checked state comes from checkedItems, not from the bean; a fan that is checked,
        // scrolled away and rebound shows as checked again.
        helper.fans_user_check.setChecked(checkedItems.contains(item));
        helper.fans_user_check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean select) {

                // The set is updated first, and then the listener receives the fan and its new
                // state.
                if (select) {
                    checkedItems.add(item);
                } else {
                    checkedItems.remove(item);
                }
                if (onSelectListener != null) {
                    onSelectListener.onSelect(item, select);
                }
            }
        });

    }


    /**
     * Callback that receives the fan and whether it is now checked.
     */
    public static interface OnSelectListener {
        void onSelect(FansBean fansBean, boolean selsct);
    }

    public static class MyFansViewHolder extends BaseViewHolder {

        ImageView fans_user_head;
        TextView fans_user_name, fans_user_ok;
        CheckBox fans_user_check;

        public MyFansViewHolder(View view) {
            super(view);
            fans_user_head = view.findViewById(R.id.fans_user_head);
            fans_user_name = view.findViewById(R.id.fans_user_name);
            fans_user_check = view.findViewById(R.id.fans_user_check);
            fans_user_ok = view.findViewById(R.id.fans_user_ok);
        }
    }
}
