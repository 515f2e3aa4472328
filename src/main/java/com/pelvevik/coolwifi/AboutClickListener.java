/*
 * Handles taps on the about screen. Tapping the logo counts down toward enabling the Pandora
 * screen and then opening it. Tapping the user agreement opens the agreement page in
 * WebBrowserActivity. Both paths only build an intent, and one launch step at the end starts it.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 关于页面的点击处理：连续点击Logo可进入Pandora页面，点击用户协议打开协议网页
 */
class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.logo:
                // The logo does something only when the package name is exactly
                // "com.pelvevik.coolwifi".
                if ("com.pelvevik.coolwifi".equals(activity.getPackageName())) {
                    // Once Pandora is enabled, each logo tap skips the countdown and opens Pandora
                    // directly. Otherwise each tap lowers activity.tapCount, and reaching zero or
                    // below enables Pandora and falls through to the launch.
                    if (!activity.isPandoraEnabled()) {
                        activity.tapCount--;
                        if (activity.tapCount <= 0) {
                            activity.setPandoraEnabled(true);
                        } else {
                            // Toasts appear only in the last stretch of the countdown. For
                            // example, starting from 7, the taps leaving 6 and 5 are silent, the
                            // taps leaving 4 to 1 toast the remaining count, and the tap reaching
                            // 0 opens Pandora.
                            if (activity.tapCount < 5) {
                                ResourceUtils.showToast(activity,
                                        R.string.about_toast_open_pandora,
                                        new Object[]{activity.tapCount});
                            }
                            // Leaves the switch with intent still null, so no screen is launched
                            // while taps remain.
                            break;
                        }
                    }
                    intent = new Intent(v.getContext(), Pandora.class);
                }
                break;
            case R.id.user_agreement:
                intent = WebBrowserActivity.createIntent(v.getContext(),
                        activity.getString(R.string.about_agreement),
                        activity.getString(R.string.about_agreement_url),
                        false);
                break;
        }
        // The slide animations are set only when startActivitySafely reports a successful start.
        if (intent != null && KeyboardUtils.startActivitySafely(activity, intent)) {
            BaseActivity.setGlobalAnimations(
                    R.anim.activity_slide_in_from_right,
                    R.anim.hold,
                    R.anim.hold,
                    R.anim.activity_slide_out_to_right);
        }
    }
}
