/*
 * Shows a full-width dialog for editing share text beside the share image, with cancel and confirm
 * buttons. The caller supplies the ShareContent, plus a DialogInterface.OnClickListener that is
 * told which button was pressed. Views are built in onCreate and refilled from the share content
 * each time the dialog starts. The confirm button is a ProgressButton. Its label and enabled state
 * can be switched with resetOkButton and enableOkButton, and its enabled state also follows
 * whether the text is empty.
 */
package com.pelvevik.coolwifi.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.ui.ProgressButton;

/**
 * 用于获取分享内容的弹出Dialog
 */
public class ShareContentPanel extends Dialog implements TextWatcher, View.OnClickListener {

    private static final String TAG = "ShareContentDialog";

    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private ImageView imageView;

    EditText contentEditText;

    private ProgressButton okButton;

    /**
     * Receives BUTTON_NEGATIVE after cancel has dismissed the dialog, and BUTTON_POSITIVE on
     * confirm. When it is null, cancel still dismisses the dialog.
     */
    DialogInterface.OnClickListener clickListener;

    /**
     * Must be set, through the constructor or setShareInfo, before the dialog starts, because
     * onStart reads its image path and content.
     */
    private ShareContent shareInfo;

    public ShareContentPanel(Context context) {
        super(context, R.style.share_content_dialog_style);
    }

    public ShareContentPanel(Context context, ShareContent shareInfo) {
        this(context);
        this.shareInfo = shareInfo;
    }

    public void setShareInfo(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Disables the confirm button and switches it to the add_location_sharing label in the lighter
     * primary color. okButton is assigned only in onCreate, so this method and enableOkButton need
     * the dialog to have been shown first.
     */
    public void resetOkButton() {
        setOkButtonEnabled(false);
        updateOkButtonStyle(false);
    }

    public void enableOkButton() {
        setOkButtonEnabled(true);
        updateOkButtonStyle(true);
    }

    @Override
    public void show() {
        // On first show, super.show runs onCreate and onStart, so okButton exists by this point.
        // Afterwards the button is enabled with the share_ok label even if the loaded text is
        // empty, and stays that way until the text is next edited.
        super.show();
        enableOkButton();
    }

    private void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    private void updateOkButtonStyle(boolean activeBtn) {
        if (activeBtn) {
            okButton.setText(R.string.share_ok);
            int color = ResourceUtils.getColor(R.color.text_color_secondary);
            okButton.setTextColor(color);
        } else {
            okButton.setText(R.string.add_location_sharing);
            int color = ResourceUtils.getColor(R.color.text_color_primary_light);
            okButton.setTextColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_content_panel);
        setCancelable(true);
        setOnDismissListener(new ShareContentDismissListener(this));
        // Images are cached on disk only, with the launcher icon as the loading placeholder.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.ic_launcher)
                .build();
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        okButton = (ProgressButton) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        okButton.setText(R.string.share_ok);
        contentEditText = (EditText) findViewById(R.id.share_content_et);
        contentEditText.addTextChangedListener(this);
        imageView = (ImageView) findViewById(R.id.share_image_iv);
        // Applied after setContentView, so the dialog spans the full width and sizes its height to
        // its content.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The image and text reload on every start, so a ShareContent swapped in through
        // setShareInfo between shows is picked up.
        final String imagePath = shareInfo.getImgUrl();
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.getInstance().displayImage(imagePath, imageView, displayOptions);
        }
        if (contentEditText != null) {
            String initialText = shareInfo.getContent();
            // setText fires afterTextChanged, which sets whether confirm is enabled. The cursor
            // then goes to the end of the text, or to 0 when the content is null.
            contentEditText.setText(initialText);
            int start = initialText == null ? 0 : initialText.length();
            contentEditText.setSelection(start);
        }
    }

    public String getInputText() {
        return contentEditText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Confirm is enabled exactly when the text is non-empty. The label and color are left
        // unchanged here.
        String content = s.toString();
        if (TextUtils.isEmpty(content)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.cancel_btn:
                // Cancel dismisses before notifying, so the listener sees a dialog that is already
                // closed.
                this.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.ok_btn:
                // Confirm does not dismiss the dialog. Closing it after BUTTON_POSITIVE is up to
                // the listener.
                if (clickListener != null) {
                    clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                com.umeng.a.f.b(getContext(), "Share", TAG);
                break;
            default:
                break;
        }
    }
}
