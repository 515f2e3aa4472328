/*
 * Map-side access point record that adds a name, a security code and coordinates to the ApDetail
 * fields. It is Serializable so that WifiMapActivity can store it in a marker's Bundle and read it
 * back from the marker later.
 */
package com.pelvevik.coolwifi.map;

import com.baidu.mapapi.model.LatLng;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;

import java.io.Serializable;

public class AccessPoint2 extends ApDetail implements Serializable {

    private static final long serialVersionUID = -8106762645250109424L;

    private String ssid;

    /**
     * 0 means an open network. NearbyTask keeps a non-zero value only when the password is known.
     */
    private int security;

    private double latitude;

    private double longitude;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng from the stored coordinates on each call.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
