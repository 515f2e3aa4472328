/*
 * Registers every preset configuration item with one PresetDataTask and runs it as a background
 * job. start queues a LoadTask. When run, the job builds a fresh PresetLoader, whose constructor
 * registers the items, and posts the version request.
 */
package com.pelvevik.coolwifi.preset;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.TaskRuleCache;
import com.pelvevik.coolwifi.account.VerifyCodeCache;
import com.pelvevik.coolwifi.banner.BannerCache;
import com.pelvevik.coolwifi.creditwall.CreditWallDisableParser;
import com.pelvevik.coolwifi.location.LocationCache;
import com.pelvevik.coolwifi.share.InviteConfig;
import com.pelvevik.coolwifi.share.ShareContentConfig;
import com.pelvevik.coolwifi.share.SocialShareConfig;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.wifi.portal.auth.OperatorWifiConfig;

public class PresetLoader implements Runnable {
    private static final String SOCIAL_SHARE_KEY = "social_share";
    private static final String LOCATION_KEY = "location";
    private static final String VERIFY_CODE_KEY = "verify_code";
    private static final String WIFI_CONN_HINT_KEY = "wifi_conn_hint";
    private static final String INVITE_KEY = "invite";
    private static final String TASK_RULE_KEY = "task_rule";
    private static final String SOCIAL_SHARE2_KEY = "social_share2";
    private static final String BANNER_KEY = "banner";
    private static final String CREDIT_WALL_DISABLE_KEY = "credit_wall_disable";
    private static final String OPERATOR_WIFI_KEY = "operator_wifi";

    private PresetDataTask dataTask = new PresetDataTask();

    /**
     * Items are registered here, so each instance carries a complete set before run is called.
     */
    PresetLoader() {
        registerItems();
    }

    private void registerItems() {
        dataTask.addItem(SOCIAL_SHARE_KEY, new ShareContentConfig());
        dataTask.addItem(LOCATION_KEY, new LocationCache());
        dataTask.addItem(VERIFY_CODE_KEY, new VerifyCodeCache());
        dataTask.addItem(INVITE_KEY, new InviteConfig());
        dataTask.addItem(TASK_RULE_KEY, new TaskRuleCache());
        dataTask.addItem(SOCIAL_SHARE2_KEY, new SocialShareConfig());
        // The request key matches CreditWallDisableParser.KEY. The parser stores its own version
        // under that key plus "_v".
        dataTask.addItem(CREDIT_WALL_DISABLE_KEY, new CreditWallDisableParser());
        dataTask.addItem(BANNER_KEY, new BannerCache());
        dataTask.addItem(OPERATOR_WIFI_KEY, new OperatorWifiConfig());
    }

    @Override
    public void run() {
        // Sends the request built from the registered items' versions. Replies are applied item by
        // item through PresetDataTask.distribute.
        dataTask.executePost();
    }

    public static void start() {
        CoolWifi.addJob(new LoadTask());
    }

    private static class LoadTask extends BaseTask {
        /**
         * The job is persisted, so it is serialized and needs a fixed serial version.
         */
        private static final long serialVersionUID = -7142355912285024711L;

        LoadTask() {
            // persist keeps the queued job across restarts, and requireNetwork holds it until a
            // network connection is available.
            super(new Params(BackoffDelays.DELAY_NONE).persist().requireNetwork());
        }

        @Override
        public void onRun() throws Throwable {
            // A new loader is built on each run, so the version numbers read for the request are
            // current at run time.
            new PresetLoader().run();
        }
    }
}
