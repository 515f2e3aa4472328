// Stand-in for the Umeng social SDK's SocializeListeners (not served by any registry).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {
    private SocializeListeners() {
    }

    public interface UMAuthListener {
        /** Started. */
        void b(SHARE_MEDIA platform);

        /** Authorised. */
        void a(Bundle values, SHARE_MEDIA platform);

        void a(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform);

        /** Cancelled. */
        void a(SHARE_MEDIA platform);
    }

    public interface SnsPostListener {
        void a();

        void a(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }

    public interface SocializeClientListener {
        void a();

        void a(int code, SocializeEntity entity);
    }
}
