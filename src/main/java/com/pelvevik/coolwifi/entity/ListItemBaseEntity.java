/*
 * Abstract Parcelable base for list entries; its constructors do nothing and describeContents
 * returns 0, so subclasses do all parceling themselves.
 */
package com.pelvevik.coolwifi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ListItemBaseEntity implements Parcelable {
    public ListItemBaseEntity() {
    }

    public ListItemBaseEntity(Parcel src) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
