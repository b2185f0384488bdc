package com.dalvanix.tower.tools;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hands the playing player from the feed to the full-screen player screen, so playback goes on
 * without reloading.
 */
public class MediaPlayerTool {
    private static MediaPlayerTool instance;
    private IMediaPlayer iMediaPlayer;

    private MediaPlayerTool() {
    }

    public static synchronized MediaPlayerTool getInstance() {
        if (instance == null) {
            instance = new MediaPlayerTool();
        }
        return instance;
    }

    public IMediaPlayer getiMediaPlayer() {
        return iMediaPlayer;
    }

    public void setiMediaPlayer(IMediaPlayer iMediaPlayer) {
        this.iMediaPlayer = iMediaPlayer;
    }
}
