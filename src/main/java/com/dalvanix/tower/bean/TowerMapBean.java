/*
 * Plain data holder for one place: its short and full names, city name, an AMap LatLonPoint
 * position and a selected flag, each with a getter and setter and no checks.
 */
package com.dalvanix.tower.bean;

import com.amap.api.services.core.LatLonPoint;

public class TowerMapBean {
	private String palce_name;
	private String all_name;
    private String city_name;
	private LatLonPoint point;
	private boolean isSelect;


	/**
	 * The accessors are named isSelect and setSelect, without repeating the field's is prefix.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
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
	public LatLonPoint getPoint() {
		return point;
	}
	public void setPoint(LatLonPoint point) {
		this.point = point;
	}

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
