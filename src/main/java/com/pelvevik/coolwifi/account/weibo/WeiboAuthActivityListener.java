/*
 * Implements the Weibo SDK interface d_2 for WeiboAuthActivity. A string result finishes the
 * activity with that code, and the c_2 failure callback finishes it with an error.
 */
package com.pelvevik.coolwifi.account.weibo;

class WeiboAuthActivityListener implements com.sina.weibo.sdk.net.d_2 {

    final WeiboAuthActivity activity;

    WeiboAuthActivityListener(WeiboAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String code) {
        activity.finishWithCode(code);
    }

    @Override
    public void a(
            com.sina.weibo.sdk.b.c_2 cause) {
        activity.finishWithError();
    }
}
