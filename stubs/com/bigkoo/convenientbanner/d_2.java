// Stand-in for ConvenientBanner's holder package (bigkoo, no jar on Maven Central).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public final class d_2 {
    private d_2() {
    }

    /** Holder of one page: a(Context) makes its view, a(Context, int, T) binds an item to it. */
    public interface a_2<T> {
        View a(Context context);

        void a(Context context, int position, T data);
    }
}
