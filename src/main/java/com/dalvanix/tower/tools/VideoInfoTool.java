package com.dalvanix.tower.tools;

import com.dalvanix.tower.bean.VideoInfoBean;

import java.util.ArrayList;

/**
 * Hands a list of posts from a list screen to the pager screen it opens (VideoActivity,
 * ImageActivity), which reads it once and clears it.
 */
public class VideoInfoTool {
    private static VideoInfoTool instance;
    private ArrayList<VideoInfoBean> videoInfoBeans;

    private VideoInfoTool() {
    }

    public static synchronized VideoInfoTool getInstance() {
        if (instance == null) {
            instance = new VideoInfoTool();
        }
        return instance;
    }

    public ArrayList<VideoInfoBean> getVideoInfoBeans() {
        return videoInfoBeans;
    }

    public void setVideoInfoBeans(ArrayList<VideoInfoBean> videoInfoBeans) {
        this.videoInfoBeans = videoInfoBeans;
    }

    public void clear() {
        videoInfoBeans = null;
    }
}
