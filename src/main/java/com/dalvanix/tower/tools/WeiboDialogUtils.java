/*
 * Builds the loading dialog in code, shows it and returns it. The caller keeps the returned Dialog
 * and later passes it to closeDialog, which does nothing for null or for a dialog no longer
 * showing.
 */
package com.dalvanix.tower.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog shown while a request runs: a spinner over a short message, not cancelable.
 */
public class WeiboDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 20 dp converted to pixels; for example, density 2.0 gives 40 px on each side.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 20);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setText(msg);
        layout.addView(tipText);

        Dialog loadingDialog = new Dialog(context);
        // Neither back nor an outside touch closes it, so only closeDialog or another dismiss call
        // removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        if (loadingDialog.getWindow() != null) {
            // A transparent window background leaves only the dark padded box visible, instead of
            // the default dialog frame.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog mDialogUtils) {
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }
}
