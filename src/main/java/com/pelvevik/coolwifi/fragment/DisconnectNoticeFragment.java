/*
 * Shows a bottom-aligned notice inside a sliding-tab fragment's content and listens for
 * connectivity broadcasts while the view exists. The content group is created once and reused. The
 * receiver is registered in onCreateView and unregistered in onDestroyView. Subclasses call
 * showDisconnectNotice to show or hide the notice. The close button hides the notice and sets
 * noticeDismissed, after which later show requests leave the existing notice hidden.
 */
package com.pelvevik.coolwifi.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.slidingtab.BaseSlidingTabFragment;

public abstract class DisconnectNoticeFragment extends BaseSlidingTabFragment {
    private static final String TAG = "WifiDisconnectTabFragment";
    private static final boolean DEBUG = false;

    private ViewGroup contentGroup;
    View noticeView;
    boolean noticeDismissed;
    /**
     * Registered on every onCreateView and unregistered in onDestroyView, so the two calls must
     * stay paired.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the same group across view re-creation, so a notice already added to it stays
        // attached.
        if (contentGroup == null) {
            contentGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter);

        return contentGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    /**
     * On the first show the notice is inflated, wired to its close button and appended to
     * contentGroup at full width, pinned to the bottom. Later shows only unhide it.
     */
    protected void showDisconnectNotice(boolean show) {
        if (show) {
            if (noticeView == null) {
                noticeView = getActivity().getLayoutInflater().inflate(
                        R.layout.wifidisconnect_notice_view, contentGroup, false);
                noticeView.findViewById(R.id.notice_close).setOnClickListener(
                        new NoticeCloseListener(this));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contentGroup.addView(noticeView, lp);
            } else if (noticeView != null && !noticeDismissed && noticeView.getVisibility() != View.VISIBLE) {
                    noticeView.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding uses GONE and leaves noticeDismissed untouched, so a later show brings the
            // notice back unless the user closed it.
            if (noticeView != null && noticeView.getVisibility() == View.VISIBLE) {
                noticeView.setVisibility(View.GONE);
            }
        }
    }
}
