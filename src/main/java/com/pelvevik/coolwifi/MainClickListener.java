/*
 * Handles the intro screen's buttons. Each button except the agreement link requires
 * activity.agreementAccepted first. Once the agreement is accepted, the listener marks the guide
 * as shown and posts MainClickRunnable to resume the main content.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.account.kuwifi.AccountRegisterActivity;
import com.pelvevik.coolwifi.util.ResourceUtils;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the agreement link clears this flag, so reading the agreement is always allowed.
        // Every other id, including unknown ones, stays gated.
        boolean agreement = true;
        Intent intent = null;
        switch (v.getId()) {
            case R.id.link_agreement:
                agreement = false;
                intent = WebBrowserActivity.createIntent(v.getContext(),
                        activity.getString(R.string.about_agreement),
                        activity.getString(R.string.about_agreement_url),
                        false);
                break;
            case R.id.button1:
                intent = new Intent(v.getContext(), AccountRegisterActivity.class);
                break;
            case R.id.button2:
                // button2 starts no screen of its own. It only passes the gate and resumes the
                // main content.
                break;
        }

        // Without acceptance a toast is shown and nothing launches. For example, button1 will not
        // open registration while the box is unchecked.
        if (agreement && !activity.agreementAccepted) {
            ResourceUtils.showToast(v.getContext(), R.string.intro_agreement_toast);
            return;
        }

        if (intent != null) {
            activity.startActivity(intent);
        }

        // The resume is posted to uiHandler, so it runs after this click returns. Any activity
        // started above has already been requested by then.
        if (agreement && activity.agreementAccepted) {
            activity.markGuideShown();
            activity.uiHandler.post(new MainClickRunnable(this));
        }
    }
}
