/*
 * A custom-themed dialog that shows a share message built from a ShareLocation's name, with a
 * cancel button and a progress-capable share button. The caller sets the location and a
 * DialogInterface.OnClickListener before showing the dialog. Cancel, whether by button or back
 * key, reports BUTTON_NEGATIVE, and share reports BUTTON_POSITIVE without dismissing. The caller
 * can then drive showSharingProgress and resetSharingProgress while the share runs.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.model.ShareLocation;

public class LocationShareDialog extends Dialog
        implements DialogInterface.OnCancelListener, View.OnClickListener {
    private static final String TAG = "LocationShareDialog";

    TextView shareText;

    ShareLocation location;
    private Button cancelButton;
    private ProgressButton shareButton;
    DialogInterface.OnClickListener clickListener;

    public LocationShareDialog(Context context) {
        super(context, R.style.AppTheme_CustomDialog);
    }

    public void setLocation(ShareLocation location) {
        this.location = location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and cancel listener are set before super.onCreate. Touching outside
        // cannot cancel the dialog, so only the back key or the cancel button closes it.
        setContentView(R.layout.dialog_location_share);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        super.onCreate(savedInstanceState);
        cancelButton = (Button) findViewById(android.R.id.button2);
        cancelButton.setOnClickListener(this);
        shareButton = (ProgressButton) findViewById(R.id.share_button);
        shareButton.setText(R.string.add_location_share);
        shareButton.setOnClickListener(this);
        shareText = (TextView) findViewById(R.id.share_text);
        shareText.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * The text is rebuilt on each start, so a setLocation call between shows is reflected the next
     * time the dialog appears.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateShareText();
    }

    public String getShareText() {
        return shareText.getText().toString();
    }

    private void updateShareText() {
        // A null location or null name becomes an empty string, so the format string still gets an
        // argument.
        String locationName = location != null && location.getName() != null
                ? location.getName() : "";
        final Context context = getContext();
        String shareString = context.getString(R.string.share_add_location, locationName);
        shareText.setText(shareString);
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void showSharingProgress() {
        shareButton.setText(R.string.add_location_sharing);
        shareButton.startProgress();
    }

    public void resetSharingProgress() {
        shareButton.setText(R.string.add_location_share);
        shareButton.stopProgress();
    }

    /**
     * The cancel button dismisses the dialog before notifying. Dismissing does not run the cancel
     * listener, so the negative callback fires only once. The share button leaves the dialog open
     * so progress can be shown on it.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case android.R.id.button2:
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(this, BUTTON_NEGATIVE);
            }
            break;
        case R.id.share_button:
            if (clickListener != null) {
                clickListener.onClick(this, BUTTON_POSITIVE);
            }
            com.umeng.a.f.b(getContext(), "Share", "LocationShareDialog");
            break;
        default:
            break;
        }
    }

    /**
     * Back-key cancellation reports the same BUTTON_NEGATIVE as the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (clickListener != null) {
            clickListener.onClick(this, BUTTON_NEGATIVE);
        }
    }
}
