/*
 * Handles a tap on a player item's collect control by flipping that item's collected state.
 * onClick builds a join point and passes it to onClickAdvice. The advice drops the tap when
 * MyUtils.isFastDoubleClick reports true and sends the user to login when no token is stored.
 * Otherwise doClick sends the collect or cancel request, swaps the icon and adjusts the shown
 * count. It writes the same state back into the shared PlayerBean so the next tap reads it.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CollectClickListener implements View.OnClickListener {
    final PlayerBean playerBean;
    final PlayerAdapter adapter;
    final PlayerAdapter.PlayerViewHolder playerViewHolder;

    /**
     * Static description of the onClick execution, built once when the class loads and reused for
     * the join point of every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayerAdapter.java", CollectClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$9", "android.view.View", "v", "", "void"), 540);
    }

    @Override
    @LoginIntercept()
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object onClickAdvice(final CollectClickListener collectClickListener, final View view, final JoinPoint joinPoint, final AspectLoginIntercept aspectLoginIntercept, final ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        final String token = SPUtils.getInstance().getString("token");
        // TextUtils.isEmpty is true for both a null and a zero-length token, so either case opens
        // login instead of toggling.
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
        } else {
            doClick(collectClickListener, view, proceedingJoinPoint);
        }
        return null;
    }

    /**
     * The bean and view holder are the ones bound for this row; clicks change both in place.
     */
    CollectClickListener(final PlayerAdapter playerAdapter, final PlayerBean playerBean, final PlayerAdapter.PlayerViewHolder playerViewHolder) {
        this.adapter = playerAdapter;
        this.playerBean = playerBean;
        this.playerViewHolder = playerViewHolder;
    }

    private static final void doClick(final CollectClickListener collectClickListener, final View view, final JoinPoint joinPoint) {
        // The current flag picks the direction, and the request, icon, flag and count change
        // together so the bean matches what is shown.
        if (collectClickListener.playerBean.isIs_sc()) {
            TowerHttpTools.contentCancelCollect(collectClickListener.playerBean.getContent_id());
            collectClickListener.playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_uncollect);
            collectClickListener.playerBean.setIs_sc(false);
            // The label is computed from the bean's count before the bean is updated, so both
            // lines read the same old value; swapping the two lines would subtract twice.
            // String.valueOf prints a double, so a count of "12" becomes "11.0" in both places.
            collectClickListener.playerViewHolder.player_collect_count.setText(String.valueOf(MyUtils.stringToDouble(collectClickListener.playerBean.getSc_count()) - 1));
            collectClickListener.playerBean.setSc_count(String.valueOf(MyUtils.stringToDouble(collectClickListener.playerBean.getSc_count()) - 1));
        } else {
            TowerHttpTools.contentCollect(collectClickListener.playerBean.getContent_id());
            collectClickListener.playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_collect);
            collectClickListener.playerBean.setIs_sc(true);
            collectClickListener.playerViewHolder.player_collect_count.setText(String.valueOf(MyUtils.stringToDouble(collectClickListener.playerBean.getSc_count()) + 1));
            collectClickListener.playerBean.setSc_count(String.valueOf(MyUtils.stringToDouble(collectClickListener.playerBean.getSc_count()) + 1));
        }
    }
}
