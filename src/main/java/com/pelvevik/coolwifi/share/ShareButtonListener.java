/*
 * Maps each button of the medal share dialog to an action by its view id.
 */
package com.pelvevik.coolwifi.share;

import android.view.View;

import com.pelvevik.coolwifi.R;

/**
 * The two share buttons report their channel to the dialog's click listener; close cancels the
 * dialog.
 */
class ShareButtonListener implements View.OnClickListener {
    final MedalSharePanel.MedalShareDialog owner;

    ShareButtonListener(MedalSharePanel.MedalShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_circle:
                // The channel is passed as the which argument of the dialog's OnClickListener.
                // With no listener set, the tap does nothing.
                if (owner.clickListener != null) {
                    owner.clickListener.onClick(owner, ShareContent.CHANNEL_WXCIRCLE);
                }
                break;
            case R.id.qzone:
                if (owner.clickListener != null) {
                    owner.clickListener.onClick(owner, ShareContent.CHANNEL_QZONE);
                }
                break;
            case R.id.close:
                // cancel rather than dismiss, so the dialog's cancel listener also runs.
                owner.cancel();
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
