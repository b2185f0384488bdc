/*
 * Each instance builds and shows one recording dialog and keeps a handle on its time text. The
 * caller keeps the instance and pushes elapsed-time strings through setVoice_record_time while
 * recording goes on. Calling the setter before createRecordingDialog does nothing, and after a
 * later createRecordingDialog the setter updates the newest dialog.
 */
package com.dalvanix.tower.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog shown while a voice message is recorded, with the elapsed time under a hint.
 */
public class VoiceRecordDialogUtils {
    private TextView voice_record_time;

    public Dialog createRecordingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 24);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        TextView hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setText("正在录音");
        layout.addView(hint);
        voice_record_time = new TextView(context);
        voice_record_time.setTextColor(Color.WHITE);
        voice_record_time.setText("0秒");
        layout.addView(voice_record_time);

        Dialog dialog = new Dialog(context);
        // Back does not close it; the caller must dismiss the returned dialog when recording ends.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    public void setVoice_record_time(String time) {
        if (voice_record_time != null) {
            voice_record_time.setText(time);
        }
    }
}
