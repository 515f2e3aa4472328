/*
 * Rebuilds AccessPoint objects from a Parcel. createFromParcel reads a Bundle and passes it to the
 * AccessPoint constructor, and newArray returns an empty typed array of the requested size.
 */
package com.pelvevik.coolwifi.wifi;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class AccessPointCreator
        implements Parcelable.Creator<AccessPoint> {
    @Override
    public AccessPoint createFromParcel(Parcel p) {
        return readFromParcel(p);
    }

    @Override
    public AccessPoint[] newArray(int size) {
        return createArray(size);
    }

    public AccessPoint[] createArray(int size) {
        return new AccessPoint[size];
    }

    public AccessPoint readFromParcel(Parcel p) {
        // AccessPoint's own class loader is given to readBundle so that values of app-defined
        // classes stored in the Bundle can be resolved when it is unpacked.
        final ClassLoader classloader = AccessPoint.class.getClassLoader();
        final Bundle in = p.readBundle(classloader);
        final AccessPoint accessPoint = new AccessPoint(in);
        return accessPoint;
    }
}
