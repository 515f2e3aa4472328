/*
 * Lets Android's Parcelable machinery rebuild GameInfo objects from a Parcel. The untyped
 * interface methods forward to typed helpers, which call the Parcel constructor or allocate an
 * empty array.
 */
package com.pelvevik.coolwifi.discovery;

import android.os.Parcel;
import android.os.Parcelable;

final class GameInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readGameInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGameInfoArray(size);
    }

    public GameInfo readGameInfo(Parcel source) {
        return new GameInfo(source);
    }

    public GameInfo[] newGameInfoArray(int size) {
        return new GameInfo[size];
    }
}
