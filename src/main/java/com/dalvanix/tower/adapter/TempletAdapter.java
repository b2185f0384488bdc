/*
 * Binds each template to a row: its name, the text of its first detail, and up to six thumbnails
 * gathered from the images of all its details. convert reads the bean, flattens every detail's
 * image URLs into one list, pads that list to six entries and hands each entry to Glide for the
 * matching image view. The view holder looks the views up once, so rebinding reuses them.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class TempletAdapter extends BaseQuickAdapter<TemplateBean,TempletAdapter.TempletViewHolder> {
    public TempletAdapter(int layoutResId, List<TemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert( TempletViewHolder helper, TemplateBean item) {
        helper.template_name.setText(item.getName());
        // Only the first detail's content is shown; with an empty or null details list the text
        // view is not set here.
        if (item.getDetails()!=null&&item.getDetails().size()>0){
            helper.template_text.setText(item.getDetails().get(0).getContent());
        }
        // A null details list ends binding before any image view is loaded.
        if (item.getDetails()==null){
            return;
        }
        //取出每个图片
        ArrayList<String> imagesUrl=new ArrayList<>();
        // Walks the details in order and the images within each, so URLs keep their listing order,
        // and empty or null URLs are skipped. Example: details [[u1, "", u2], [u3]] give [u1, u2,
        // u3], which the padding below turns into [u1, u2, u3, null, null, null].
        for (int m=0;m<item.getDetails().size();m++){
            List<TemplateBean.DetailsBean.ImagesBean> images = item.getDetails().get(m).getImages();//图片集
            for (int i=0;i<images.size();i++){
                TemplateBean.DetailsBean.ImagesBean imagesBean = images.get(i);
                if (!TextUtils.isEmpty(imagesBean.getUrl())){
                    imagesUrl.add(imagesBean.getUrl());
                }
            }
        }
        // URL i goes into template_image(i+1), and only the first six are shown: with 7 URLs the
        // seventh is dropped. Slots past the URL count get a null load, which clears them.
        while (imagesUrl.size()<6){
            imagesUrl.add(null);
        }
        // Each index maps to one fixed view; indexes past five match no branch.
        for (int i=0;i<imagesUrl.size();i++){
            if (i==0){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image1);
            }else   if (i==1){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image2);
            }else   if (i==2){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image3);
            }else if (i==3){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image4);
            }else   if (i==4){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image5);
            }else   if (i==5){
                Glide.with(mContext).load(imagesUrl.get(i)).into(helper.template_image6);
            }
        }
    }

    /**
     * Holds direct references to the row's text views and six image views, found once when the
     * holder is built.
     */
    public static class TempletViewHolder extends BaseViewHolder {
        TextView template_text;
        TextView template_edit;
        TextView template_name;
        ImageView template_image1;
        ImageView template_image2;
        ImageView template_image3;
        ImageView template_image4;
        ImageView template_image5;
        ImageView template_image6;

        public TempletViewHolder(View view) {
            super(view);
            template_text=view.findViewById(R.id.template_text);
            template_edit=view.findViewById(R.id.template_edit);
            template_name=view.findViewById(R.id.template_name);
            template_image1=view.findViewById(R.id.template_image1);
            template_image2=view.findViewById(R.id.template_image2);
            template_image3=view.findViewById(R.id.template_image3);
            template_image4=view.findViewById(R.id.template_image4);
            template_image5=view.findViewById(R.id.template_image5);
            template_image6=view.findViewById(R.id.template_image6);
        }
    }
}
