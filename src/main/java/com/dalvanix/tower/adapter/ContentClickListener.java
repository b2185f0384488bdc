/*
 * Handles a tap on a row's content area. After debouncing, it checks that the content and its id
 * exist. It then asks the adapter to fetch video or picture details, or opens
 * CompilationsInfoActivity for a collection.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;

class ContentClickListener implements View.OnClickListener{
    final XJRecAdapter adapter;
    final XCTuijianBean bean;

    ContentClickListener(XJRecAdapter adapter, XCTuijianBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            return;
        }
        if (bean.getContent() == null || TextUtils.isEmpty(bean.getContent().getId())) {
            ToastUtils.showToast("数据异常");
            return;
        }

        // Details are fetched when musterId is empty or the collection is not marked as toll.
        // Otherwise the collection screen opens with musterId and type. A fileType other than "1"
        // or "2" does nothing on this path.
        if (TextUtils.isEmpty(bean.getContent().getMusterId()) || !bean.getContent().isMusterIsToll()){
            if(TextUtils.equals(bean.getContent().getFileType(),"1"))
                adapter.getContentInfo(bean.getContent().getId());
            else if (TextUtils.equals(bean.getContent().getFileType(),"2"))
                adapter.getContentPicInfo(bean.getContent().getId());
        }else {
            Intent intent = new Intent(adapter.context, CompilationsInfoActivity.class);
            intent.putExtra("musterId",bean.getContent().getMusterId());
            intent.putExtra("type",bean.getContent().getType());
            adapter.context.startActivity(intent);
        }
    }
}
