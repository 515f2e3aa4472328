/*
 * Serializable holder for one location fix with public mutable fields, filled by the manager's
 * listener, which may reuse the previous instance in place rather than allocate a new one.
 */
package com.pelvevik.coolwifi.location;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 616951560299878494L;
    public double longitude;
    public double latitude;
    public float radius;
    /**
     * Wall-clock milliseconds at which the callback stored this fix; the manager's five-minute
     * staleness checks compare against it.
     */
    public long time;
    public float direction;
    public String addressStr;
    public String cityCode;
    public String coorType;
    public String province;
    public String city;
    public String street;
    public String district;
    public String streetNo;

    @Override
    public String toString() {
        return "LocationInfo [time=" + time + ", longitude=" + longitude
                + ", latitude=" + latitude + ", radius=" + radius
                + ", direction=" + direction + ", addressStr=" + addressStr
                + ", province=" + province + ", city=" + city + ", street="
                + street + ", streetNo=" + streetNo + ", district=" + district
                + ", cityCode=" + cityCode + ", coorType=" + coorType + "]";
    }
}
