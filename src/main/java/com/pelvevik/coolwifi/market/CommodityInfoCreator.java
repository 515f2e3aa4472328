/*
 * Parcelable creator for CommodityInfo: createFromParcel builds an instance through the
 * CommodityInfo parcel constructor, and newArray returns an array of the requested size with null
 * entries.
 */
package com.pelvevik.coolwifi.market;

import android.os.Parcel;
import android.os.Parcelable;

final class CommodityInfoCreator implements Parcelable.Creator<CommodityInfo> {

	@Override
	public CommodityInfo createFromParcel(Parcel source) {
		return createCommodityInfo(source);
	}

	public CommodityInfo createCommodityInfo(Parcel source) {
		return new CommodityInfo(source);
	}

	@Override
	public CommodityInfo[] newArray(int size) {
		return createArray(size);
	}

	public CommodityInfo[] createArray(int size) {
		return new CommodityInfo[size];
	}

}
