package com.pelvevik.android.widget.toast;

import android.content.Context;

/**
 * A short message bar shown at the top of the screen for a duration.
 */
public class TopToast extends ProgressDialog {

    private TopToast(Context context, ToastStyle style) {
        super(context, Config.obtain(style != null ? style.type : 0));
    }

    public static TopToast make(Context context, CharSequence text, int durationMs, ToastStyle style) {
        TopToast toast = new TopToast(context, style);
        toast.setMessage(text);
        toast.setDuration(durationMs);
        return toast;
    }

    public void setText(CharSequence text) {
        setMessage(text);
    }
}
