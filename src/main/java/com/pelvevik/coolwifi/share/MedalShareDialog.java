/*
 * Shows a dialog that offers to share a medal over two channels. show stores the content and, on
 * first use, builds both the ShareController and the dialog. The owning activity must pass its
 * activity results to handleActivityResult so the controller can finish a share.
 * MedalShareResultListener reports the start and the result to the optional ShareCallback and
 * closes the dialog after a success.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class MedalShareDialog {
    private final Activity activity;
    /**
     * Package-visible so MedalShareResultListener can read it; may be null.
     */
    ShareCallback callback;
    private ShareContent content;
    /**
     * Read only when the dialog is first built, so it must be set before the first show.
     */
    private CharSequence message;

    private CustomDialog dialog;
    private ShareController shareController;

    public MedalShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setMessageRes(int resId) {
        message = ResourceUtils.getText(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Each piece is created once. The controller gets the content current at this first call, and
     * the dialog view gets the message current then; later calls reuse both.
     */
    private void ensureDialog() {
        if (shareController == null) {
            shareController = new ShareController(activity);
            shareController.setShareContent(content);
            shareController.setResultListener(new MedalShareResultListener(this));
        }
        if (dialog == null) {
            dialog = new CustomDialog.Builder(activity)
                    .setCustomView(buildDialogView(message))
                    .setTitleRes(R.string.share_medal_title)
                    .create();
        }
    }

    private View buildDialogView(CharSequence desc) {
        View v = View.inflate(activity, R.layout.medal_share_dialog, null);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setText(desc);
        View channelLayout = ShareChannelViews.createPairChannelView(activity,
                new MedalShareClickListener(), true);
        ((LinearLayout) v).addView(channelLayout);
        return v;
    }

    /**
     * A null argument is ignored. Calling show while the dialog is visible only replaces the
     * stored content field.
     */
    public void show(ShareContent shareContent) {
        if (shareContent != null) {
            content = shareContent;
            ensureDialog();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareController != null) {
            shareController.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final class MedalShareClickListener implements ShareChannelViews.ChannelClickListener {
        @Override
        public void onChannelSelected(View target, int channel) {
            // Only channels 1 and 3 start a share; any other channel id is ignored.
            switch (channel) {
                case 1:
                    shareController.share(1);
                    break;
                case 3:
                    shareController.share(3);
                    break;
            }
        }
    }
}
