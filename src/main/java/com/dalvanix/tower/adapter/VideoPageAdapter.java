/*
 * Pages through a list of PlayerBean videos in a ViewPager, creating a TowerVideoView for each
 * live page and keeping the playing one in now_view. Pages join towerVideoViews when instantiated
 * and leave it when destroyed, so starVideo only searches live pages by index. The constructor
 * starts a timer that posts an empty message to VideoHandler every 10 ms, and it enables an
 * orientation listener that rotates the current video after a steady landscape reading. As a
 * lifecycle observer, the adapter pauses and resumes the current video with its host, and on
 * destroy it releases every live view and stops the timer and sensor.
 */
package com.dalvanix.tower.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.PagerAdapter;

import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.handler.VideoHandler;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.TowerVideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器的播放适配器
 */
public class VideoPageAdapter extends PagerAdapter implements LifecycleObserver {

    private Context context;
    private TowerVideoView now_view;

    private ArrayList<TowerVideoView> towerVideoViews = new ArrayList<>();
    private ArrayList<PlayerBean> playerBeans;
    private Timer mUpdateProgressTimer;
    private TimerTask timerTask;
    private VideoHandler videoHandler;
    private OrientationEventListener orientationEventListener;

    /**
     * These counters track consecutive sensor readings in each orientation band, and a reading in
     * one band resets the other counters.
     */
    private int count_90 = 0;//横向90度
    private int count_270 = 0;//横向270度
    private int count_0 = 0;//竖屏
    /**
     * A rotation fires only on the reading that brings a counter to exactly this value.
     */
    private int count_limit = 10;//连续达到多少次才进行旋转-用于稳定旋转

    public VideoPageAdapter(Context context, ArrayList<PlayerBean> playerBeans) {
        this.context = context;
        this.playerBeans = playerBeans;
        initSensor();
        mUpdateProgressTimer = new Timer();
        // The context is cast to Activity for VideoHandler, so any other Context throws
        // ClassCastException here.
        videoHandler = new VideoHandler((Activity) context);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                videoHandler.sendEmptyMessage(0);
            }
        };
        // The timer starts at once and repeats every 10 ms on its own background thread; the task
        // only posts a message and leaves the work to VideoHandler.
        mUpdateProgressTimer.schedule(timerTask, 0, 10);
    }

    //需要播放的item片
    public void starVideo(int position) {
        // Stopping the old video first keeps one page playing. If no live page has the given
        // position, nothing starts and now_view still holds the stopped view.
        if (now_view != null) {
            now_view.stopVideo();
        }
        if (towerVideoViews.size() == 0)
            return;
        for (TowerVideoView video : towerVideoViews) {
            if (video.getIndex() == position) {
                video.startVideo();
                video.initLoadingView(videoHandler);
                now_view = video;
                break;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (now_view != null) {
            now_view.start();
        }
    }

    /**
     * now_view is used without a null check, so a page must already have been instantiated.
     */
    public void videoRecover() {
        now_view.videoRecover();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        if (now_view != null) {
            now_view.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // For every live page this releases the video and then the view. It then disables the
        // sensor and cancels the task and timer, nulling each so a second call skips them.
        for (TowerVideoView view : towerVideoViews) {
            view.releaseVideo();
            view.release();
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        MyLog.i("dddd", "destroyItem : " + position);
        if (object instanceof TowerVideoView) {
            TowerVideoView view = (TowerVideoView) object;
            // Removing the view keeps starVideo from matching a page that has left the pager.
            towerVideoViews.remove(view);
        }
        container.removeView((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MyLog.i("dddd", "instantiateItem : " + position);
        PlayerBean data = playerBeans.get(position);
        TowerVideoView fullVideoView = new TowerVideoView(context, data);
        fullVideoView.setIndex(position);
        // The first page created while the list is empty becomes the current view and gets its
        // loading view at once, before any starVideo call.
        if (towerVideoViews.size() == 0) {
            fullVideoView.setFirst(true);
            fullVideoView.initLoadingView(videoHandler);
            now_view = fullVideoView;
        } else {
            fullVideoView.setFirst(false);
        }
        towerVideoViews.add(fullVideoView);
        container.addView(fullVideoView);
        return fullVideoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object is the view itself, so an identity check is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return playerBeans.size();
    }

    private void initSensor() {
        // The second argument is the sensor rate handed to OrientationEventListener.
        orientationEventListener = new OrientationEventListener(context, 20) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (now_view == null)
                    return;
                //正向横屏
                if (orientation < 280 && orientation > 260 && now_view.getDirection() != 292) {
                    count_0 = 0;
                    count_270 = 0;
                    count_90++;
                    if (count_90 == count_limit) {
                        now_view.autoRotaion(90f);
                    }
                }
                //反向横屏
                else if (orientation < 100 && orientation > 80 && now_view.getDirection() != 293) {
                    count_0 = 0;
                    count_270++;
                    count_90 = 0;

                    if (count_270 == count_limit) {
                        now_view.autoRotaion(-90f);
                    }
                }
                //竖屏
                else if (orientation < 10 || orientation > 350 && now_view.getDirection() != 291) {
                    count_0++;
                    count_270 = 0;
                    count_90 = 0;
                }
            }
        };
        orientationEventListener.enable();
    }
}
