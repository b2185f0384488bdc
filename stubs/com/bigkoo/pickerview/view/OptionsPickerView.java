// Stand-in for Android-PickerView com.bigkoo.pickerview.view.OptionsPickerView (not served by a registry).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * A bottom dialog with one to three linked wheels (android.widget.NumberPicker): the second
 * column lists the options under the first column's choice, the third those under the second's.
 * Confirm reports the chosen indexes to the OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private NumberPicker mWheel3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
    }

    private static String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private NumberPicker wheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(mBuilder.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // NumberPicker takes a text color and size only from Android 10, so older devices show
        // default text here; the library's own wheel applies both on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(mBuilder.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mBuilder.contentTextSize,
                    mBuilder.context.getResources().getDisplayMetrics()));
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows items in the wheel, keeping the selection where it still fits. */
    private static void fill(NumberPicker wheel, List<?> items) {
        if (wheel == null) {
            return;
        }
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            texts[i] = text(items.get(i));
        }
        int value = Math.min(wheel.getValue(), texts.length - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(value);
    }

    private void refill() {
        List<T> second = at(mOptions2, mWheel1.getValue());
        fill(mWheel2, second);
        if (mWheel3 != null) {
            fill(mWheel3, at(at(mOptions3, mWheel1.getValue()), mWheel2.getValue()));
        }
    }

    private static int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    /** Shows the picker; v is handed back to the listener. */
    public void show(final View v) {
        final Dialog dialog = new Dialog(mBuilder.context);
        LinearLayout root = new LinearLayout(mBuilder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mBuilder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(mBuilder.context);
        cancel.setText("取消");
        TextView title = new TextView(mBuilder.context);
        title.setText(mBuilder.titleText);
        title.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(mBuilder.context);
        confirm.setText("确定");
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mBuilder.context.getResources().getDisplayMetrics());
        cancel.setPadding(pad, pad, pad, pad);
        confirm.setPadding(pad, pad, pad, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);
        View divider = new View(mBuilder.context);
        divider.setBackgroundColor(mBuilder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(mBuilder.context);
        mWheel1 = wheel(row);
        mWheel2 = mOptions2 != null ? wheel(row) : null;
        mWheel3 = mOptions2 != null && mOptions3 != null ? wheel(row) : null;
        root.addView(row);

        fill(mWheel1, mOptions1);
        if (mWheel2 != null) {
            refill();
            NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refill();
                }
            };
            mWheel1.setOnValueChangedListener(relink);
            mWheel2.setOnValueChangedListener(relink);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mBuilder.listener != null && !mOptions1.isEmpty()) {
                    mBuilder.listener.onOptionsSelect(value(mWheel1), value(mWheel2), value(mWheel3), v);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
