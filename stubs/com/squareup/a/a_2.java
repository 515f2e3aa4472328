// Stand-in for LeakCanary (com.squareup.leakcanary.LeakCanary, AAR only, no jar): install hands back a watcher that watches nothing.
package com.squareup.a;

import android.app.Application;

public final class a_2 {
    private a_2() {
    }

    public static b_2 a(Application application) {
        return new b_2();
    }
}
