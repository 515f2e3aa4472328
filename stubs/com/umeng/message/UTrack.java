// Stand-in for the Umeng push SDK's UTrack (not served by any registry): tracks nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(a_2 message) {
    }
}
