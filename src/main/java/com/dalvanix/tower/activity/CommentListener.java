/*
 * Opens the comment dialog for this collection after the double-click guard and login check,
 * seeding it with the collection id and the current comment count from cpInfoBean.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.CommentDialog;

class CommentListener implements View.OnClickListener {
    final CompilationsInfoActivity activity;

    CommentListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {
            CommentDialog dialog = new CommentDialog();
            dialog.setSubjectId(activity.cpInfoBean.getId());
            dialog.setComment_count(activity.cpInfoBean.getCommentNum());
            // The dialog gets type 2, the value this screen always passes, and is shown by
            // committing a fresh fragment transaction under the tag CommentFragment.
            dialog.setType(2);
            dialog.show(activity.getSupportFragmentManager().beginTransaction(), "CommentFragment");
        }
    }

}
