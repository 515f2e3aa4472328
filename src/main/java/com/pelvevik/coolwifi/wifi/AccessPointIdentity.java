/*
 * Holds only what picks out one access point: SSID, security code, BSSID and a uid derived from
 * them. It is Serializable, so it can be kept where a full AccessPoint is not. It can be built
 * from raw values, copied from another identity, or taken from an AccessPoint. getKey gives a
 * coarser key that ignores the BSSID.
 */
package com.pelvevik.coolwifi.wifi;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A class which can be used to identify an {@link AccessPoint} without
 * storing anything else.
 */
public class AccessPointIdentity implements Serializable {

    private static final long serialVersionUID = -2051375815146204270L;

    public final String ssid;
    public final int security;
    public final String bssid;
    public final String uid;

    /**
     * The uid comes from AccessPointUid.computeUid, which returns null when the SSID or BSSID is
     * empty, so callers must allow a null uid.
     */
    public AccessPointIdentity(final String ssid,
                               final int security,
                               final String bssid) {
        this.ssid = ssid;
        this.security = security;
        this.bssid = bssid;
        this.uid = AccessPointUid.computeUid(bssid, ssid, security);
    }

    public AccessPointIdentity(final AccessPointIdentity other) {
        if (other == null) {
            throw new IllegalArgumentException(
                    "Cannot use null as copy constructor's param!"
            );
        }
        this.ssid = other.ssid;
        this.security = other.security;
        this.bssid = other.bssid;
        this.uid = other.uid;
    }

    /**
     * A null access point gives an identity with null strings and security 0 instead of throwing,
     * unlike the copy constructor.
     */
    public AccessPointIdentity(final AccessPoint ap) {
        if (ap != null) {
            this.ssid = ap.getSsid();
            this.security = ap.security;
            this.bssid = ap.getBssid();
            this.uid = ap.getUid();
        } else {
            this.ssid = null;
            this.security = 0;
            this.bssid = null;
            this.uid = null;
        }
    }

    /**
     * Joins SSID and security code, e.g. SSID "Home" with security 2 gives "Home_2"; an empty or
     * null SSID yields null.
     */
    public String getKey() {
        return TextUtils.isEmpty(ssid) ? null : ssid + "_" + security;
    }

    @Override
    public String toString() {
        return "[AccessPointIdentity]: SSID=" + ssid +
                ", Security=" + security +
                ", BSSID=" + bssid;
    }

}
