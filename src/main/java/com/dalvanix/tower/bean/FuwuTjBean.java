/*
 * Holds one store recommendation block: a name, a link and two lists, one of compilations and one
 * of posts. MustersBean is a small compilation summary with its price kept as a String.
 * ContentsBean is a post summary that uses VideoInfoBean's video and image types directly rather
 * than subclassing them. Both lists are stored as set, so a block may carry either list, both or
 * neither.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * A store recommendation block.
 */
public class FuwuTjBean {
    private String name;
    private String url;
    /**
     * musters and contents are independent, and either may be null when unset, so check each
     * before iterating.
     */
    private List<MustersBean> musters;
    private List<ContentsBean> contents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MustersBean> getMusters() {
        return musters;
    }

    public void setMusters(List<MustersBean> musters) {
        this.musters = musters;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * A compilation.
     */
    public static class MustersBean {
        private String id;
        private String title;
        private String url;
        /**
         * The price is text. Parse it where a number is needed and expect null when unset.
         */
        private String price;
        private String details;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }

    /**
     * A post.
     */
    public static class ContentsBean {
        private String id;
        private String url;
        /**
         * Nothing here ties fileType to whether video or images is set, so both need null checks.
         */
        private String fileType;
        private String details;
        private VideoInfoBean.VideoBean video;
        /**
         * The elements are VideoInfoBean.ImagesBean itself, while DianDiBean.ContentBean uses its
         * own subclass. The two image lists are therefore not the same generic type.
         */
        private List<VideoInfoBean.ImagesBean> images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public VideoInfoBean.VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoInfoBean.VideoBean video) {
            this.video = video;
        }

        public List<VideoInfoBean.ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<VideoInfoBean.ImagesBean> images) {
            this.images = images;
        }
    }
}
