/*
 * Connects SearchView to Baidu POI search. A keyword search runs within the city of the current
 * fix, and choosing a result moves the map there and closes search. Search results arrive
 * asynchronously in WifiMapActivity.onGetPoiResult.
 */
package com.pelvevik.coolwifi.map;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.pelvevik.coolwifi.ui.SearchView;

class SearchCallback implements SearchView.SearchListener {

    final WifiMapActivity activity;

    SearchCallback(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String keyword, int rn, int pn) {
        // When the fix has an address but no city, the city is derived once and written back into
        // the fix so later searches reuse it.
        if (activity.mCurrentLocationInfo != null
                && TextUtils.isEmpty(activity.mCurrentLocationInfo.city)
                && !TextUtils.isEmpty(activity.mCurrentLocationInfo.addressStr)) {
            activity.mCurrentLocationInfo.city = activity.extractCity(activity.mCurrentLocationInfo.addressStr);
        }
        // With no city known, the view is told at once that there are no results, so it does not
        // wait for a reply.
        if (activity.mCurrentLocationInfo == null || TextUtils.isEmpty(activity.mCurrentLocationInfo.city)) {
            activity.mSearchView.onResultsLoaded(null);
            return;
        }
        // rn is passed as the page number and pn as the page capacity.
        PoiCitySearchOption so = new PoiCitySearchOption()
                .city(activity.mCurrentLocationInfo.city)
                .keyword(keyword)
                .pageNum(rn)
                .pageCapacity(pn);
        activity.mPoiSearch.searchInCity(so);
    }

    @Override
    public void onResultSelected(SearchView.ResultItem rs) {
        if (rs != null) {
            // The tag holds the PoiInfo stored by onGetPoiResult.
            PoiInfo poi = (PoiInfo) rs.getTag();
            if (poi != null) {
                activity.moveToPoi(poi);
                activity.hideSearch();
            }
        }
    }

}
