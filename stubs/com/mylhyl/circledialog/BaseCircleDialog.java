// Stand-in for CircleDialog com.mylhyl.circledialog.BaseCircleDialog (not served by a registry).
package com.mylhyl.circledialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The shown dialog: a rounded white panel with the builder's title, text, item list and
 * negative/positive buttons, laid out in code. A button click runs its listener and closes the
 * dialog; an item click closes it when the listener returns true.
 */
public class BaseCircleDialog extends DialogFragment {

    private CircleDialog.Builder mBuilder;

    public BaseCircleDialog() {
    }

    static BaseCircleDialog newInstance(CircleDialog.Builder builder) {
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.mBuilder = builder;
        return dialog;
    }

    /** Closes the dialog. */
    public void dialogDismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBuilder == null) {
            // Re-created by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            mBuilder = new CircleDialog.Builder();
        }
        setCancelable(mBuilder.cancelable);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private StateListDrawable pressable(int pressColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressColor));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    private TextView button(Context context, String text, int color, int pressColor, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setBackground(pressable(pressColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialogDismiss();
            }
        });
        return button;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final CircleDialog.Builder b = mBuilder;
        Context context = inflater.getContext();
        final int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * b.maxHeight);
        LinearLayout root = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (maxHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(Color.WHITE);
        panel.setCornerRadius(dp(12));
        root.setBackground(panel);

        if (b.title != null) {
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleParams.textSize);
            title.setTextColor(b.titleParams.textColor);
            title.setGravity(b.titleParams.gravity);
            title.setBackgroundColor(b.titleParams.backgroundColor);
            int[] p = b.titleParams.padding != null ? b.titleParams.padding : new int[]{0, 16, 0, 8};
            title.setPadding(dp(p[0]), dp(p[1]), dp(p[2]), dp(p[3]));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (b.text != null) {
            TextView text = new TextView(context);
            text.setText(b.text);
            text.setTextColor(b.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(16), dp(16), dp(16), dp(16));
            root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (b.items != null) {
            final ListView list = new ListView(context);
            list.setSelector(pressable(b.itemsParams.backgroundColorPress));
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, b.items) {
                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextColor(b.itemsParams.textColor);
                    view.setGravity(Gravity.CENTER);
                    return view;
                }
            });
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (b.itemListener == null || b.itemListener.onItemClick(parent, view, position, id)) {
                    dialogDismiss();
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (b.negative != null || b.positive != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (b.negative != null) {
                buttons.addView(button(context, b.negative, b.negativeParams.textColor, b.negativeParams.backgroundColorPress, b.negativeListener),
                        new LinearLayout.LayoutParams(0, dp(48), 1f));
            }
            if (b.positive != null) {
                buttons.addView(button(context, b.positive, b.positiveParams.textColor, b.positiveParams.backgroundColorPress, b.positiveListener),
                        new LinearLayout.LayoutParams(0, dp(48), 1f));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * mBuilder.width), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mBuilder.dialogParams.animStyle != 0) {
            window.setWindowAnimations(mBuilder.dialogParams.animStyle);
        }
    }
}
