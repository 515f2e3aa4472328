// Stand-in for the Baidu search SDK's PoiSearch (not served by any registry): searches only the places a run hands it with setPlaces, none by default.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final List<PoiInfo> places = new ArrayList<PoiInfo>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    /** Sets the places later searches look through. */
    public static synchronized void setPlaces(List<PoiInfo> pois) {
        places.clear();
        if (pois != null) {
            places.addAll(pois);
        }
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The handed places whose name holds the keyword, one page of them. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        synchronized (PoiSearch.class) {
            for (PoiInfo poi : places) {
                if (poi.name != null
                        && (option.keyword == null || poi.name.contains(option.keyword))) {
                    matches.add(poi);
                }
            }
        }
        int capacity = Math.max(1, option.pageCapacity);
        int from = Math.min(matches.size(), Math.max(0, option.pageNum) * capacity);
        final PoiResult result = new PoiResult(
                new ArrayList<PoiInfo>(matches.subList(from, Math.min(matches.size(), from + capacity))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
