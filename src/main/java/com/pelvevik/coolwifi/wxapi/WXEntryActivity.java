package com.pelvevik.coolwifi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pelvevik.coolwifi.account.ShareConstants;
import com.pelvevik.coolwifi.account.wechat.WechatAuthResult;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands its answer to an auth request to this activity. It is posted as a WechatAuthResult,
 * which ThirdPartyLoginActivity waits for: 2 with the auth code on success, RESULT_CANCELED when
 * the user cancelled, 1 on any other error.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ShareConstants.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatAuthResult result = new WechatAuthResult();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            result.errorCode = 2;
            result.errorMessage = ((SendAuth.Resp) resp).code;
        } else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            result.errorCode = 1;
            result.errorMessage = resp.errStr;
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }
}
