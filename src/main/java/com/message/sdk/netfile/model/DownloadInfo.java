/*
 * Plain mutable holder for three strings describing one download: a tag, a media id and a save
 * path. The constructor sets all three, each field has its own getter and setter, and none of them
 * is checked for null.
 */
package com.message.sdk.netfile.model;

public class DownloadInfo {
    private String tag;
    private String mediaId;
    private String savePath;

    public DownloadInfo(String tag, String mediaId, String savePath) {
        this.tag = tag;
        this.mediaId = mediaId;
        this.savePath = savePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
