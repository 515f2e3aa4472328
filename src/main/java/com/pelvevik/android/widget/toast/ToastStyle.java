package com.pelvevik.android.widget.toast;

/**
 * The look of a {@link TopToast}, by type.
 */
public class ToastStyle {
    final int type;

    private ToastStyle(int type) {
        this.type = type;
    }

    public static ToastStyle create(int type) {
        return new ToastStyle(type);
    }
}
