// Stand-in for the Umeng social SDK's UMSocialService (not served by any registry).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
    m c();

    void a(BaseShareContent content);

    void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void a(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);

    void b(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
