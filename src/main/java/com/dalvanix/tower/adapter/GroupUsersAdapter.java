/*
 * Lists FansBean users, each with a checkbox, for choosing members of a group. The ids chosen are
 * kept in a set owned by the adapter, and every toggle is reported to an optional listener. In add
 * mode (iaAdd true), users already in now_users show a done marker instead of a checkbox. In the
 * other mode, a row missing its nickname or avatar URL calls getUserinfo, which fetches
 * "/center/otherUser" and fills the row only if the holder is still bound to the same bean.
 * convert reads iaAdd and now_users on each bind, so changes made later reach only rows bound
 * afterwards.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.FansBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupUsersAdapter extends BaseQuickAdapter<FansBean, GroupUsersAdapter.GroupUserViewHolder> {

    /**
     * Ids of users already in the group; may be null, in which case every add-mode row shows a
     * checkbox.
     */
    private Set<String> now_users;

    public void setNow_users(Set<String> now_users) {
        this.now_users = now_users;
    }

    /**
     * Chooses between the add-mode layout, which marks existing members, and the other mode, which
     * fetches missing profile data over the network.
     */
    private boolean iaAdd;

    public void setIaAdd(boolean iaAdd) {
        this.iaAdd = iaAdd;
    }

    private OnUsersSelectListener onUsersSelectListener;

    /**
     * Selection is kept here by user id rather than on the views, so it survives row recycling and
     * convert can restore each checkbox from it. Two beans with the same id share one selection
     * state.
     */
    private final Set<String> selected_users = new HashSet<>();

    public void setOnUsersSelectListener(OnUsersSelectListener onUsersSelectListener) {
        this.onUsersSelectListener = onUsersSelectListener;
    }

    public GroupUsersAdapter(int layoutResId, List<FansBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(GroupUserViewHolder helper, final FansBean item) {
        // Recording the bean on the holder lets the asynchronous getUserinfo callback see whether
        // the row has since been rebound to another user.
        helper.bound = item;
        // The old listener must be removed before setChecked, otherwise restoring a recycled row's
        // state would fire the previous item's listener and add or remove the wrong id.
        helper.fans_user_check.setOnCheckedChangeListener(null);
        helper.fans_user_check.setChecked(selected_users.contains(item.getId()));

        if (iaAdd) {

            if (now_users != null && now_users.contains(item.getId())) {
                helper.fans_user_check.setVisibility(View.GONE);
                helper.fans_user_ok.setVisibility(View.VISIBLE);
            } else {
                helper.fans_user_check.setVisibility(View.VISIBLE);
                helper.fans_user_ok.setVisibility(View.GONE);
            }

            helper.fans_user_name.setText(item.getNickname());
            // If the load fails, the tower_head mipmap is shown as the avatar instead.
            Glide.with(mContext).asBitmap().load(item.getHeadUrl()).error(R.mipmap.tower_head).into(helper.fans_user_head);
            helper.fans_user_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected_users.add(item.getId());
                    } else {
                        selected_users.remove(item.getId());
                    }
                    if (onUsersSelectListener != null) {
                        onUsersSelectListener.onSelect(item, isChecked);
                    }
                }
            });

        } else {

            helper.fans_user_ok.setVisibility(View.GONE);
            helper.fans_user_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected_users.add(item.getId());
                    } else {
                        selected_users.remove(item.getId());
                    }
                    if (onUsersSelectListener != null) {
                        onUsersSelectListener.onSelect(item, isChecked);
                    }
                }
            });

            // The row is filled locally only when both nickname and avatar URL are non-empty; for
            // example, a bean with a nickname but no headUrl still triggers the request.
            if (!TextUtils.isEmpty(item.getHeadUrl()) && !TextUtils.isEmpty(item.getNickname())) {
                helper.fans_user_name.setText(item.getNickname());
                Glide.with(mContext).asBitmap().load(item.getHeadUrl()).error(R.mipmap.tower_head).into(helper.fans_user_head);
            } else {
                getUserinfo(item, helper);
            }

        }

    }

    /**
     * The raw response is stored on the bean through setUser_info before the binding check, so the
     * data is kept even when the row has moved on; the views are written only while holder.bound
     * is still this bean.
     */
    private void getUserinfo(final FansBean fansBean, final GroupUserViewHolder holder) {
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", fansBean.getId())
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        String nickname = jsonObject.getString("nickname");
                        String headUrl = jsonObject.getString("headUrl");
                        fansBean.setUser_info(response);
                        // Without this check, a slow response could write one user's name and
                        // avatar into a row already recycled for another user.
                        if (holder.bound != fansBean) {
                            return;
                        }
                        holder.fans_user_name.setText(nickname);
                        Glide.with(mContext).asBitmap().load(headUrl).error(R.mipmap.tower_head).into(holder.fans_user_head);
                    }
                });
    }


    /**
     * Receives the bean and its new checked state on each user toggle; setChecked calls made
     * during binding do not reach it, because the listener is cleared first.
     */
    public interface OnUsersSelectListener {
        void onSelect(FansBean info, boolean select);
    }

    public static class GroupUserViewHolder extends BaseViewHolder {

        ImageView fans_user_head;
        TextView fans_user_name;
        CheckBox fans_user_check;
        TextView fans_user_ok;
        FansBean bound;

        public GroupUserViewHolder(View itemView) {
            super(itemView);
            fans_user_head = itemView.findViewById(R.id.fans_user_head);
            fans_user_name = itemView.findViewById(R.id.fans_user_name);
            fans_user_check = itemView.findViewById(R.id.fans_user_check);
            fans_user_ok = itemView.findViewById(R.id.fans_user_ok);
        }
    }
}
