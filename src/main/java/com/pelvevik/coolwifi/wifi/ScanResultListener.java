/*
 * Callback that receives a scanned access point list plus a flag telling whether it changed.
 */
package com.pelvevik.coolwifi.wifi;

import java.util.List;

public interface ScanResultListener {

    public void onScanResult(List<AccessPoint> result, boolean hasChange);
}
