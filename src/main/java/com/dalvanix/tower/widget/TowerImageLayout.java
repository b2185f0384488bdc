/*
 * Lays out a list of images in a RelativeLayout, loading each through Glide. One image gets a
 * fixed 200 by 250 dp box; otherwise setImageLayout picks a square size for two or three columns,
 * and addImageView places each image RIGHT_OF the previous one, or BELOW the last one of the row
 * once the row is full.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvanix.tower.bean.ImageItem;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import java.util.ArrayList;

public class TowerImageLayout extends RelativeLayout {
    private Context context;
    // 配置相关参数
    private int screen_w;
    private int margin_4;
    private int margin_2;

    /**
     * x_id is the last image in the current row, y_id the image that row sits below, x_now_all the
     * row's used width; an id of 0 means none, which is why view ids start at 1.
     */
    private int x_id;
    private int y_id;
    private int x_now_all;

    private ArrayList<ImageItem> imageBeans = new ArrayList<>();

    public void setScreen_w(int screen_w) {
        this.screen_w = screen_w;
    }

    public TowerImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public TowerImageLayout(Context context) {
        this(context, null);
    }

    public TowerImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * 初始化一些参数
     */

    private void init() {
        screen_w = MyUtils.getScreenWidth(context);
        margin_4 = (int) MyUtils.convertDpToPixel(4);
        margin_2 = (int) MyUtils.convertDpToPixel(2);
    }

    public void setImageLayout(ArrayList<ImageItem> imageBeans) {
        this.imageBeans = imageBeans;
        // A second call lays the new images out from the start, in place of the old ones.
        removeAllViews();
        x_id = 0;
        y_id = 0;
        x_now_all = 0;
        MyLog.i("dddd", "sc_w : " + screen_w);
        int item = 100;

        // 只有一张图片的情况
        if (imageBeans.size() == 1) {
            ImageView imageView = new ImageView(context);
            imageView.setId(imageBeans.size());
            LayoutParams layoutParams = new LayoutParams((int) MyUtils.convertDpToPixel(200), (int) MyUtils.convertDpToPixel(250));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, layoutParams);
            GlideApp.with(imageView).load(imageBeans.get(0).path).into(imageView);
            return;
        }

        // 两张图片或者四张图片的情况
        if (imageBeans.size() == 2 || imageBeans.size() == 4) {
            // Two columns: screen width minus three 4 dp gaps, halved. For example, 1080 px wide
            // with 12 px gaps gives (1080-36)/2 = 522.
            item = (int) ((screen_w - 3.f * (MyUtils.convertDpToPixel(4)))/2);
        }

        // 三张或五张及以上图片的情况
        if (imageBeans.size() == 3||imageBeans.size() >= 5) {
            // Three columns: 3 × (item + gap) = screen_w − gap, which stays below screen_w, so the
            // third image fits and a fourth wraps.
            item = (int) ((screen_w - 4.f * (MyUtils.convertDpToPixel(4)))/3);
        }
        for (ImageItem imageBean : imageBeans) {
            addImageView(item, imageBean);
        }
    }

    /*
     * 添加图片
     */

    private void addImageView(int item, ImageItem imageItem) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Ids run 1, 2, 3 because removeAllViews resets the child count; the rules below refer to
        // these ids.
        imageView.setId(getChildCount() + 1);
        GlideApp.with(imageView).load(imageItem.path).into(imageView);
        LayoutParams layoutParams = new LayoutParams(item, item);
        layoutParams.leftMargin = margin_4;
        layoutParams.bottomMargin = margin_2;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = margin_2;
        if (y_id != 0) {
            layoutParams.addRule(RelativeLayout.BELOW, y_id);
        }

        if (x_id != 0) {
            // Trace with 1080 px, 522 px items and 12 px gaps: the second image sees 534+522+12 =
            // 1068 < 1080 and goes right; the third sees 1068+522+12 = 1602 and wraps.
            if (x_now_all + item + margin_4 < screen_w) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, x_id);
                x_id = imageView.getId();
            } else {
                // The new row goes below the last image of the full row; this BELOW rule replaces
                // the one added from the old y_id.
                y_id = x_id;
                layoutParams.addRule(RelativeLayout.BELOW, y_id);
                x_id = imageView.getId();
                x_now_all = 0;
            }
        }
        addView(imageView, layoutParams);
        if (x_id == 0) {
            x_id = imageView.getId();
        }
        x_now_all = x_now_all + item + margin_4;
    }
}
