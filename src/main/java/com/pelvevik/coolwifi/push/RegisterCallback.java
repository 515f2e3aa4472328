/*
 * When push registration succeeds, moves the alias step onto BackgroundExecutor through AliasTask.
 */
package com.pelvevik.coolwifi.push;

import com.umeng.message.IUmengRegisterCallback;
import com.pelvevik.android.util.BackgroundExecutor;

class RegisterCallback implements IUmengRegisterCallback {
    final PushManager pushManager;

    RegisterCallback(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onRegistered(String token) {
        BackgroundExecutor.execute(new AliasTask(this));
    }
}
