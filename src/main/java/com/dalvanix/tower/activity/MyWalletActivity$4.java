package com.dalvanix.tower.activity;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;

    class MyWalletActivity$4 implements View.OnClickListener {
        final MyWalletActivity activity;

        MyWalletActivity$4(MyWalletActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onClick(View v) {
            this.activity.startActivity(new Intent(this.activity, OrderRecordActivity.class));
        }
    }
