/*
 * Drives a share through the social SDK service for one Activity. share maps a media index to an
 * SDK platform and builds that platform's content object from the ShareContent set earlier. It
 * then either posts directly or, for a platform not yet linked, authorizes first, and
 * AuthListenerAdapter posts after status 1. SDK callbacks return through the adapter classes into
 * resultListener and clientListener. onActivityResult passes the activity result to the SDK
 * handler obtained for its request code.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ShareController {
    private static final String TAG = "ShareController";
    private static final boolean DEBUG = false;

    /**
     * The MEDIA values equal ShareContent's CHANNEL values, so toPlatform and toChannelIndex are
     * inverses over 0 to 5, and media and channel numbers are interchangeable.
     */
    public static final int MEDIA_WEIXIN = 0;
    public static final int MEDIA_WXCIRCLE = 1;
    public static final int MEDIA_SINA = 2;
    public static final int MEDIA_QZONE = 3;
    public static final int MEDIA_QQ = 4;
    public static final int MEDIA_TENCENT = 5;

    /**
     * Aliases of the MEDIA values for three of the channels.
     */
    public static final int CHANNEL_WEIXIN = MEDIA_WEIXIN;
    public static final int CHANNEL_WXCIRCLE = MEDIA_WXCIRCLE;
    public static final int CHANNEL_SINA = MEDIA_SINA;

    private Activity activity;

    private UMSocialService socialService = null;
    /**
     * Must be set before share, because applyContent reads it without a null check.
     */
    private ShareContent shareContent;
    /**
     * A single post listener serves every post and tags each result with the platform the callback
     * reports.
     */
    private SocializeListeners.SnsPostListener postListener =
            new PostListenerAdapter(this);

    /**
     * Both listeners are read directly by the adapter classes and may be null; each use checks for
     * null first.
     */
    ShareResultListener resultListener;
    ShareClientListener clientListener;

    public interface ShareResultListener {
        void onShareStart();
        void onShareResult(int channel, boolean success);
        void onAuthStatus(int channel, int status);
    }

    public interface ShareClientListener {
        void onClientStart();
        void onClientResult(int channel, boolean exists);
    }

    public ShareController(Activity activity) {
        this.activity = activity;
        socialService = ShareHelper.createSocialService(activity, "com.umeng.share");
        socialService.c().a(new com.umeng.socialize.sso.i());
    }

    public ShareController(Activity activity, ShareContent content) {
        this(activity);
        setShareContent(content);
    }

    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    public void setClientListener(ShareClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * Null is ignored, so the previously set content stays in use.
     */
    public void setShareContent(ShareContent content) {
        if (content != null) {
            shareContent = content;
        }
    }

    /**
     * An index outside 0 to 5 returns without any listener callback.
     */
    public void share(int media) {
        SHARE_MEDIA platform = toPlatform(media);
        if (platform == null) {
            return;
        }

        BaseShareContent shareContent = null;
        // Each platform needs its own content subclass, and applyContent fills all of them the
        // same way.
        switch (platform) {
            case WEIXIN:
                shareContent = new WeiXinShareContent();
                break;

            case WEIXIN_CIRCLE:
                shareContent = new CircleShareContent();
                break;

            case SINA:
                shareContent = new SinaShareContent();
                break;

            case QZONE:
                shareContent = new QZoneShareContent();
                break;

            case QQ:
                shareContent = new QQShareContent();
                break;

            case TENCENT:
                shareContent = new TencentWbShareContent();
                break;
        }

        if (shareContent != null) {
            socialService.a(applyContent(shareContent));
            postOrAuthorize(platform);
        }
    }

    private BaseShareContent applyContent(BaseShareContent content) {
        content.d(shareContent.getContent());
        content.a(shareContent.getTitle());
        content.b(shareContent.getUrl());

        // The image URL is wrapped as a UMImage tied to the activity.
        content.a(new UMImage(activity, shareContent.getImgUrl()));

        return content;
    }

    private void postOrAuthorize(SHARE_MEDIA platform) {
        // WEIXIN and WEIXIN_CIRCLE skip the link check and post at once. Other platforms are
        // authorized first when not linked, with postAfterAuth true, so the post follows a
        // status-1 result.
        if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            postDirectly(platform);
        } else {
            if (!isPlatformLinked(platform)) {
                authorize(platform, true);
            } else {
                postDirectly(platform);
            }
        }
    }

    /**
     * Returns null for an unknown index, which every caller treats as nothing to do.
     */
    private SHARE_MEDIA toPlatform(int media) {
        SHARE_MEDIA platform = null;
        switch (media) {
            case MEDIA_WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case MEDIA_WXCIRCLE:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case MEDIA_SINA:
                platform = SHARE_MEDIA.SINA;
                break;
            case MEDIA_QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            case MEDIA_QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case MEDIA_TENCENT:
                platform = SHARE_MEDIA.TENCENT;
                break;
        }
        return platform;
    }

    /**
     * Returns Integer.MIN_VALUE for a platform outside the six handled, which matches no channel
     * constant.
     */
    int toChannelIndex(SHARE_MEDIA share_medium) {
        int channel = Integer.MIN_VALUE;
        switch (share_medium) {
            case WEIXIN:
                channel = ShareContent.CHANNEL_WEIXIN;
                break;

            case WEIXIN_CIRCLE:
                channel = ShareContent.CHANNEL_WXCIRCLE;
                break;

            case SINA:
                channel = ShareContent.CHANNEL_SINA;
                break;

            case QZONE:
                channel = ShareContent.CHANNEL_QZONE;
                break;

            case QQ:
                channel = ShareContent.CHANNEL_QQ;
                break;

            case TENCENT:
                channel = ShareContent.CHANNEL_TENCENT;
                break;
        }
        return channel;
    }

    /**
     * An unknown index counts as not authorized.
     */
    public boolean isAuthorized(int media) {
        SHARE_MEDIA platform = toPlatform(media);
        if (platform != null) {
            return isPlatformLinked(platform);
        }
        return false;
    }

    /**
     * Authorizes without posting afterwards. A thrown error is reported as status 0, one of the
     * codes AuthListenerAdapter also sends.
     */
    public void authorizeChannel(int media) {
        SHARE_MEDIA platform = toPlatform(media);
        if (platform != null) {
            try {
                authorize(platform, false);
            } catch (Throwable t) {
                if (resultListener != null) {
                    resultListener.onAuthStatus(media, 0);
                }
            }
        }
    }

    /**
     * Results arrive through ClientListenerAdapter tagged with media. A thrown error reports
     * onClientResult(media, false) directly.
     */
    public void fetchPlatformInfo(int media) {
        SHARE_MEDIA platform = toPlatform(media);
        if (platform != null) {
            try {
                socialService.a(activity, platform,
                        new ClientListenerAdapter(this, media));
            } catch (Throwable t) {
                if (clientListener != null) {
                    clientListener.onClientResult(media, false);
                }
            }
        }
    }

    private boolean isPlatformLinked(SHARE_MEDIA platform) {
        return com.umeng.socialize.utils.k.a(activity, platform);
    }

    private void authorize(SHARE_MEDIA platform, boolean postAfterAuth) {
        socialService.a(activity, platform,
                new AuthListenerAdapter(this, platform, postAfterAuth));
    }

    /**
     * Any error thrown while starting the post is shown as a toast and does not reach
     * resultListener, so onShareResult is not called for it.
     */
    void postDirectly(SHARE_MEDIA platform) {
        try {
            socialService.b(activity, platform, postListener);
        } catch (Throwable t) {
            ResourceUtils.showToast(activity, R.string.share_internal_error);
        }
    }

    /**
     * When no handler is returned for requestCode, the result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = socialService.c().a(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
