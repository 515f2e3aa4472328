/*
 * Dispatches taps on AboutActivity's list by the tapped entry's id. Id 1 opens the follow dialog,
 * ids 2 and 4 open WebBrowserActivity with a title and URL read from string resources, and id 3
 * builds a QQ intent. Any intent built is started if possible, and the tap count is then reset to
 * 10.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
    final AboutActivity activity;

    AboutItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AboutActivity.AboutEntry entry =
                (AboutActivity.AboutEntry) activity.listAdapter.getItem(position);
        // A null adapter item makes the tap do nothing, not even the tap count reset.
        if (entry != null) {
            Intent intent = null;
            Context context = view.getContext();
            switch (entry.id) {
                case 1:
                    activity.showFollowDialog();
                    break;
                case 2:
                    intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("title", activity.getString(R.string.about_faq));
                    intent.putExtra("url", activity.getString(R.string.about_faq_url));
                    break;
                case 3:
                    intent = AboutActivity.createQqIntent(context);
                    // With no QQ intent only a toast shows. Otherwise the support account string
                    // and the entry summary go to copyText before the intent starts.
                    if (intent == null) {
                        ResourceUtils.showToast(context, R.string.about_qq_not_found);
                    } else {
                        AboutActivity.copyText(context,
                                ResourceUtils.getString(R.string.about_support_account),
                                entry.summary);
                    }
                    break;
                case 4:
                    intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("title", activity.getString(R.string.about_website));
                    intent.putExtra("url", activity.getString(R.string.about_website_url));
                    break;
            }
            if (intent != null) {
                // The global slide animations are set only when startActivityIfPossible returns
                // true, so a start that fails leaves them unchanged.
                if (KeyboardUtils.startActivityIfPossible(activity, intent)) {
                    BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right, R
                            .anim.hold, R.anim.hold, R.anim.activity_slide_out_to_right);
                }
            }
            // Runs for every non-null entry, even id 1 or an unknown id that builds no intent.
            activity.tapCount = 10;
        }
    }
}
