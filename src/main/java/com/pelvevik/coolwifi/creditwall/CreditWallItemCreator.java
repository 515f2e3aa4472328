package com.pelvevik.coolwifi.creditwall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CreditWallItem through its Parcel constructor; newArray returns an array of the given
 * size with all entries null.
 */
final class CreditWallItemCreator implements Parcelable.Creator<CreditWallItem> {

    @Override
    public CreditWallItem createFromParcel(Parcel source) {
        return new CreditWallItem(source);
    }

    @Override
    public CreditWallItem[] newArray(int size) {
        return new CreditWallItem[size];
    }
}
