/*
 * Holds an auth error code, zero by default, and an error message.
 */
package com.pelvevik.coolwifi.account.wechat;

public class WechatAuthResult {
    public int errorCode = 0;
    public String errorMessage;
}
