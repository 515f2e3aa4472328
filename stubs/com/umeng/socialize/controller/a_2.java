// Stand-in for the Umeng social SDK's UMServiceFactory (not served by any registry): a platform whose client a run installs (setClients) signs in and takes posts; others cancel sign-in and fail. lastPost gives the content of the last post taken.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.k;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public final class a_2 {
    /** Status code the SDK reports for a failed request. */
    private static final int CODE_FAILED = 40000;
    private static final int CODE_OK = 200;

    /** Platforms whose client app is on the device. */
    private static final Set<SHARE_MEDIA> clients = EnumSet.noneOf(SHARE_MEDIA.class);

    /** Sets the platforms whose client app is on the device; none by default. */
    public static synchronized void setClients(SHARE_MEDIA... platforms) {
        clients.clear();
        clients.addAll(Arrays.asList(platforms));
    }

    static synchronized boolean hasClient(SHARE_MEDIA platform) {
        return clients.contains(platform);
    }

    /** The content of the last post a platform took. */
    private static BaseShareContent posted;

    public static synchronized BaseShareContent lastPost() {
        return posted;
    }

    static synchronized void setPosted(BaseShareContent content) {
        posted = content;
    }

    private a_2() {
    }

    public static UMSocialService a(String descriptor, g type) {
        return new Service(descriptor);
    }

    private static final class Service implements UMSocialService {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final m config = new m();
        private final SocializeEntity entity;
        private BaseShareContent content;

        Service(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public m c() {
            return config;
        }

        @Override
        public void a(BaseShareContent content) {
            this.content = content;
        }

        @Override
        public void a(Context context, final SHARE_MEDIA platform,
                final SocializeListeners.UMAuthListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.b(platform);
                    if (hasClient(platform)) {
                        k.a(platform, true);
                        listener.a(new Bundle(), platform);
                    } else {
                        listener.a(platform);
                    }
                }
            });
        }

        @Override
        public void a(final Context context, final SHARE_MEDIA platform,
                final SocializeListeners.SocializeClientListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                    boolean linked = k.a(context, platform);
                    k.a(platform, false);
                    listener.a(linked ? CODE_OK : CODE_FAILED, entity);
                }
            });
        }

        @Override
        public void b(final Activity activity, final SHARE_MEDIA platform,
                final SocializeListeners.SnsPostListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                    boolean sent = hasClient(platform) && (k.a(activity, platform)
                            || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE);
                    if (sent) {
                        setPosted(content);
                    }
                    listener.a(platform, sent ? CODE_OK : CODE_FAILED, entity);
                }
            });
        }
    }
}
