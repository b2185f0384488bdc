/*
 * Shows a cascading options picker with one, two or three levels, where each level's choices
 * depend on the item picked in the level above. The setters store the item lists and move the
 * shared level field, and showPickerView then builds a new styled picker and feeds it as many
 * lists as that level says. The level can only rise one step at a time, and only when the list
 * above holds items, so the setters must be called in the order 1, 2, 3. BaseBean supplies each
 * item's display text to the picker.
 */
package com.dalvanix.tower.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class PickerViewUtils {
    private Context context;
    private String title;
    private ArrayList<BaseBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<BaseBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<BaseBean>>> options3Items =
            new ArrayList<>();

    /**
     * Decides how many lists showPickerView passes to the picker. Only the three setters change
     * it.
     */
    private Level level = Level.ONE;


    public enum Level {
        ONE, TWO, THREE
    }

    public static abstract class BaseBean implements IPickerViewData {


        public abstract String getPickerText();

        @Override
        public String getPickerViewText() {
            return getPickerText();
        }
    }


    public PickerViewUtils(Context context) {
        this.context = context;

    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Always resets the level to ONE, so calling this after setOptions2Items or setOptions3Items
     * means the deeper lists are left out of the next show until they are set again.
     */
    public void setOptions1Items(ArrayList<BaseBean> options1Items) {
        level = Level.ONE;
        this.options1Items = options1Items;
    }


    /**
     * Ignored when options1Items is null or empty, so the level stays where it was and the
     * previous options2Items is kept.
     */
    public void setOptions2Items(ArrayList<ArrayList<BaseBean>> options2Items) {
        if (options1Items != null && options1Items.size() != 0) {
            level = Level.TWO;
            this.options2Items = options2Items;
        }

    }

    /**
     * Needs a non-empty options2Items, which can only be the initial empty list or one accepted by
     * setOptions2Items. An empty first level therefore blocks both deeper levels.
     */
    public void setOptions3Items(ArrayList<ArrayList<ArrayList<BaseBean>>> options3Items) {
        if (options2Items != null && options2Items.size() != 0) {
            level = Level.THREE;
            this.options3Items = options3Items;
        }
    }

    private OptionsPickerView pvOptions;


    /**
     * Builds a fresh picker on every call with the current title and replaces the previous one, so
     * settings changed since the last show take effect.
     */
    public void showPickerView(View view, OnOptionsSelectListener onOptionsSelectListener) {//弹出选择器
        pvOptions = new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setTitleText(title)//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .build();

        if (level == Level.ONE) {
            pvOptions.setPicker(options1Items);
        } else if (level == Level.TWO) {
            pvOptions.setPicker(options1Items, options2Items);
        } else if (level == Level.THREE) {
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        }

        pvOptions.show(view);
    }


}
