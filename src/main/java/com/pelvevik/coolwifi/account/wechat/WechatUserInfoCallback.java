/*
 * Fills in the current WeChat account from a user-info response, then saves it and posts it on the
 * default EventBus. On a bad status, a non-zero error code, a missing field or a non-WeChat
 * current account, it returns without changing anything.
 */
package com.pelvevik.coolwifi.account.wechat;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

import org.json.JSONObject;

final class WechatUserInfoCallback extends JsonHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (statusCode != 200 || response == null) {
            return;
        }

        // optInt yields 0 when errcode is absent, so a reply without it is treated as success. The
        // current account must still be a WeChat account.
        final int errCode = response.optInt("errcode");
        final Account account = AccountManager.getInstance().getAccount();

        if (errCode != 0 || account == null || !account.isWechat()) {
            return;
        }

        final String name = response.optString("nickname", null);
        final String avatar = response.optString("headimgurl", null);

        // Both nickname and avatar URL are required. If either is missing, nothing is written.
        if (name == null || avatar == null) {
            return;
        }

        account.setName(name);
        account.setAvatar(avatar);

        // A sex value of 1 maps to male and 2 to female. Anything else, including an absent field
        // read as 0, maps to unknown.
        final int sex = response.optInt("sex");
        if (sex == 1) {
            account.setGender(ResourceUtils.getString(R.string.user_gender_male));
        } else if (sex == 2) {
            account.setGender(ResourceUtils.getString(R.string.user_gender_female));
        } else {
            account.setGender(ResourceUtils.getString(R.string.user_gender_unknown));
        }

        account.save();

        de.greenrobot.event.EventBus.getDefault().post(account);
    }
}
