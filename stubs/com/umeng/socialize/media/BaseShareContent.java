// Stand-in for the Umeng social SDK's BaseShareContent (not served by any registry).
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    public String title;
    public String targetUrl;
    public String content;
    public UMImage image;

    public void a(String title) {
        this.title = title;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void d(String content) {
        this.content = content;
    }

    public void a(UMImage image) {
        this.image = image;
    }
}
