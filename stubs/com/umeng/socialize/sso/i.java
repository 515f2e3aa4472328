// Stand-in for a Umeng social SDK SSO handler (not served by any registry).
package com.umeng.socialize.sso;

public class i extends UMSsoHandler {
}
