// Stand-in for CircleDialog com.mylhyl.circledialog.CircleDialog (not served by a registry).
package com.mylhyl.circledialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Entry point: collect a dialog's parts with a {@link Builder}, then show it as a {@link BaseCircleDialog}. */
public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        float width = 0.9f;
        float maxHeight;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        String title;
        String text;
        int textColor = 0xFF333333;
        List<String> items;
        OnLvItemClickListener itemListener;
        String negative;
        View.OnClickListener negativeListener;
        String positive;
        View.OnClickListener positiveListener;
        final DialogParams dialogParams = new DialogParams();
        final TitleParams titleParams = new TitleParams();
        final ItemsParams itemsParams = new ItemsParams();
        final ButtonParams negativeParams = new ButtonParams();
        final ButtonParams positiveParams = new ButtonParams();

        public Builder() {
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        /** Greatest height as a fraction of the screen height. */
        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(dialogParams);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleParams.textColor = color;
            return this;
        }

        public Builder configTitle(ConfigTitle configTitle) {
            configTitle.onConfig(titleParams);
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /** items: an array or a Collection; each shows as its String.valueOf. */
        public Builder setItems(Object items, OnLvItemClickListener listener) {
            List<String> list = new ArrayList<>();
            Collection<?> source = items instanceof Object[] ? Arrays.asList((Object[]) items)
                    : items instanceof Collection ? (Collection<?>) items : null;
            if (source != null) {
                for (Object item : source) {
                    list.add(String.valueOf(item));
                }
            }
            this.items = list;
            this.itemListener = listener;
            return this;
        }

        public Builder configItems(ConfigItems configItems) {
            configItems.onConfig(itemsParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton configButton) {
            configButton.onConfig(negativeParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton configButton) {
            configButton.onConfig(positiveParams);
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = BaseCircleDialog.newInstance(this);
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
