// Stand-in for the Umeng social SDK's UMServiceFactory (not served by any registry): sign-in is cancelled, sharing fails, as no platform client or server is here.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public final class a_2 {
    /** Status code the SDK reports for a failed request. */
    private static final int CODE_FAILED = 40000;

    private a_2() {
    }

    public static UMSocialService a(String descriptor, g type) {
        return new Service(descriptor);
    }

    private static final class Service implements UMSocialService {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final m config = new m();
        private final SocializeEntity entity;

        Service(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public m c() {
            return config;
        }

        @Override
        public void a(BaseShareContent content) {
        }

        @Override
        public void a(Context context, final SHARE_MEDIA platform,
                final SocializeListeners.UMAuthListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.b(platform);
                    listener.a(platform);
                }
            });
        }

        @Override
        public void a(Context context, SHARE_MEDIA platform,
                final SocializeListeners.SocializeClientListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                    listener.a(CODE_FAILED, entity);
                }
            });
        }

        @Override
        public void b(Activity activity, final SHARE_MEDIA platform,
                final SocializeListeners.SnsPostListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                    listener.a(platform, CODE_FAILED, entity);
                }
            });
        }
    }
}
