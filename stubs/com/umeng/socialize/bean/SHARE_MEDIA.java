// Stand-in for the Umeng social SDK's SHARE_MEDIA platforms (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ, TENCENT
}
