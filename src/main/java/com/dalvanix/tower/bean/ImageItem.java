package com.dalvanix.tower.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or shown image: its path or url and its size in pixels (0 when unknown). Passed
 * between screens as a parcelable list ("image-data").
 */
public class ImageItem implements Parcelable {
    public String path;
    public int width;
    public int height;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
