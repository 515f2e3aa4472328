/*
 * Holds one security check's outcome: a status code, a score summed from item weights, the
 * per-item results and two failure counts. reset clears it for reuse and copyFrom overwrites it
 * from another result, so one long-lived instance can be updated in place.
 */
package com.pelvevik.coolwifi.securitycheck;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {

    /**
     * -1 matches SecurityCheckManager.RESULT_UNKNOWN, the state before any network probe.
     */
    public int status = -1;
    /**分数*/
    public int score = 0;
    /**每一项测试的结果*/
    public List<SecurityCheckItem> items = null;
    /**总失败数*/
    public int failedCount = 0;
    /**弱加密和未加密的失败数*/
    public int weakFailedCount = 0;
    
    public void reset() {
        status = -1;
        score = 0;
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        failedCount = 0;
        weakFailedCount = 0;
    }
    
    public void copyFrom(CheckResult result) {
        if (result == null || equals(result)) {
            return;
        }
        
        this.status = result.status;
        this.score = result.score;
        if (result.items == null) {
            this.items = null;
        } else if (this.items == null) {
            this.items = new ArrayList<>(result.items);
        } else {
            this.items.clear();
            this.items.addAll(result.items);
        }
        this.failedCount = result.failedCount;
        this.weakFailedCount = result.weakFailedCount;
    }
}
