/*
 * Binds top-level comments into list rows: avatar and nickname, the comment text with mentioned
 * users turned into colored clickable spans, a like toggle, and a nested list of replies. Replies
 * are kept on the CommentBean itself (its reply list, page counter and nested adapter), so
 * getTwoComment can append a fetched page and refresh that row's nested list. Tapping a mention
 * goes through RemindUserSpan to getUserinfo, which loads the user's profile and opens
 * UserInfoActivity. Taps on a reply are passed to the listener given to
 * setOnChildRecyclerItmeClickListener.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.CommentBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, CommentAdapter.CommentViewHolder> {

    /**
     * Optional receiver for taps on a reply; while it is null those taps are ignored.
     */
    private OnChildRecyclerItmeClickListener onChildRecyclerItmeClickListener;

    public void setOnChildRecyclerItmeClickListener( OnChildRecyclerItmeClickListener onChildRecyclerItmeClickListener ) {
        this.onChildRecyclerItmeClickListener = onChildRecyclerItmeClickListener;
    }

    public CommentAdapter(int layoutResId, List<CommentBean> data) {
        super(layoutResId, data);
    }

    /**
     * Every bind rebuilds the whole row, including fresh click listeners and a new nested adapter,
     * because a recycled holder would otherwise keep the previous comment's state.
     */
    @Override
    protected void convert(CommentViewHolder helper, CommentBean item) {
        String content = item.getContent();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append( content );
        // Mentions are matched by text: each non-empty nickname is looked up with indexOf, so only
        // its first occurrence gets spans, and a nickname that is not in the content gets none.
        for (int i = 0; i < item.getRemindUsers().size(); i++) {
            CommentBean.RemindUsersBean remindUsersBean = item.getRemindUsers().get( i );
            String name = remindUsersBean.getNickname();
            if (!TextUtils.isEmpty( name )) {
                int indexOf = content.indexOf( name );
                if (indexOf != -1) {
                    MyLog.i( "dddd","indexOf : " + indexOf + "  name : " + name );
                    // The span starts one character before the matched nickname (or at the start of
                    // the content), so the character in front of the name is colored and clickable
                    // too. For a name found at index
                    // 5 with length 4, the span covers 4 to 9.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), Math.max( 0, indexOf - 1 ), indexOf + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The click span covers the same range as the color span, so the colored text
                    // is exactly the tappable text; a tap runs RemindUserSpan.onClick for this
                    // mentioned user.
                    spannableStringBuilder.setSpan( new RemindUserSpan( this, remindUsersBean ), Math.max( 0, indexOf - 1 ), indexOf + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
                }
            }
        }
        // LinkMovementMethod lets the TextView pass touches to ClickableSpans; without it the
        // mentions would be colored but not clickable.
        helper.comment_content.setMovementMethod( LinkMovementMethod.getInstance() );
        helper.comment_content.setText( spannableStringBuilder );

        // If the avatar URL fails to load, the bundled placeholder head image is shown instead.
        Glide.with( mContext )
                .load( item.getUser().getHeadUrl() )
                .error( R.mipmap.head_test )
                .into( helper.comment_head );
        helper.comment_name.setText( item.getUser().getNickname() );
        helper.comment_like_count.setText( "" + (int) item.getLikeNum() );
        // Both branches set the icon and the color, so a recycled row never shows the like state
        // of an earlier comment.
        if (item.isLike()) {
            helper.comment_is_like.setImageResource( R.mipmap.player_like );
            helper.comment_like_count.setTextColor( Color.parseColor( "#CB0E0E" ) );
        } else {
            helper.comment_is_like.setImageResource( R.mipmap.tq_dt_unlike );
            helper.comment_like_count.setTextColor( Color.parseColor( "#A2A3A4" ) );
        }
        helper.support_linear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the bean, not from the view. Each tap sends the follow
                // or cancel request and updates the icon, color, flag and count at once, without
                // using the request's result. For example, a liked comment with 12 likes becomes
                // unliked and shows 11.
                if (item.isLike()) {
                    TowerHttpTools.commentCancelFollow( item.getId() );
                    helper.comment_is_like.setImageResource( R.mipmap.tq_dt_unlike );
                    helper.comment_like_count.setTextColor( Color.parseColor( "#A2A3A4" ) );
                    item.setLike( false );
                    item.setLikeNum( (int) (item.getLikeNum() - 1) );
                    helper.comment_like_count.setText( "" + (int) item.getLikeNum() );
                } else {
                    TowerHttpTools.commentFollow( item.getId() );
                    helper.comment_is_like.setImageResource( R.mipmap.player_like );
                    helper.comment_like_count.setTextColor( Color.parseColor( "#CB0E0E" ) );
                    item.setLike( true );
                    item.setLikeNum( (int) (item.getLikeNum() + 1) );
                    helper.comment_like_count.setText( "" + (int) item.getLikeNum() );
                }
            }
        } );
        // The "more replies" row is shown only when commentTwoNum, once converted to a number, is
        // above zero.
        if (MyUtils.stringToIngter(item.getCommentTwoNum()) > 0) {
            helper.more_comment_linear.setVisibility( View.VISIBLE );
        } else {
            helper.more_comment_linear.setVisibility( View.GONE );
        }
        helper.more_comment_linear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTwoComment( item, helper );
            }
        } );

        // The nested list stays out of nested scrolling, so scroll gestures are left to the outer
        // list.
        helper.more_level_recycler.setNestedScrollingEnabled( false );
        //设置布局管理器
        helper.more_level_recycler.setLayoutManager( new LinearLayoutManager( MyApplication.getInstance() ) );
        //设置增加或删除条目的动画
        setAnimation( helper.more_level_recycler );
        //设置适配器
        item.setAdapter( new TwoCommentAdapter( R.layout.itme_two_level_comment, item.getTwoCommentBeans() ) );
        // The adapter is stored on the bean before it is attached, so getTwoComment later
        // refreshes the same instance that shows this bean's reply list.
        helper.more_level_recycler.setAdapter( item.getAdapter() );
        // The listener receives the nested adapter, the bean's reply list and the tapped index, so
        // it can act on replies of this particular comment.
        item.getAdapter().setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onChildRecyclerItmeClickListener != null) {
                    onChildRecyclerItmeClickListener.onItemClick( item.getAdapter(), item.getTwoCommentBeans(), position );
                }
            }
        } );
    }

    /**
     * Add and remove animations in the reply list each last 1000 ms.
     */
    private void setAnimation(RecyclerView recyclerView) {
        //设置增加或删除条目的动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration( 1000 );
        animator.setRemoveDuration( 1000 );
        recyclerView.setItemAnimator( animator );
    }

    /**
     * Loads the next page of replies, three per page, using the page number stored on the bean.
     * Each entry of the response's comments array is parsed into a CommentBean and appended to the
     * bean's reply list. The nested adapter is then refreshed and the page counter advanced, so
     * the next tap asks for the following page. The "more" row is hidden once hasNextPage is
     * false.
     */
    private void getTwoComment(CommentBean oneComment, CommentAdapter.CommentViewHolder helper) {
        TowerHttpUtils.Get( "/comment" )
                .addParams( "id", oneComment.getId() )
                .addParams( "pageNum", "" + oneComment.getPage() )
                .addParams( "pageSize", "3" )
                .build()
                .execute( new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i( "dddd", "/comment : " + s );
                        JSONObject jsonObject = JSON.parseObject( s );
                        boolean hasNextPage = jsonObject.getBoolean( "hasNextPage" );
                        JSONArray jsonArray = jsonObject.getJSONArray( "comments" );
                        for (int i = 0; i < jsonArray.size(); i++) {
                            CommentBean commentBean = JSON.parseObject( jsonArray.getJSONObject( i ).toJSONString(), CommentBean.class );
                            oneComment.getTwoCommentBeans().add( commentBean );
                        }
                        if (!hasNextPage) {
                            helper.more_comment_linear.setVisibility( View.GONE );
                        }
                        oneComment.getAdapter().notifyDataSetChanged();
                        // The counter moves only after the replies have been added, so if parsing
                        // throws earlier the same page is requested on the next tap.
                        oneComment.setPage( oneComment.getPage() + 1 );
                    }
                } );
    }

    /**
     * 获取用户信息
     */
    final void getUserinfo(String id) {
        // Fetches the profile for the given id from /center/otherUser and opens UserInfoActivity
        // with the raw response text as user_info. It is package-private so that RemindUserSpan
        // can call it.
        TowerHttpUtils.Get( "/center/otherUser" )
                .addParams( "id", id )
                .build()
                .execute( new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i( "dddd", "/center/otherUser : " + s );
                        Intent intent = new Intent( mContext, UserInfoActivity.class );
                        intent.putExtra( "user_info", s );
                        mContext.startActivity( intent );
                    }
                } );
    }

    /**
     * Looks up the row's child views once, when the holder is created, so that convert can use
     * fields.
     */
    public static class CommentViewHolder extends BaseViewHolder {
        RoundImageView comment_head;
        TextView comment_content, comment_name, comment_like_count, two_comment_count;
        ImageView comment_is_like;
        LinearLayout more_comment_linear, support_linear;
        RelativeLayout more_level_comment;
        RecyclerView more_level_recycler;

        public CommentViewHolder(View view) {
            super( view );
            more_level_comment = view.findViewById( R.id.more_level_comment );
            more_level_recycler = view.findViewById( R.id.more_level_recycler );
            comment_head = view.findViewById( R.id.comment_head );
            comment_content = view.findViewById( R.id.comment_content );
            comment_name = view.findViewById( R.id.comment_name );
            comment_is_like = view.findViewById( R.id.comment_is_like );
            comment_like_count = view.findViewById( R.id.comment_like_count );
            two_comment_count = view.findViewById( R.id.two_comment_count );
            more_comment_linear = view.findViewById( R.id.more_comment_linear );
            support_linear = view.findViewById( R.id.support_linear );
        }
    }

    /**
     * Receives a tap on a reply together with the nested adapter and the reply list it shows.
     */
    public interface OnChildRecyclerItmeClickListener {
        void onItemClick(BaseQuickAdapter adapter, ArrayList<CommentBean> arrayList, int position);
    }

    /**
     * Base class for mention spans that holds the mentioned user. Because it is an inner,
     * non-static class, each instance needs an enclosing CommentAdapter.
     */
    abstract class CommentClickableSpan extends ClickableSpan {
        public CommentBean.RemindUsersBean remindUsersBean;

        public CommentClickableSpan(CommentBean.RemindUsersBean remindUsersBean) {
            this.remindUsersBean = remindUsersBean;
        }
    }
}
