/*
 * Opens TextEditActivity to edit the feedback contact info. It passes title, label, hint and
 * button strings and input type 1, starts the activity for a result with request code 0, and then
 * sets the slide animations.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;

class FeedbackContactListener implements MenuItem2.OnMenuItemClickListener {
    final FeedbackActivity activity;

    FeedbackContactListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra("title_text",
                activity.getString(R.string.umeng_fb_contact_title));
        intent.putExtra("label_text",
                activity.getString(R.string.umeng_fb_contact_info));
        intent.putExtra("desc_text",
                activity.getString(R.string.umeng_fb_contact_info_hint));
        intent.putExtra("button_text",
                activity.getString(R.string.umeng_fb_contact_submit));
        intent.putExtra("input_type", 1);
        // The earlier contact text is prefilled only when both d() calls return non-null, and its
        // "plain" value is cast to String.
        if (activity.feedbackAgent.d() != null
                && activity.feedbackAgent.d().d() != null) {
            intent.putExtra("initial_text",
                    (String) activity.feedbackAgent.d().d().get("plain"));
        }
        activity.startActivityForResult(intent, 0);
        BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right,
                R.anim.hold, R.anim.hold, R.anim.activity_slide_out_to_right);
    }
}
