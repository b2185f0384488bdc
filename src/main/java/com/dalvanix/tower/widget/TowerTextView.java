/*
 * Shows text cut to at most two lines with an ellipsis and a clickable expand label. setTowerText
 * measures the text in a StaticLayout; if it needs more lines, the view keeps both the full and
 * the shortened text. fold and unfold switch between them, and isfold records which one is shown.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;

public class TowerTextView extends AppCompatTextView {
    private int maxline = 2;
    private boolean isfold;
    private SpannableString unfold;
    private SpannableStringBuilder fold_char;
    private CharSequence unfold_char;
    public boolean isIsfold() {
        return isfold;
    }

    public TowerTextView(Context context) {
        this(context,null);
    }

    public TowerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TowerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The label is three characters, and the span below covers all of them.
        unfold = new SpannableString("展开>");
        ButtonSpan foldSpan = new ButtonSpan(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener given to ButtonSpan shows a toast and puts back the full text from
                // the last setTowerText call.
                ToastUtils.showToast("展开");
                setText(fold_char);
            }
        }, R.color.theme_color);
        unfold.setSpan(foldSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /*
     * 设置文本 返回值为是否超过最大行数而被折叠
     */

    public boolean setTowerText(SpannableStringBuilder fold_char) {
        this.fold_char = fold_char;
        String text = fold_char.toString();
        Layout tempLayout = createWorkingLayout(text);
        int lineCount = tempLayout.getLineCount();
        if (lineCount > maxline) {
            // Concatenation flattens the span to plain text; this suffix is used only for
            // measuring and has the same length as the label appended later.
            String suffix = "..." + unfold;
            // 超过限制的行数 进入折叠状态
            int end = tempLayout.getLineEnd(maxline - 1);
            text = text.substring(0, end).trim();
            String unFoldText = text + suffix;
            tempLayout = createWorkingLayout(unFoldText);
            // Remove one character at a time until text plus "..." and the expand label fits in maxline lines. Math.min
            // is needed because trim can leave text shorter than end.
            while (tempLayout.getLineCount() > maxline) {
                // 不断缩减 end 来适配 行数
                end = Math.min(end, text.length()) - 1;
                text = text.substring(0, end).trim();
                unFoldText = text + suffix;
                tempLayout = createWorkingLayout(unFoldText);
            }
            // Appending the SpannableString itself keeps the clickable span that string
            // concatenation drops.
            unfold_char = new SpannableStringBuilder(text + "...").append(unfold);
            setText(unfold_char);
            isfold = true;
            return true;
        } else {
            // 低于限制的行数
            setText(fold_char);
            isfold = false;
            return false;
        }
    }

    public void fold(){
        isfold = true;
        // Shows the shortened text built by the last setTowerText call that folded.
        setText(unfold_char);
    }

    public void unfold(){
        isfold = false;
        setText(fold_char);
    }

    private Layout createWorkingLayout(String text) {
        // Width is the screen width minus 32 dp and the view's horizontal padding, measured with
        // the view's paint and line spacing, so line counts match the view only if it spans that
        // width.
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), (int) (MyUtils.getScreenWidth(getContext()) -MyUtils.convertDpToPixel(32) -getPaddingLeft() - getPaddingRight()))
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setBreakStrategy(1)
                .setHyphenationFrequency(2)
                .build();
    }
}
