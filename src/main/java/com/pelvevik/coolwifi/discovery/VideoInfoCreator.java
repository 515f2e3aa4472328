/*
 * Parcelable creator that rebuilds a VideoInfo through its Parcel constructor and allocates real
 * VideoInfo[] arrays rather than Object[], so unparcelled arrays hold typed elements.
 */
package com.pelvevik.coolwifi.discovery;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createVideoInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createVideoInfoArray(size);
    }

    public VideoInfo createVideoInfo(Parcel in) {
        return new VideoInfo(in);
    }

    public VideoInfo[] createVideoInfoArray(int size) {
        return new VideoInfo[size];
    }
}
