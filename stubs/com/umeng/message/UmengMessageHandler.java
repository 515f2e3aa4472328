// Stand-in for the Umeng push SDK's UmengMessageHandler (not served by any registry).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, a_2 message) {
    }
}
