/*
 * Carries a picked place between Android components: three name strings and a LatLonPoint. It is
 * written to a Parcel and rebuilt from one in a fixed order, and CREATOR is the entry point
 * Android uses to rebuild it.
 */
package com.dalvanix.tower.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * 选择的地址
 */
public class SelectLocationBean implements Parcelable {

    private String palce_name, all_name, city_name;
    private LatLonPoint point;

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public String getPalce_name() {
        return palce_name;
    }

    public void setPalce_name(String palce_name) {
        this.palce_name = palce_name;
    }

    public String getAll_name() {
        return all_name;
    }

    public void setAll_name(String all_name) {
        this.all_name = all_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public SelectLocationBean() {
    }


    /**
     * Reads fields in the order writeToParcel writes them: palce_name, all_name, point, city_name.
     * Changing one side alone would shift every later field. The class loader lets readValue find
     * the LatLonPoint class.
     */
    public SelectLocationBean(Parcel in) {
        this.palce_name = in.readString();
        this.all_name = in.readString();
        this.point = (LatLonPoint) in.readValue(LatLonPoint.class.getClassLoader());
        this.city_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(palce_name);
        parcel.writeString(all_name);
        // writeValue tags the value with its type, so a null point comes back as null.
        parcel.writeValue(point);
        parcel.writeString(city_name);
    }

    public static final Parcelable.Creator<SelectLocationBean> CREATOR = new Parcelable.Creator<SelectLocationBean>() {

        @Override
        public SelectLocationBean createFromParcel(Parcel source) {
            return new SelectLocationBean(source);
        }

        @Override
        public SelectLocationBean[] newArray(int size) {
            return new SelectLocationBean[size];
        }
    };
}
