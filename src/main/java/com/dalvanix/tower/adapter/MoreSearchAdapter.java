/*
 * Shows ranked search entries, each with its rank text and content, and colours the rank badge by
 * position. convert picks a fill colour from the rank string, and createShape turns that colour
 * into a rounded GradientDrawable through ShapeFactory.
 */
package com.dalvanix.tower.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MoreSearchBean;
import com.dalvanix.tower.tools.ShapeFactory;

import java.util.List;

public class MoreSearchAdapter extends BaseQuickAdapter<MoreSearchBean, MoreSearchAdapter.MoreSearchVideHodler> {
    public MoreSearchAdapter(int layoutResId, List<MoreSearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MoreSearchVideHodler helper, MoreSearchBean moreSearchBean) {
        helper.search_content.setText(moreSearchBean.getContent());
        String ranking = moreSearchBean.getRank();
        helper.search_ranking.setText(ranking);

        // Ranks "1", "2" and "3" each get their own colour, and any other string, such as "4" or
        // "10", falls to the grey default. A null rank would throw here, because a switch on a
        // String dereferences it.
        switch (ranking) {
            case "1":
                helper.search_ranking.setBackground(createShape("#FE3354"));
                break;
            case "2":
                helper.search_ranking.setBackground(createShape("#FE7533"));
                break;
            case "3":
                helper.search_ranking.setBackground(createShape("#FFB831"));
                break;
            default:
                helper.search_ranking.setBackground(createShape("#ABB5BE"));
                break;
        }
    }

    /**
     * A new ShapeFactory is made on each bind, given the parsed colour and a corner radius of 10,
     * and its CreateShape result becomes the badge background.
     */
    private GradientDrawable createShape(String color) {
        ShapeFactory shapeFactory = new ShapeFactory();
        shapeFactory.setFillColor(Color.parseColor(color));
        shapeFactory.setRoundRadius(10);
        return shapeFactory.CreateShape();
    }

    public static class MoreSearchVideHodler extends BaseViewHolder {

        public TextView search_ranking;
        public TextView search_content;

        public MoreSearchVideHodler(View itemView) {
            super(itemView);
            search_ranking = itemView.findViewById(R.id.search_ranking);
            search_content = itemView.findViewById(R.id.search_content);
        }
    }
}
