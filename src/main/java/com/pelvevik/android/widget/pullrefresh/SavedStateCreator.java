/*
 * Parcelable creator for AbsPullToRefreshListView.SavedState. The untyped createFromParcel and
 * newArray methods hand off to typed helpers that build the state from a parcel or allocate an
 * array.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
    public AbsPullToRefreshListView.SavedState createSavedState(Parcel parcel)
    {
        return new AbsPullToRefreshListView.SavedState(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createSavedState(parcel);
    }

    public AbsPullToRefreshListView.SavedState[] newSavedStateArray(int i)
    {
        return new AbsPullToRefreshListView.SavedState[i];
    }

    @Override
    public Object[] newArray(int i)
    {
        return newSavedStateArray(i);
    }
}
