/*
 * Click handler for the notice's close button: it hides the fragment's notice with GONE and sets
 * noticeDismissed, so showDisconnectNotice will not unhide it.
 */
package com.pelvevik.coolwifi.fragment;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {
    final DisconnectNoticeFragment fragment;

    NoticeCloseListener(DisconnectNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((DisconnectNoticeFragment) fragment).noticeView.setVisibility(View.GONE);
        ((DisconnectNoticeFragment) fragment).noticeDismissed = true;
    }
}
