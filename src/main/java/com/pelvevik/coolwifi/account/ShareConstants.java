/*
 * Holds share type codes, the key for returned result data, and the OAuth settings for Weibo, QQ
 * and WeChat login and sharing. App ids and keys are read from string resources once, when the
 * class is first initialized. Redirect addresses, scopes and the WeChat state value are fixed
 * strings. The private constructor stops instances, so every member is used statically.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ShareConstants {

    /**
     * 不分享
     */
    public static final int SHARE_TYPE_NONE = 0;
    /**
     * 微博
     */
    public static final int SHARE_TYPE_WEIBO = 1;
    /**
     * QQ
     */
    public static final int SHARE_TYPE_QQ = 1;
    /**
     * 微信
     */
    public static final int SHARE_TYPE_WEIXIN = 2;

    /**
     * Key under which share or login results are passed back.
     */
    public static final String RESULT_DATA_KEY = "result_data";

    // 新浪微博应用ID
    public static final String WB_APP_KEY = ResourceUtils.getString(R.string.WB_APP_KEY);
    // 新浪微博应用密钥
    public static final String WB_APP_SECRET = ResourceUtils.getString(R.string.WB_APP_SECRET);
    // 新浪微博回调地址
    public static final String WB_REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
    // 新浪微博授权范围
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog";

    // QQ应用ID
    public static final String QQ_APP_ID = ResourceUtils.getString(R.string.QQ_APP_ID);
    // QQ应用密钥
    public static final String QQ_APP_KEY = ResourceUtils.getString(R.string.QQ_APP_KEY);
    // QQ授权范围
    public static final String QQ_SCOPE = "all";

    // 微信公众平台应用ID
    public static final String WX_APP_ID = ResourceUtils.getString(R.string.WX_APP_ID);
    // 微信公众平台应用密钥
    public static final String WX_APP_SECRET = ResourceUtils.getString(R.string.WX_APP_SECRET);
    // 微信公众平台授权范围
    public static final String WX_SCOPE = "snsapi_userinfo";
    // 微信公众平台state
    public static final String WX_STATE = "wx_oauth_state_coolwifi";

    /**
     * Only holds constants, so it is never instantiated.
     */
    private ShareConstants() {

    }
}
