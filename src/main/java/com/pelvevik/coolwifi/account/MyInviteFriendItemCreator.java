/*
 * Parcelable creator that rebuilds a MyInviteFriendItem through its Parcel constructor and makes
 * typed arrays for it.
 */
package com.pelvevik.coolwifi.account;

import android.os.Parcel;
import android.os.Parcelable;

class MyInviteFriendItemCreator implements Parcelable.Creator<MyInviteFriendItem> {

    @Override
    public MyInviteFriendItem createFromParcel(Parcel source) {
        return new MyInviteFriendItem(source);
    }

    @Override
    public MyInviteFriendItem[] newArray(int size) {
        // Every slot of the new array is null.
        return new MyInviteFriendItem[size];
    }
}
