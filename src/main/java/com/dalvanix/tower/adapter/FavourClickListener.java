/*
 * Toggles a like on a row's content. After debouncing and the login check, it sends the like or
 * unlike request, swaps the heart icon and flips the bean's like flag, so later binds show the new
 * state.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.viewholder.XjRecViewHolder;

class FavourClickListener implements View.OnClickListener{
    final XJRecAdapter adapter;
    final XCTuijianBean bean;
    final XjRecViewHolder holder;

    FavourClickListener(XJRecAdapter adapter,
                        XCTuijianBean bean,
                        XjRecViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (MyUtils.isFastDoubleClick())
            return;
        //判断是否登录
        String me_token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(me_token)) {
            MyApplication.getInstance().startLoginActivity();
            return;
        }
        // The icon and flag change at once, without waiting for the request's result.
        // notifyDataSetChanged then rebinds every row, and each bind reads the updated flag.
        if (bean.getContent().isLike()) {//取消点赞
            TowerHttpTools.contentCancelLike(bean.getContent().getId());
            holder.xj_is_favour.setImageResource(R.mipmap.player_unlike);
            bean.getContent().setLike(false);
        } else {
            TowerHttpTools.contentLike(bean.getContent().getId());
            holder.xj_is_favour.setImageResource(R.mipmap.player_like);
            bean.getContent().setLike(true);
        }
        adapter.notifyDataSetChanged();
    }
}
