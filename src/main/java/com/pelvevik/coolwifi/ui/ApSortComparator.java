/*
 * Orders access points ascending for AccessPointListAdapter, so its last-sorted entry is the best.
 * The keys are tried in turn: priority (a non-positive value counts as 100), then signal level,
 * then the recommended-open flag. Speed decides only when the adapter's sortByQuality is set and
 * both signal levels exceed 60.
 */
package com.pelvevik.coolwifi.ui;

import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.util.Comparator;

class ApSortComparator implements Comparator {
    final AccessPointListAdapter adapter;

    ApSortComparator(AccessPointListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareAccessPoints((AccessPoint) lhs, (AccessPoint) rhs);
    }

    public int compareAccessPoints(AccessPoint lhs, AccessPoint rhs) {
        // For example, priorities 0 and 5 become levels 100 and 5, so the unprioritized access
        // point sorts after the prioritized one.
        int lhsLevel = 100;
        if (lhs.getPriority() > 0) {
            lhsLevel = lhs.getPriority();
        }
        int rhsLevel = 100;
        if (rhs.getPriority() > 0) {
            rhsLevel = rhs.getPriority();
        }
        if (lhsLevel != rhsLevel) {
            return lhsLevel - rhsLevel;
        }

        int ls = lhs.getSignalLevel();
        int rs = rhs.getSignalLevel();
        if (ls != rs) {
            return ls - rs;
        }

        int lhsShadow = lhs.isRecommendedOpen() ? 1 : -1;
        int rhsShadow = rhs.isRecommendedOpen() ? 1 : -1;
        // Reached only when the signal levels are equal. The result is the open-flag difference (0
        // when both flags match) unless speed applies; for example, both at signal 70, both open,
        // with sortByQuality true, compare by speed.
        if (lhsShadow != rhsShadow || !adapter.sortByQuality
                || lhs.getSignalLevel() <= 60 || rhs.getSignalLevel() <= 60) {
            return lhsShadow - rhsShadow;
        }

        return lhs.getSpeed() - rhs.getSpeed();
    }
}
