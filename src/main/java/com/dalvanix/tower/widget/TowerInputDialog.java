/*
 * Shows a centered dialog with a title, a text field, and confirm and cancel buttons. Each
 * constructor calls init, which inflates the content and wires the buttons; show(listener) stores
 * the callback that confirm passes the typed text to before dismissing. The field's input type can
 * be set after construction through setInput_edit_type.
 */
package com.dalvanix.tower.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvanix.tower.R;

public class TowerInputDialog extends Dialog {
    private OnTowerInputDialogListener onTowerInputDialogListener;
    private TextView input_title;
    private EditText input_edit;
    /**
     * -1 means no input type has been chosen.
     */
    private int input_flag = -1;
    private Context context;

    public void setInput_edit_type(int input_flag) {
        this.input_flag = input_flag;
        // init sets input_edit in every constructor, so after construction the new type applies at
        // once.
        if (input_edit != null) {
            input_edit.setInputType(this.input_flag);
        }
    }

    public void setInput_text(String str) {
        if (input_edit != null) {
            input_edit.setText(str);
        }
    }

    public TowerInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Without a title, a default prompt text is used.
        init(context, "请输入");
    }

    public TowerInputDialog(@NonNull Context context, int themeResId, String title) {
        super(context, themeResId);
        init(context, title);
    }

    public TowerInputDialog(@NonNull Context context, String title) {
        this(context, R.style.MyDialog, title);
    }

    private void init(Context context, String title_text) {
        this.context = context;
        setContentView(R.layout.dialog_input);
        // 编辑框
        input_edit = findViewById(R.id.input_edit);
        input_title = findViewById(R.id.input_title);
        input_title.setText(title_text);
        // 按钮
        findViewById(R.id.input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, as after a plain show(), confirm only closes the dialog.
                if (onTowerInputDialogListener != null) {
                    // The text is read before dismiss, so the listener sees what was typed.
                    onTowerInputDialogListener.onInput(input_edit.getText().toString());
                }
                dismiss();
            }
        });
        findViewById(R.id.input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 让编辑框获取焦点
        input_edit.setFocusable(true);
        input_edit.setFocusableInTouchMode(true);
        // Focus is requested so the field is active as soon as the dialog appears.
        input_edit.requestFocus();
        if (input_flag != -1) {
            input_edit.setInputType(input_flag);
        }
        // 初始化设置 对话框
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /*
     * 对话框监听事件
     */

    public void show(OnTowerInputDialogListener onTowerInputDialogListener) {
        // The listener is stored before showing so a confirm click can reach it; it replaces any
        // earlier listener.
        this.onTowerInputDialogListener = onTowerInputDialogListener;
        this.show();
    }

    public interface OnTowerInputDialogListener {
        void onInput(String str);
    }
}
