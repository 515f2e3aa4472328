/*
 * Wraps a cancellable CustomDialog whose body is a picker of share channels from
 * ShareChannelViews. The builder is configured in the constructor, and the dialog is created from
 * it on the first showDialog and reused afterwards. A channel tap goes through
 * ChannelSelectAdapter, which dismisses the dialog, shares through controller and reports the
 * channel to itemListener. Cancelling reports CANCEL_INDEX to that same listener.
 */
package com.pelvevik.coolwifi.share;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.util.ResourceUtils;

class ShareChannelDialog implements DialogInterface.OnCancelListener {
    /**
     * Differs from every channel constant 0 to 5, so a listener such as ShareDialogClickAdapter
     * can tell a cancel from a channel pick.
     */
    static final int CANCEL_INDEX = -1;

    /**
     * Receives either a picked channel from ChannelSelectAdapter or CANCEL_INDEX from onCancel.
     */
    DialogInterface.OnClickListener itemListener;

    private Context context;
    ShareController controller;
    private final boolean isSimplified;

    private CustomDialog.Builder builder;
    CustomDialog dialog;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * createChannelView hands it to the channel views.
     */
    private ShareChannelViews.ChannelClickListener channelClickListener =
            new ChannelSelectAdapter(this);

    /**
     * Leaves the controller null, so setController must be called before any channel is tapped.
     */
    ShareChannelDialog(Context context) {
        this(context, null, true);
    }

    ShareChannelDialog(Context context, ShareController controller, boolean async) {
        this(context, controller, false, async);
    }

    /**
     * When simplified is true, the picker shows two channels instead of six.
     */
    ShareChannelDialog(Context context, ShareController controller, boolean simplified,
                       boolean async) {
        this.context = context;
        isSimplified = simplified;

        setController(controller);

        builder = new CustomDialog.Builder(context);
        builder.setTitleRes(R.string.share);
        builder.setCancelable(true);
        builder.setOnCancelListener(this);
        builder.setCanceledOnTouchOutside(true);

        // createChannelView reads isSimplified, so it must run after that field is assigned above.
        builder.setCustomView(createChannelView(async));
    }

    public void setTitle(CharSequence title) {
        builder.setTitle(title);
    }

    public void setTitle(int titleRes) {
        builder.setTitle(ResourceUtils.getString(titleRes));
    }

    public void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    public void setMessage(int messageRes) {
        builder.setMessage(ResourceUtils.getString(messageRes));
    }

    public void setController(ShareController controller) {
        this.controller = controller;
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
        itemListener = listener;
    }

    private View createChannelView(boolean async) {
        return isSimplified ? ShareChannelViews.createPairChannelView(context, channelClickListener,
                true) : ShareChannelViews.createChannelView(context, channelClickListener,
                true);
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // Built once from the builder and shown again on later calls.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (itemListener != null) {
            itemListener.onClick(dialogInterface, CANCEL_INDEX);
        }
    }
}
