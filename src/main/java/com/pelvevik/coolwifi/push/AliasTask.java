/*
 * Registers the current uid as a push alias of type "uid"; RegisterCallback runs it on
 * BackgroundExecutor after registration.
 */
package com.pelvevik.coolwifi.push;

import com.umeng.message.PushAgent;
import com.pelvevik.coolwifi.util.IdentityManager;

class AliasTask implements Runnable {
    final RegisterCallback callback;

    AliasTask(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Every Throwable is swallowed, so a failed alias call leaves no alias and is not retried
        // here.
        try {
            PushAgent mPushAgent = PushAgent.getInstance(callback.pushManager.context);
            mPushAgent.addAlias(IdentityManager.getInstance().getUid(), "uid");
        } catch (Throwable ignored) {
        }
    }
}
