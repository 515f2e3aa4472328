// Stand-in for the Baidu location SDK's BDLocation (not served by any registry).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    float radius;
    float direction = -1f;
    String addrStr;
    String province;
    String city;
    String district;
    String street;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** The host's geocoder gives the address, when the client's option asks for one. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Like getStreetNumber, this always gives null in this stub, unlike the Baidu location SDK,
     * which fills both from its address lookup.
     */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreetNumber() {
        return null;
    }
}
