/*
 * Resizes an activity's content view to the window's visible height while the soft keyboard takes
 * a large share of the screen, and back to the full root height otherwise. attach does nothing
 * before KitKat. From KitKat on, it registers a SoftInputLayoutListener that holds this instance
 * on the content view's tree observer.
 */
package com.pelvevik.coolwifi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.android.util.AndroidVersion;

/**
 * 根据输入键盘的大小来调整ContentView的大小，以避免输入键盘遮挡输入框的问题。
 */
public class SoftInputResizer {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    public static void attach(Activity activity) {
        if (AndroidVersion.isKitKatOrLater()) {
            new SoftInputResizer(activity);
        }
    }

    /**
     * Must run after setContentView, because the view that gets resized is the first child of
     * android.R.id.content.
     */
    private SoftInputResizer(Activity activity) {
        FrameLayout contentWrapper = (FrameLayout) activity.findViewById(
                android.R.id.content);
        contentView = contentWrapper.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new SoftInputLayoutListener(this));

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    final void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            // The keyboard counts as shown only when it is taller than a quarter of the root
            // height. Example: root 1920 and visible 1000 give 920 > 480, so the height becomes
            // 1000; visible 1850 gives 70, so the height goes back to 1920.
            if (keyboardHeight > (rootHeight / 4)) {
                // 输入键盘显示
                contentParams.height = rootHeight - keyboardHeight;
            } else {
                // 输入键盘隐藏
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Cached so that layout passes with an unchanged visible height skip the resize and
            // requestLayout.
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
