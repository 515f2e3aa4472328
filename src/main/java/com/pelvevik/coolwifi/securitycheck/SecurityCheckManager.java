/*
 * Runs and caches the Wi-Fi security check for the connected access point as a single enum
 * instance. check starts a SecurityCheckTask on a worker thread and an eight-second TimeoutTimer,
 * and whichever ends first reaches SecurityCheckCallback. That callback fills the shared result
 * and posts it on a private event bus. The stored result is tied to the checked BSSID, SSID, key
 * and security type, and lookups return it only while no check is running.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.R;
import android.os.CountDownTimer;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import net.htmlparser.jericho.Source;

import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

public enum SecurityCheckManager {
    INSTANCE;


    public static final int SCORE_POOR = 30;
    public static final int SCORE_FAIR = 60;
    public static final int SCORE_GOOD = 80;
    public static final int SCORE_GREAT = 90;
    public static final int SCORE_EXCELLENT = 100;
	
	public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_PASS = 0;
    public static final int RESULT_NOT_CONNECTED = 1;
    public static final int RESULT_NEED_LOGIN = 2;

    //格式：SecurityCheckManager，用以过滤LogCat输出
    private static final String TAG = SecurityCheckManager.class.getSimpleName();
    private static final boolean DEBUG = false;
    //安全检测的超时
    private static final long TIMEOUT_MILLIS = 8 * 1000;
    /**安全检测联网探测的尝试次数*/
    private static final int RETRY_COUNT = 1;

    boolean checking = false;
    private String bssid = null;
    /** The checked network's SSID and AccessPoint key: callers ask for its result by BSSID, SSID or key. */
    private String ssid, key;
    private int securityType = -1;
    CheckResult result = new CheckResult();

    /**
     * A private bus rather than the default one, so only listeners passed to register receive
     * results. Subscriber exceptions are neither logged nor rethrown, and a post with no
     * subscriber is silent.
     */
    final EventBus eventBus = EventBus.builder()
            .logSubscriberExceptions(false)
            .throwSubscriberException(false)
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    /** Shield icon for a check score. */
    public static int getIconResource(int score) {
        // Scores up to 30 get the low icon, 31 to 59 the middle one, and 60 or more the high one;
        // for example, 45 maps to the middle icon.
        if (score <= SCORE_POOR) {
            return R.drawable.ic_wifi_security_low;
        }
        return score >= SCORE_FAIR ? R.drawable.ic_wifi_security_high : R.drawable.ic_wifi_security_mid;
    }

    /** Word for a check score. */
    public static int getTextResource(int score) {
        // Up to 30 reads as fail, 90 or more as excellent, and anything between as good.
        if (score <= SCORE_POOR) {
            return R.string.security_check_fail;
        }
        return score >= SCORE_GREAT ? R.string.security_check_excellent : R.string.security_check_good;
    }

    public static SecurityCheckManager getInstance() {
        return INSTANCE;
    }

    public void register(Object listener) {
        eventBus.register(listener);
    }

    public void unregister(Object listener) {
        try {
            eventBus.unregister(listener);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 检测是否处于检测数据状态
     */
    public boolean isChecking() {
        return checking;
    }
    
    /**
     * Returns null while a check is running, or when the stored result belongs to another network
     * (named by its BSSID, SSID or key) or security type, so callers never get a different network's result.
     */
    public CheckResult getCheckResult(String bssid, int securityType) {
        // The argument is matched against the stored BSSID, SSID and key, so any of the three
        // identifies the network. A null stored BSSID means no check has started yet.
        if (checking || this.bssid == null || this.securityType != securityType
                || !(this.bssid.equals(bssid) || ssid.equals(bssid) || key.equals(bssid))) {
            return null;
        }
        return result;
    }

    /**
     * 安全检查通过标识，从检测热点获取
     */
    public boolean isPassed(String bssid, int securityType) {
        CheckResult result = getCheckResult(bssid, securityType);
        return result != null && result.status == RESULT_PASS;
    }

    /**
     * 安全检测失败
     */
    public boolean isFailed(String bssid, int securityType) {
    	CheckResult result = getCheckResult(bssid, securityType);
        return result != null && (result.status == RESULT_NOT_CONNECTED  || result.status == RESULT_NEED_LOGIN);
    }

    /**
     * 开始进行安全检测，只有WiFi连接时才进行安全检测
     * @param forceFlush    强制更新
     */
    public void check(boolean forceFlush) {
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if (ap != null && ap.isConnected()) {
            startCheck(ap, forceFlush);
        }
    }
    
    private void startCheck(AccessPoint ap, boolean forceFlush) {
    	// Access points without an SSID or BSSID are skipped, and a running check is never
    	// restarted.
    	if (TextUtils.isEmpty(ap.getSsid()) || TextUtils.isEmpty(ap.getBssid()) || checking) {
    		return;
    	}
    	
    	// A fresh check runs when forced, when the network or security type has changed, or when
    	// the stored result is not a pass with a positive score. Otherwise the cached result is
    	// reposted unchanged.
    	if (forceFlush || !ap.getBssid().equals(bssid) || ap.security != securityType || result.status != RESULT_PASS || result.score <= 0) {
            checking = true;
            bssid = ap.getBssid();
            ssid = ap.getSsid();
            key = ap.getKey();
            securityType = ap.security;
            // The reset result is posted first, so subscribers see the empty state (status -1)
            // while the task runs. The callback later copies the final values into this same
            // instance.
            result.reset();
            eventBus.post(result);
            
            SecurityCheckTask task = new SecurityCheckTask(ap);
            task.setCallback(new SecurityCheckCallback(this));
            task.start();
            
        	synchronized (this) {
        		// Eight seconds with one-second ticks. If the timer fires first, task.finish ends
        		// the check with a timeout result.
        		timer = new TimeoutTimer(this, TIMEOUT_MILLIS, 1000, task);
        		timer.start();
        	}
    	} else {
    		eventBus.post(result);
    	}
    }
    
    CountDownTimer timer;
    
    /**
     * 开始进行安全项检测的前测试网络
     */
    public static int probeNetwork() {
        int status = RESULT_NOT_CONNECTED;
        PingTask pt = new PingTask();
        // RETRY_COUNT is 1, so there is a single attempt and the 500 ms pause between attempts
        // never runs.
        for (int i = 0; i < RETRY_COUNT; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            PingTask.PingResult pingResult = (PingTask.PingResult) pt.execute(0);
            if (null != pingResult) {
                if(pingResult.reachable) {
                    status = RESULT_PASS;
                    break;
                }
                
                if (!TextUtils.isEmpty(pingResult.host)){
                    // The ping result's host string is parsed as markup. Finding an html element
                    // is taken as a login page and ends probing with RESULT_NEED_LOGIN.
                    Source probeHttp = new Source(pingResult.host);
                    net.htmlparser.jericho.Element content = probeHttp.getFirstElement("html");
                    
                    if (content != null) {
                        status = RESULT_NEED_LOGIN;
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
        return status;
    }
}
