// Stand-in for the Umeng social SDK's SocializeEntity (not served by any registry): the descriptor a service was created with.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
