/*
 * Shows a dialog announcing a reward, with a menu of two share channels, and reports the outcome
 * of a share back to the user. showAward builds and shows the dialog through showDialog, which
 * also registers the controller with the EventBus so onEventMainThread receives share results.
 * share builds a ShareController on first use, and the host Activity must feed that controller
 * through onActivityResult. A result of type 3 goes to onAwardResult, which on success dismisses
 * the dialog, sends a local award-success broadcast and shows a toast. dismiss clears
 * shareChannels, so the next showDialog rebuilds the channel list and builder.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuView;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareController;
import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.task.SocialShareTask;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

import java.util.ArrayList;

public class AwardDialogController {
    /**
     * Ids given to the two MenuItem2 entries; they must stay distinct so the menu items can be
     * told apart.
     */
    private static final int CHANNEL_WXCIRCLE = 0;
    private static final int CHANNEL_QZONE = 1;

    Context context;
    private CustomDialog.Builder dialogBuilder;
    private TextView messageView;
    private CustomDialog dialog;

    private ArrayList<MenuItem2> shareChannels;
    private ShareController shareHelper;

    /**
     * Computed once, when the controller is constructed, and used in both the dialog message and
     * the success toast.
     */
    private final String rewardCode = TaskRuleManager.getInstance().getCashText(10);
    /**
     * Cleared when a matching share result arrives.
     */
    boolean sharing = false;
    /**
     * True while an award dialog has been shown, and set false only after a successful share
     * result.
     */
    boolean pendingAward = true;

    /**
     * Prepares the builder and the channel list up front; the dialog itself is created only when
     * showAward runs.
     */
    public AwardDialogController(Context context) {
        this.context = context;
        initShareChannels();
    }

    public void showAward() {
        // setMessage must come after showDialog, because messageView is assigned only when the
        // dialog content is inflated; called earlier, it would do nothing.
        pendingAward = true;
        showDialog();
        setMessage(ResourceUtils.formatString(R.string.award_get_content, rewardCode));
    }

    /**
     * Does nothing if no dialog exists. Nulling shareChannels makes the next showDialog call
     * initShareChannels again, which also replaces dialogBuilder.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            shareChannels = null;
        }
    }

    /**
     * The host Activity forwards its results here so a share started through ShareController can
     * finish; before the first share there is no helper and the call is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initShareChannels() {
        // Replaces both the builder and the channel list each time it runs.
        dialogBuilder = new CustomDialog.Builder(context);
        shareChannels = new ArrayList<MenuItem2>();
        shareChannels.add(new MenuItem2(context, CHANNEL_WXCIRCLE,
                R.string.share_channel_wxcircle, R.drawable.umeng_socialize_wxcircle));
        shareChannels.add(new MenuItem2(context, CHANNEL_QZONE,
                R.string.share_channel_qzone, R.drawable.umeng_socialize_qzone_on));
    }

    /**
     * Null-safe: before the dialog content is inflated there is no view and the text is discarded.
     */
    private void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    void setMessage(int resId) {
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    /**
     * Works only when context is an Activity; with any other context the request is ignored. The
     * controller and its share content are built on the first call and reused for later channels.
     */
    final void share(int channel) {
        if (context instanceof Activity) {
            if (shareHelper == null) {
                shareHelper = new ShareController((Activity) context);
                ShareContent content = ShareContent.loadChannelContent(3);
                ShareHelper.appendDeviceId(content);
                ShareHelper.appendAccountId(content);
                shareHelper.setShareContent(content);
                shareHelper.setResultListener(new AwardShareListener(this));
            }
            shareHelper.share(channel);
        }
    }

    /**
     * Delivered by EventBus on the main thread after showDialog registers this object; results
     * with any other type value are ignored.
     */
    public void onEventMainThread(SocialShareTask.SocialShareResult result) {
        if (result.type == 3) {
            sharing = false;
            onAwardResult(result.rewarded);
        }
    }

    private void showDialog() {
        de.greenrobot.event.EventBus.getDefault().register(this);
        if (shareChannels == null) {
            initShareChannels();
        }
        // The channel menu is placed in the award layout's container, below the message view.
        MenuView menu = new MenuView(context, shareChannels, new WifiStateChangeListener(this), true);
        View contentView = View.inflate(context, R.layout.award, null);
        messageView = (TextView) contentView.findViewById(R.id.content_message);
        ViewGroup container = (ViewGroup) contentView.findViewById(R.id.container);
        container.addView(menu.getView());
        dialogBuilder.setCustomView(contentView);
        dialogBuilder.setShowCheckmark(false);
        dialogBuilder.setTitle((CharSequence) context.getString(R.string.award_get_title));
        // dialog is assigned before show so that dismiss can find and close it.
        dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * On failure only a toast is shown and the dialog stays open, so the user can pick another
     * channel.
     */
    private void onAwardResult(boolean success) {
        if (success) {
            pendingAward = false;

            dismiss();

            // The broadcast uses the application context and is skipped when that is null; the
            // toast still uses the controller's own context.
            Context appContext = CoolWifi.getAppContext();
            if (appContext != null) {
                LocalBroadcastManager.getInstance(appContext)
                        .sendBroadcast(new Intent(IntentKeys.ACTION_AWARD_SHARE_SUCCESS));
            }
            ResourceUtils.showToast(context, ResourceUtils.formatString(R.string.award_hint,
                    KeyShareManager.AWARD_COUNT, rewardCode));
        } else {
            ResourceUtils.showToast(context, R.string.award_get_fail);
        }
    }
}
