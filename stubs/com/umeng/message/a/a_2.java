// Stand-in for the Umeng push SDK's UMessage (not served by any registry): u is the custom body.
package com.umeng.message.a;

public class a_2 {
    public String u;

    public a_2(String custom) {
        u = custom;
    }
}
