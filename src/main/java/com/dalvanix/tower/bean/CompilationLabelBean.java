/*
 * Holds a compilation's id, label, details, price, url, freeNum and type as strings, and travels
 * between Android components as a Parcelable. writeToParcel writes the seven strings, and CREATOR
 * rebuilds an object through the protected constructor, which reads them back in the same order.
 */
package com.dalvanix.tower.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A compilation (muster) of posts with its price.
 */
public class CompilationLabelBean implements Parcelable {
    private String id;
    private String label;
    private String details;
    /**
     * price and freeNum are strings, so a caller parses them before any arithmetic.
     */
    private String price;
    private String url;
    private String freeNum;
    private String type;

    public CompilationLabelBean() {
    }

    /**
     * Reads in the order writeToParcel writes; changing one order without the other shifts every
     * later field into the wrong member.
     */
    protected CompilationLabelBean(Parcel in) {
        id = in.readString();
        label = in.readString();
        details = in.readString();
        price = in.readString();
        url = in.readString();
        freeNum = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(details);
        dest.writeString(price);
        dest.writeString(url);
        dest.writeString(freeNum);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CompilationLabelBean> CREATOR = new Creator<CompilationLabelBean>() {
        @Override
        public CompilationLabelBean createFromParcel(Parcel in) {
            return new CompilationLabelBean(in);
        }

        @Override
        public CompilationLabelBean[] newArray(int size) {
            // Gives an array of nulls of the asked size, as Parcelable.Creator requires.
            return new CompilationLabelBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
