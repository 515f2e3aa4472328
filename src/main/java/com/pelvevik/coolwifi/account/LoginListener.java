package com.pelvevik.coolwifi.account;

/**
 * 用户登录成功回调接口。
 */
public interface LoginListener {
    /**
     * 登录成功回调。
     *
     * @param account 已登录的用户帐号。
     */
    void onLoginSuccess(Account account);

    /**
     * 登录失败回调。
     */
    void onLoginFailed();

    /**
     * 放弃登录。
     */
    void onLoginCanceled();
}
