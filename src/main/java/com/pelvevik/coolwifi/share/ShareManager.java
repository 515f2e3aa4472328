/*
 * Coordinates one Activity's sharing UI: an optional ShareDialog to confirm, the
 * ShareChannelDialog picker, and one ShareController that performs the share. showProgressDialog
 * opens the confirm dialog, whose share button leads to the picker through ShareCancelAdapter.
 * showChannelDialog and showDefaultChannelDialog open the picker directly. Results come back
 * through ShareResultAdapter, ShareCancelAdapter and ShareDialogClickAdapter, which read the
 * package-private fields here.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Creates the controller and dialogs lazily on the first show call. Content is stored before
 * ensureViews so that the controller receives each call's content.
 */
public class ShareManager {
    private final Activity activity;
    /**
     * Fixed at construction; when true, the picker shows two channels.
     */
    private final boolean isSimplified;

    private ShareController controller;
    ShareDialog shareDialog;

    /**
     * May be null; every adapter checks it before use.
     */
    ShareCallback callback;

    private ShareContent content = null;
    /**
     * Passed to each SocialShareTask; it stays -1 until setRequestCode is called.
     */
    int requestCode = -1;

    /**
     * Set by ShareResultAdapter when it queues a SocialShareTask, so at most one task is queued
     * until resetFailureReported clears it.
     */
    boolean failureReported = false;
    ShareChannelDialog channelDialog;

    public ShareManager(Activity activity) {
        this(activity, false);
    }

    public ShareManager(Activity activity, boolean simplified) {
        this.activity = activity;
        isSimplified = simplified;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void resetFailureReported() {
        failureReported = false;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private void ensureViews(boolean useDialog) {
        if (controller == null) {
            controller = new ShareController(activity);
            controller.setResultListener(new ShareResultAdapter(this));
        }
        controller.setShareContent(content);

        if (channelDialog == null) {
            // The picker is built only once, using the useDialog value of that first call; later
            // calls do not rebuild it.
            channelDialog = new ShareChannelDialog(activity, controller, isSimplified, useDialog);
            channelDialog.setOnItemClickListener(new ShareDialogClickAdapter(this));
        }

        // shareDialog exists only after a showProgressDialog call. Picker-only calls leave it
        // null, which the adapters check.
        if (useDialog) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity);
                shareDialog.setOnClickListener(new ShareCancelAdapter(this));
            }
        }
    }

    /**
     * Null content shows nothing. Title and message are updated on each call, and a dialog that is
     * already showing is kept rather than rebuilt.
     */
    public void showProgressDialog(ShareContent shareContent, String title) {
        if (shareContent != null) {
            this.content = shareContent;

            ensureViews(true);

            shareDialog.setTitle(title);
            shareDialog.setMessage(shareContent.getContent());
            if (!shareDialog.isDialogShowing()) {
                shareDialog.show();
            }
        }
    }

    public void showChannelDialog(ShareContent shareContent, String title, String emptyText) {
        if (shareContent != null) {
            this.content = shareContent;

            ensureViews(false);

            channelDialog.setTitle(title);
            channelDialog.setMessage(emptyText);
            channelDialog.showDialog();
        }
    }

    /**
     * Leaves the picker's title and message as last set, or the builder's share title if they were
     * never set.
     */
    public void showDefaultChannelDialog(ShareContent shareContent) {
        if (shareContent != null) {
            this.content = shareContent;

            ensureViews(false);

            channelDialog.showDialog();
        }
    }

    public void dismissAll() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        if (channelDialog != null) {
            channelDialog.dismissDialog();
        }
    }

    /**
     * Does nothing until a show call has created the controller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
}
