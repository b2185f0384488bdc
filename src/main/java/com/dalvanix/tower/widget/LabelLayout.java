/*
 * Lays out tag views in wrapped rows inside a RelativeLayout, tracking row state in fields rather
 * than in a measure pass. addTab measures each child unconstrained and places it RIGHT_OF the
 * previous tag and BELOW the tallest tag of the row above. It starts a new row when the width left
 * of screenWidth cannot hold the tag. An optional row limit stops adding and is reported through
 * OnRenderCompleteListener, while clicks are forwarded with a zero-based position and recorded in
 * clickViews by ClickType. removeAllViews resets all row state, so call it before filling the
 * layout again.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvanix.tower.tools.MyUtils;

import java.util.ArrayList;

public class LabelLayout extends RelativeLayout implements View.OnClickListener {
    private int firstMargin = 20;
    private Context context;
    private boolean isFirst = true;//判断是否为第一个
    private ArrayList<View> clickViews = new ArrayList<>();
    /**
     * Only affects MORE mode, where a new click is added to clickViews only while this is true.
     */
    private boolean isAddClick;//是否可以添加被点击选项
    private OnItmeOnClickListener onItmeOnClickListener;
    private int nowLine = 0;//当前行数
    /**
     * -1 means no limit; with limitLine 2, the second wrap raises nowLine to 2, which matches, so
     * two rows are kept.
     */
    private int limitLine = -1;//行数限制
    private boolean isadd;//是否被限制
    private ClickType clickType = ClickType.SINGLE;
    private OnRenderCompleteListener onRenderCompleteListener;

    public void setOnRenderCompleteListener(OnRenderCompleteListener onRenderCompleteListener) {
        this.onRenderCompleteListener = onRenderCompleteListener;
    }

    public boolean isAddClick() {
        return isAddClick;
    }

    public void setAddClick(boolean addClick) {
        isAddClick = addClick;
    }

    /*屏幕宽度*/
    private int screenWidth;

    /**
     * Rows wrap against this width, not the layout's own width; it starts as
     * MyUtils.getScreenWidth and can be overridden here before tags are added.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setLimitLine(int limitLine) {
        this.limitLine = limitLine;
    }

    public void setClickType(ClickType clickType) {
        this.clickType = clickType;
    }

    public void setOnItmeOnClickListener(OnItmeOnClickListener onItmeOnClickListener) {
        this.onItmeOnClickListener = onItmeOnClickListener;
    }

    public ArrayList<View> getClickViews() {
        return clickViews;
    }

    /*去除选中的view*/
    public void removeCheckView(Object object) {
        clickViews.remove(object);
    }

    // 每一行的最大高度
    private int mostHeight;
    // 每一行最高组件的id
    private int mostHeightId;
    // 上一行最高View的id
    private int lastViewId;
    // 该行已占用的宽度
    private int addwidth;
    // 前一组件的id
    private int nextId;

    public void setFirstMargin(int firstMargin) {
        this.firstMargin = firstMargin;
    }

    private void init(Context context) {
        this.context = context;
        screenWidth = MyUtils.getScreenWidth(context);
    }

    public LabelLayout(Context context) {
        super(context);
        init(context);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setList(ArrayList<View> list) {
        initData(list);
    }

    private void initData(ArrayList<View> list) {
        for (int i = 0; i < list.size(); i++) {
            // Checked before each tag, so after a refusal the next pass reports true and returns;
            // a refused last tag is reported by the call after the loop.
            if (isadd) {
                if (onRenderCompleteListener != null) {
                    onRenderCompleteListener.onComplete(true);
                }
                return;
            }
            View child = list.get(i);
            // addTab replaces this id with the child count plus one, so ids follow the order
            // children were added.
            child.setId(i + 1);
            addTab(child);
        }
        if (onRenderCompleteListener != null) {
            onRenderCompleteListener.onComplete(isadd);
        }
    }

    @Override
    public void removeAllViews() {
        mostHeight = 0;
        lastViewId = 0;
        isFirst = true;
        addwidth = 0;
        nextId = 0;
        mostHeightId = 0;
        nowLine = 0;
        // The limit is cleared too, so setLimitLine must be called again after clearing.
        limitLine = -1;
        isadd = false;
        super.removeAllViews();
    }

    public void addTab(View child) {
        child.setId(getChildCount() + 1);
        child.setOnClickListener(this);
        // tarbarHeight表示 标签的高度
        int tarbarHeight = measureHeight(child);
        // tagWidth表示 每个的宽度
        int tagWidth = measureWidth(child);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (child.getLayoutParams() != null && child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParams = (LayoutParams) child.getLayoutParams();
        }
        int topMargin = (int) convertDpToPixel(3);
        int rightMargin = (int) convertDpToPixel(5);
        int betttomMargin = (int) convertDpToPixel(3);
        int leftMargin;
        int fix = (int) convertDpToPixel(5);
        // 剩余宽度放不下当前标签时换行
        if (screenWidth - addwidth < tagWidth + rightMargin + fix) {
            nowLine++;
            if (limitLine != -1 && limitLine == nowLine) {
                isadd = true;
                return;
            }
            leftMargin = (int) convertDpToPixel(firstMargin);
            // The tallest tag of the finished row becomes the anchor, so the new row clears its
            // full height, and with no RIGHT_OF rule this tag sits at the left edge.
            lastViewId = mostHeightId;
            if (lastViewId != 0) {
                // 如果有上一行，则需要在上一行的下方
                layoutParams.addRule(RelativeLayout.BELOW, lastViewId);
            }

            mostHeight = tarbarHeight;
            mostHeightId = child.getId();
            addwidth = tagWidth + rightMargin + leftMargin;
        } else {
            if (isFirst) {
                leftMargin = (int) convertDpToPixel(firstMargin);
                isFirst = false;
            } else {
                leftMargin = (int) convertDpToPixel(5);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, nextId);
                if (lastViewId != 0) {
                    // 如果有上一行，则需要在上一行的下方
                    layoutParams.addRule(RelativeLayout.BELOW, lastViewId);
                }
            }

            // Tracks the tallest tag so the next row is placed below it rather than below a
            // shorter one.
            if (tarbarHeight > mostHeight) {
                mostHeight = tarbarHeight;
                mostHeightId = child.getId();
            }
            addwidth = addwidth + tagWidth + leftMargin + rightMargin;
        }
        nextId = child.getId();
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, betttomMargin);
        addView(child, layoutParams);
    }

    /**
     * 计算控件的高度
     */
    private int measureHeight(View view) {
        //再次进行测量
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With no bound in either direction, this is the size the view asks for, whatever space is
        // left in the row.
        return view.getMeasuredHeight();
    }

    /**
     * 计算控件的宽度
     */
    private int measureWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 由于在xml定义宽度高度的单位是dip，所以统一按照dip进行计算，然后转换成px
     */
    private float convertDpToPixel(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi over 160 gives the scale; at 480dpi, 5dp becomes 15px.
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * 根据像素来计算
     *
     * @param px 像素，因为单位不同的px没法进行计算
     */
    private float convertPixelsToDp(float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is a one-based child position, so the lookup finds the clicked tag and id - 1 is
        // its index.
        View viewById = findViewById(id);
        /*点击事件*/
        if (onItmeOnClickListener != null) {
            // The listener runs before clickViews is updated, so it still sees the previous
            // selection.
            onItmeOnClickListener.OnItmeClick(viewById, id - 1);
        }
        /*选中事件*/
        if (clickType == ClickType.SINGLE) {
            clickViews.clear();
            clickViews.add(viewById);
        } else if (clickType == ClickType.MORE) {
            boolean isHas = false;
            for (View clickView : clickViews) {
                if (clickView.getId() == v.getId()) {
                    isHas = true;
                }
            }
            // A second click on a selected tag leaves it selected; removeCheckView is what removes
            // it.
            if (!isHas && isAddClick) {
                clickViews.add(viewById);
            }
        }
    }

    /*点击事件监听*/
    public interface OnItmeOnClickListener {
        public void OnItmeClick(View view, int position);

    }

    /*渲染完成接口回调*/
    public interface OnRenderCompleteListener {
        public void onComplete(boolean isFull);

    }


    /*类型*/
    public enum ClickType {
        /**
         * SINGLE keeps only the last clicked tag in clickViews; MORE collects distinct tags while
         * isAddClick is true.
         */
        SINGLE,
        MORE
    }
}
