/*
 * Renders one profile header inside a vlayout DelegateAdapter: avatar, name, id, signature and
 * background image. It also wires clicks to the listener classes, which open related screens
 * behind a login check. Data arrives through initView, which stores the OneSelfInfoBean, fills the
 * last bound holder directly and then requests a rebind. onBindViewHolder draws nothing and sets
 * no listeners until a bean exists. The listeners read context and oneSelfInfoBean from this
 * adapter, and HeadClickListener calls getUserinfo.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.bean.OneSelfInfoBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.RoundImageView;

public class InfoAdapter extends DelegateAdapter.Adapter<InfoAdapter.DinfoViewHolder> {
    Context context;

    /**
     * Never changes, so the adapter always shows exactly one item, even before a bean is set.
     */
    private int countSize = 1;


    public InfoAdapter(Context context) {

        this.context = context;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {

        // A SingleLayoutHelper lays out a single item, which matches the constant count of one.
        return new SingleLayoutHelper();
    }

    @Override
    public DinfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DinfoViewHolder(LayoutInflater.from(context).inflate(R.layout.diandi_item_info, parent, false));
    }

    /**
     * Holds the most recently bound holder so that initView can update its views without waiting
     * for a rebind.
     */
    private DinfoViewHolder dinfoViewHolder;

    /**
     * Package-private so the click listeners can read it; it stays null until initView is called.
     */
    OneSelfInfoBean oneSelfInfoBean;

    @Override
    public void onBindViewHolder(final DinfoViewHolder holder, int position) {

        this.dinfoViewHolder = holder;


        // Before initView runs, the inflated layout stays as it is and none of its views respond
        // to clicks.
        if (oneSelfInfoBean != null) {
            holder.dd_user_sig.setText(oneSelfInfoBean.getAutograph());

            GlideApp.with(context)
                    .asBitmap()
                    .load(oneSelfInfoBean.getHeadUrl())
                    .error(R.mipmap.tower_head)
                    .into(holder.dd_user_head);

            holder.dd_user_name.setText(oneSelfInfoBean.getNickname());
            holder.dd_user_id.setText("塔兮ID：" + oneSelfInfoBean.getTxId());

            // Each bind creates new listener objects, which replace the ones set by any earlier
            // bind.
            holder.dd_user_head.setOnClickListener(new HeadClickListener(this));


            holder.dd_edit_info.setOnClickListener(new EditInfoClickListener(this));
            holder.dd_user_hz.setOnClickListener(new AcquireZanClickListener(this));
            holder.dd_user_sc.setOnClickListener(new CollectClickListener(this));
            holder.dd_user_gz.setOnClickListener(new AttentionClickListener(this));
            holder.dd_user_fs.setOnClickListener(new FansClickListener(this));

            //点滴背景
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("me_id"))){
                if (oneSelfInfoBean.getMv() != null){
                    Glide.with(context)
                            .asBitmap()
                            .load(oneSelfInfoBean.getMv().getFurl())
                            .into(holder.dian_di_bg);

                }
            }

            // Set even when no background is loaded; BackgroundClickListener then returns early if
            // the bean has no media.
            holder.dian_di_bg.setOnClickListener(new BackgroundClickListener(this));
        }
    }





    /**
     * The bean must be non-null whenever a holder is already bound, because its getters are called
     * without a check.
     */
    public void initView(OneSelfInfoBean oneSelfInfoBean) {

        this.oneSelfInfoBean = oneSelfInfoBean;


        if (dinfoViewHolder != null) {
            dinfoViewHolder.dd_user_sig.setText(oneSelfInfoBean.getAutograph());

            GlideApp.with(context)
                    .asBitmap()
                    .load(oneSelfInfoBean.getHeadUrl())
                    .error(R.mipmap.test)
                    .into(dinfoViewHolder.dd_user_head);

            dinfoViewHolder.dd_user_name.setText(oneSelfInfoBean.getNickname());
            dinfoViewHolder.dd_user_id.setText("塔兮ID：" + oneSelfInfoBean.getTxId());
            // A holder bound before the bean came has no click listeners: binding it again sets them.
            notifyDataSetChanged();
        }

    }



    /**
     * Issues a GET to /center/otherUser with the given id. The raw response string is passed,
     * unparsed, as the "user_info" extra to UserInfoActivity.
     */
    final void getUserinfo(String other_id) {
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", other_id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);

                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("user_info", response);
                        context.startActivity(intent);
                    }
                });

    }


    @Override
    public int getItemCount() {
        // Always 1; see countSize.
        return countSize;
    }


    /**
     * Caches the header's views once per inflation so that binding does not look them up again.
     */
    public static class DinfoViewHolder extends RecyclerView.ViewHolder {


        TextView dd_user_sig;
        RoundImageView dd_user_head;
        TextView dd_user_name;
        TextView dd_user_id;


        ImageView dd_edit_info;
        LinearLayout dd_user_hz;
        LinearLayout dd_user_sc;
        LinearLayout dd_user_gz;
        LinearLayout dd_user_fs;

        ImageView dian_di_bg;


        public DinfoViewHolder(View itemView) {
            super(itemView);
            dd_user_sig = itemView.findViewById(R.id.dd_user_sig);
            dd_user_head = itemView.findViewById(R.id.dd_user_head);
            dd_user_name = itemView.findViewById(R.id.dd_user_name);
            dd_user_id = itemView.findViewById(R.id.dd_user_id);
            dd_edit_info = itemView.findViewById(R.id.dd_edit_info);
            dd_user_hz = itemView.findViewById(R.id.dd_user_hz);
            dd_user_sc = itemView.findViewById(R.id.dd_user_sc);
            dd_user_gz = itemView.findViewById(R.id.dd_user_gz);
            dd_user_fs = itemView.findViewById(R.id.dd_user_fs);
            dian_di_bg = itemView.findViewById(R.id.dian_di_bg);
        }
    }


}
