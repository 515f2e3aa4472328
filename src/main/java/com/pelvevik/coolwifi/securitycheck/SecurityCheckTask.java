/*
 * Scores a connected access point against seven weighted items whose labels come from a string
 * array. TaskRunnable probes the network and then calls runItem for each index in order. On
 * timeout, finish builds the items without a probe and reports them through onTimeout. An item
 * adds its weight to the score only if it passes, so a run that passes every item scores 100.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

/**
 * 进行网络安全测试的任务
 */
public class SecurityCheckTask {
	
	/**格式：SecurityCheckTask，用以过滤LogCat输出*/
    private static final String TAG = SecurityCheckTask.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    public static final String[] detailTexts = ResourceUtils.getStringArray(R.array.security_check_detail_texts);
    /**
     * The seven weights sum to 100.
     */
    public static final int[] weights = { 20, 20, 10, 10, 20, 10, 10 };
    
    private AccessPoint accessPoint;
    CheckTaskCallback callback;
    
    boolean cancelled = false;
    
    public SecurityCheckTask(AccessPoint ap) {
        this.accessPoint = ap;
    }
    
    public void setCallback(CheckTaskCallback callback) {
        this.callback = callback;
    }
    
    private SecurityCheckItem buildItem(int index, Object... args) {
        // A null access point or a negative index yields no item, and runItem skips it.
        if (accessPoint == null || index < 0 || index > detailTexts.length) {
            return null;
        }
    	
    	SecurityCheckItem item = new SecurityCheckItem(detailTexts[index]);
    	switch (index) {
        case 0:
        case 1:
            if (args != null && args.length > 0) {
                // Items 0 and 1 pass only when the probe status passed in is RESULT_PASS.
                if (args[0] instanceof Integer && ((Integer)args[0]).intValue() == SecurityCheckManager.RESULT_PASS) {
                	item.passed = true;
                	item.weight = weights[0];
                }
            }
            break;
        case 2:
            if (accessPoint.security != 0) {
            	item.passed = true;
            	item.weight = weights[2];
            }
            break;
        case 3:
            if (accessPoint.security == 2 || accessPoint.security == 3) {
            	item.passed = true;
            	item.weight = weights[3];
            }
            break;
        case 4:
            if (accessPoint.isBssidKnown()) {
            	item.passed = true;
            	item.weight = weights[4];
            }
            break;
        case 5:
            if (!accessPoint.hasWps()) {
            	item.passed = true;
            	item.weight = weights[5];
            }
            break;
        
        case 6:
            // Item 6 can pass only if the sticker manager has no comment level for this network
            // and its saved detail, if any, carries no comment.
            if (WifiStickerManager.getInstance().getLevel(accessPoint.getSsid(), accessPoint.getBssid(), accessPoint.security, 
                    LocationManager.getInstance().getLastLocation()) == CommentLevel.NONE) {
            	ApDetail detail = WifiStickerManager.getInstance().getSticker(accessPoint.getSsid());
            	if (detail == null || detail.getComment() == CommentLevel.NONE) {
            		// With a recorded security score, the expected score is the earlier items' sum
            		// plus this item's 10. For example, 70 earned so far gives 80; against a
            		// recorded 90 the threshold is 18, so the gap of 10 passes, but against 100
            		// the threshold is 20 and the gap of 20 fails.
            		if (detail != null && detail.getSecurityScore() > 0) {
            			int score = weights[6];
            			if (args != null && args.length > 0 && args[0] instanceof Integer) {
            			    int partialScore = ((Integer)args[0]).intValue();
            			    score = partialScore + score;
            			}
            			
            			// 预计分数与热点记录的安全分数相差过大时不通过
            			if (Math.abs(score - detail.getSecurityScore()) >= SecurityThreshold.getThreshold(detail.getSecurityScore())) {
            				// Leaving the switch here keeps passed false, so the item is recorded
            				// as failed with status 3.
            				break;
            			}
            		}
            		
            		item.passed = true;
                	item.weight = weights[6];
            	}
            }
            break;
        default:
            return null;
    	}
    	
    	// Status 2 marks a passed item and 3 a failed one. StepRunnable uses the same values when
    	// it reveals each step.
    	if (item.passed) {
    		item.status = 2;
    	} else {
    		item.status = 3;
    	}
    	return item;
    }
    
    public synchronized void start() {
        cancelled = false;
        
        Thread thread = KeyboardUtils.newThread(new TaskRunnable(this), "security_check_task");
        thread.start();
    }
    
    public synchronized void finish() {
        // finish takes effect once per start. Setting cancelled also makes the worker stop at its
        // next check and skip onComplete.
        if (cancelled) {
            return;    
        }
        cancelled = true;
        
    	if (callback != null) {
    	    callback.onTimeout(collectResult());
    	}
    }
    
    private CheckResult collectResult() {
        // A timeout result has no probe, so its status stays -1 and items 0 and 1 fail. This caps
        // the score at 60 before onTimeout sets the status to not connected.
        CheckResult result = new CheckResult();
        result.reset();
        
        int count = detailTexts.length;
        for (int i = 0; i < count; i++) {
            runItem(result, i);
        }
        return result;
    }

    /**
     * 
     * @param result 当前结果
     * @param i 动作ID
     */
    void runItem(CheckResult result, int i) {
        final SecurityCheckItem item;
        // Item 6 receives the score accumulated so far, so it must run after items 0 through 5 for
        // its comparison to hold.
        if (i == 0 || i == 1) {
            item = buildItem(i, result.status);
        } else if (i == 6) {
            item = buildItem(i, result.score);
        } else {
            item = buildItem(i);
        }
        if (item == null) {
            return;
        }
        
        result.items.add(item);
        result.score += item.weight;
        if (!item.passed) {
            ++result.failedCount;
            // Items 2 and 3 are the ones counted as weak or missing encryption.
            if (i == 2 || i == 3) {
                ++result.weakFailedCount;
            }
        }
    }

    interface CheckTaskCallback {
		void onStart();
		void onComplete(CheckResult result);
		void onTimeout(CheckResult result);
	}
}
