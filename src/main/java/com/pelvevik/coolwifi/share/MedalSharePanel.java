/*
 * Shows a share dialog for one piece of share content and wires it to a share controller that is
 * created on first use. showMedal stores the content, builds the controller and dialog the first
 * time, then shows the dialog. When no icon was set beforehand, it loads the content's image URL
 * into the dialog instead. Icon and title have to be set before the first showMedal, because the
 * dialog copies them only when it is created. The host activity's results reach the controller
 * through onActivityResult once the controller exists.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pelvevik.android.widget.ExtendedColorButton;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class MedalSharePanel {

    private final Activity activity;
    private MedalShareDialog dialog;
    private ShareContent medal;
    ShareController shareHelper;
    ShareCallback listener;
    private Drawable icon;
    private CharSequence title;

    public MedalSharePanel(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    /**
     * Resources are resolved right away. The values only take effect if the dialog has not yet
     * been created.
     */
    public void setIconAndTitleRes(int iconRes, int titleRes) {
        this.icon = ResourceUtils.getDrawable(iconRes);
        this.title = ResourceUtils.getText(titleRes);
    }

    public void setIconAndTitle(Drawable icon, CharSequence title) {
        this.icon = icon;
        this.title = title;
    }

    /**
     * Each object is created at most once and reused by later showMedal calls. The controller's
     * result callback and both dialog listeners hold a reference to this panel.
     */
    private void createViews() {
        if (shareHelper == null) {
            shareHelper = new ShareController(activity);
            shareHelper.setShareContent(medal);
            shareHelper.setResultListener(new MedalShareCallback(this));
        }

        if (dialog == null) {
            dialog = new MedalShareDialog(activity);
            dialog.setClickListener(new DialogClickListener(this));
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.setIconAndTitle(icon, title);
        }
    }

    public void showMedal(ShareContent medal) {
        if (medal == null) {
            return;
        }
        this.medal = medal;
        createViews();
        // A call while the dialog is already showing does nothing, so the image load below is not
        // started a second time.
        if (!dialog.isShowing()) {
            dialog.show();
            // The content's image is only a fallback for when no icon drawable was supplied.
            // setImageUrl ignores a null or empty URL.
            if (icon == null) {
                dialog.setImageUrl(this.medal.getImgUrl());
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing until showMedal has created the controller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates medal_share_dialog and routes both share buttons and the close button to one
     * ShareButtonListener. The dialog's own click listener is stored for that listener to use.
     */
    static class MedalShareDialog extends Dialog {

        DialogInterface.OnClickListener clickListener;
        TextView messageView;

        private ExtendedColorButton wxCircleButton;
        private ExtendedColorButton qzoneButton;

        private View closeButton;

        public MedalShareDialog(Context context) {
            super(context, R.style.AppTheme_CustomDialog);

            View root = View.inflate(getContext(), R.layout.medal_share_dialog, null);
            setContentView(root);

            // Only touches outside are blocked. The back key can still cancel the dialog, which
            // reaches the panel's cancel listener.
            setCanceledOnTouchOutside(false);

            messageView = (TextView) root.findViewById(R.id.message);
            wxCircleButton = (ExtendedColorButton) root.findViewById(R.id.wx_circle);
            qzoneButton = (ExtendedColorButton) root.findViewById(R.id.qzone);
            closeButton = root.findViewById(R.id.close);

            ShareButtonListener listener = new ShareButtonListener(this);
            wxCircleButton.setOnClickListener(listener);
            qzoneButton.setOnClickListener(listener);
            closeButton.setOnClickListener(listener);
            // The layout is also MedalShareDialog's, which offers its own channels: these show here only.
            wxCircleButton.setVisibility(View.VISIBLE);
            qzoneButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        void setClickListener(DialogInterface.OnClickListener listener) {
            this.clickListener = listener;
        }

        void setIconAndTitleRes(int iconRes, int titleRes) {
            Drawable icon = ResourceUtils.getDrawable(iconRes);
            CharSequence title = ResourceUtils.getText(titleRes);
            setIconAndTitle(icon, title);
        }

        /**
         * setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is first
         * sized to a square of medal_share_image_size pixels. A null icon clears the drawable
         * above the title.
         */
        void setIconAndTitle(Drawable icon, CharSequence title) {
            messageView.setText(title);
            if (icon != null) {
                int size = ResourceUtils.getDimensionPixelSize(R.dimen.medal_share_image_size);
                icon.setBounds(0, 0, size, size);
            }
            messageView.setCompoundDrawables(null, icon, null, null);
        }

        void setImageUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The image is requested at the same square size used for icons. ImageLoadListener
            // receives the loaded result asynchronously.
            int size = ResourceUtils.getDimensionPixelSize(R.dimen.medal_share_image_size);
            ImageSize imageSize = new ImageSize(size, size);
            ImageLoader.getInstance().loadImage(url, imageSize, new ImageLoadListener(this));
        }

    }

}
