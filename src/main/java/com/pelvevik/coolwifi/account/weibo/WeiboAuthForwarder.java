/*
 * Implements the Weibo SDK interface d_2 for WeiboLoginHelper. A string result goes to the
 * helper's handleAuthCode, and the c_2 failure callback becomes onLoginFailed on the helper's
 * login callback.
 */
package com.pelvevik.coolwifi.account.weibo;

class WeiboAuthForwarder implements com.sina.weibo.sdk.net.d_2 {

    final WeiboLoginHelper.WeiboAuthListener owner;

    WeiboAuthForwarder(
            WeiboLoginHelper.WeiboAuthListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(String code) {
        owner.helper.handleAuthCode(code);
    }

    @Override
    public void a(
            com.sina.weibo.sdk.b.c_2 cause) {
        // The helper's callback may be unset, so a failure that arrives with no callback is
        // dropped.
        if (owner.helper.callback != null) {
            owner.helper.callback.onLoginFailed();
        }
    }
}
