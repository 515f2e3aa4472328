// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private String coorType = "gcj02";
    boolean openGps;
    boolean needAddress;

    public void setProdName(String prodName) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDirection) {
    }

    public void setLocationNotify(boolean notify) {
    }

    /**
     * Ignored in this stub, so no periodic updates follow, unlike the Baidu SDK.
     */
    public void setScanSpan(int scanSpanMs) {
    }
}
