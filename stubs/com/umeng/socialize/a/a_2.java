// Stand-in for the Umeng social SDK's SocializeException (not served by any registry).
package com.umeng.socialize.a;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
