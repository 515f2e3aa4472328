/*
 * String constants for the "action" values that CustomMessageHandler uses to route custom push
 * messages.
 */
package com.pelvevik.coolwifi.push;

public final class PushActions {
    private PushActions() {
    }

    public static final String ACTION_GET_KEY = "GET_KEY";

    public static final String ACTION_ASK_KEY = "ASK_KEY";

    /**
     * 对用户展示的消息
     */
    public static final String ACTION_USER_MESSAGE = "USER_MESSAGE";

    /**
     * 后台任务
     */
    public static final String ACTION_BG_TASK = "BG_TASK";
}
