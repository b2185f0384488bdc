/*
 * Models a template as a tree that can travel in a Parcel: the template holds strings and a list
 * of details, each detail holds text and a list of images, and each image holds a url. Writing and
 * reading go level by level, each writeToParcel mirroring its protected constructor, and the
 * nested lists are passed to writeTypedList and rebuilt through the nested CREATOR fields. The
 * public no-argument constructors leave every field null for callers that fill it through setters.
 */
package com.dalvanix.tower.bean;

import java.util.List;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A release template: name, type and the details it carries.
 */
public class TemplateBean implements Parcelable {
    private String id;
    private String name;
    private String type;
    private List<DetailsBean> details;

    public TemplateBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them: id, name, type, then the list.
     * Changing the order on one side without the other would put the strings into the wrong
     * fields.
     */
    protected TemplateBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        // createTypedArrayList returns null when a null list was written, so details can come back
        // null as well as empty.
        details = in.createTypedArrayList(DetailsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        // writeTypedList writes each DetailsBean through its own writeToParcel, so the order
        // inside each detail must match as well.
        dest.writeTypedList(details);
    }

    @Override
    public int describeContents() {
        // Zero means the contents include no file descriptors.
        return 0;
    }

    /**
     * The framework looks this field up by name to rebuild a TemplateBean from a Parcel, so it
     * must stay public, static, final and named CREATOR.
     */
    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change what will later
     * be written to a parcel.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * One part of the template: its text and images.
     */
    public static class DetailsBean implements Parcelable {
        private String content;
        private List<ImagesBean> images;

    public DetailsBean() {
        }

        /**
         * Mirrors writeToParcel below: content first, then the image list, which comes back null
         * if a null list was written.
         */
        protected DetailsBean(Parcel in) {
            content = in.readString();
            images = in.createTypedArrayList(ImagesBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeTypedList(images);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArrayList in the TemplateBean parcel constructor to rebuild each
         * detail.
         */
        public static final Creator<DetailsBean> CREATOR = new Creator<DetailsBean>() {
            @Override
            public DetailsBean createFromParcel(Parcel in) {
                return new DetailsBean(in);
            }

            @Override
            public DetailsBean[] newArray(int size) {
                return new DetailsBean[size];
            }
        };

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        /**
         * One template image.
         */
        public static class ImagesBean implements Parcelable {
            private String url;

    public ImagesBean() {
            }

            /**
             * Reads back the single url that writeToParcel wrote.
             */
            protected ImagesBean(Parcel in) {
                url = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by createTypedArrayList in the DetailsBean parcel constructor to rebuild each
             * image.
             */
            public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
                @Override
                public ImagesBean createFromParcel(Parcel in) {
                    return new ImagesBean(in);
                }

                @Override
                public ImagesBean[] newArray(int size) {
                    return new ImagesBean[size];
                }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
