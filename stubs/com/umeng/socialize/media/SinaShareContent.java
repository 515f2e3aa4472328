// Stand-in for the Umeng social SDK's SinaShareContent (not served by any registry).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
