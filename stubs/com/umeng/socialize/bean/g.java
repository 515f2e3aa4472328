// Stand-in for the Umeng social SDK's RequestType (not served by any registry).
package com.umeng.socialize.bean;

public enum g {
    SOCIAL
}
