/*
 * Builds the shared frame for the Wi-Fi configuration dialogs. It inflates one layout, keeps the
 * dialog open on outside touches and widens it to nearly the full screen. It finds the positive
 * button, negative button and error text on first use and caches them. Subclasses report progress
 * through setState, which calls onStateChanged only when the state really changes. Button clicks
 * reach onClick, which notifies the optional outside listener and then the subclass's
 * onButtonClick. Subclasses must call super.onCreate before they touch contentView, because that
 * call inflates it.
 */
package com.pelvevik.coolwifi.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;

abstract class WifiConfigBaseDialog extends Dialog implements DialogInterface.OnClickListener {
    /**
     * Lifecycle of a connection or portal login as seen by the dialog; isBusy counts both
     * PRE_CONNECTING and CONNECTING as busy, while isConnecting matches CONNECTING only.
     */
    enum ConnectionState {
        INIT,
        DISCONNECTED,
        PRE_CONNECTING,
        CONNECTING,
        CONNECTED,
        FAILED,
        LOGGING_IN,
        UNLOCKING,
        LOGIN_FAILED
    }

    private static final String TAG = "WifiConfigBaseDialog";

    /**
     * Intent action name built by appending a fixed suffix to the app-wide action prefix.
     */
    public static final String ACTION_PWD_SHARE_SENT = IntentKeys.ACTION_PREFIX + "ACTION_PWD_SHARE_SENT";

    protected static final boolean DEBUG = false;

    protected static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    protected static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    protected View contentView;
    protected TextView ssidView;
    protected ImageView contentImage;

    private TextView errorToast;
    protected ProgressButton positiveButton;
    protected TextView negativeButton;
    /**
     * Optional observer that hears about every button click before the subclass's own
     * onButtonClick runs; null means no observer.
     */
    private DialogInterface.OnClickListener clickListener;

    /**
     * Starts at INIT and should change only through setState, so that onStateChanged sees every
     * transition.
     */
    protected ConnectionState state = ConnectionState.INIT;

    protected WifiConfigBaseDialog(Context context) {
        super(context, R.style.AppTheme_CustomDialog);
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing until onCreate has looked up contentImage, so images set before the dialog is
     * created are silently dropped.
     */
    public void showImageResource(int resid) {
        if (contentImage != null) {
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setImageResource(resid);
        }
    }

    public void showImageBitmap(Bitmap bm) {
        if (contentImage != null) {
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setImageBitmap(bm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and set before super.onCreate, so subclasses that call
        // super.onCreate first can rely on contentView, ssidView and contentImage being ready.
        contentView = View.inflate(getContext(), R.layout.dialog_wifi_config, null);
        setContentView(contentView);
        // Do NOT dismiss the dialog when touched outside
        setCanceledOnTouchOutside(false);

        ssidView = (TextView) contentView.findViewById(R.id.ssid);
        contentImage = (ImageView) contentView.findViewById(R.id.content_image);
        super.onCreate(savedInstanceState);

        // Resizing instead of panning makes the dialog shrink when the soft keyboard opens, so the
        // input fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Overrides the root view's layout width with the computed value after it has been set as
        // the content view.
        contentView.getLayoutParams().width = computeDialogWidth();
    }

    protected int computeDialogWidth() {
        // The width is the screen width minus 40dp of margin, but never below 280dp; for example,
        // at density 2 on a 720px screen, 720 - 80 = 640 beats 560, while on a 480px screen, 400
        // loses to 560.
        final int width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 40.0F);
        final int minWidth = DisplayUtils.dip2px(getContext(), 280.0F);
        return width >= minWidth ? width : minWidth;
    }

    protected void focusView(TextView view) {
        view.requestFocus();
        // The keyboard request is posted 10 ms after the focus request, so the view has focus
        // before the ShowInputTask runs.
        view.postDelayed(new ShowInputTask(this, view) , 10);
    }

    /**
     * Looks up each button on first use and caches it in its field; any value other than
     * BUTTON_POSITIVE or BUTTON_NEGATIVE returns null.
     */
    protected View findButton(int whichButton) {
        View view = null;
        switch (whichButton) {
        case BUTTON_NEGATIVE:
            if (negativeButton == null) {
                negativeButton = (TextView) findViewById(R.id.negative_button);
            }
            view = negativeButton;
            break;
        case BUTTON_POSITIVE:
            if (positiveButton == null) {
                positiveButton = (ProgressButton) findViewById(R.id.positive_button);
            }
            view = positiveButton;
            break;
        }

        return view;
    }

    protected void setButtonText(int whichButton, CharSequence text) {
        View button = findButton(whichButton);
        if (button != null) {
            if (button instanceof TextView) {
                ((TextView) button).setText(text);
            } else if (button instanceof ProgressButton) {
                ((ProgressButton) button).setText(text);
            }
            // Setting a label also makes the button visible and replaces its click listener, so
            // calling this again does not stack listeners.
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new ButtonClickListener(this, whichButton));
        }
    }

    protected void setButtonTextRes(int whichButton, int resid) {
        setButtonText(whichButton, getContext().getText(resid));
    }

    /**
     * Has no effect when the positive button is missing or is not a ProgressButton; the label
     * changes together with the spinner.
     */
    protected void setPositiveButtonLoading(int textRes, boolean showLoading) {
        View view = findButton(BUTTON_POSITIVE);
        if (view instanceof ProgressButton) {
            ProgressButton button = (ProgressButton) view;
            button.setText(textRes);
            if (showLoading) {
                button.showLoading();
            } else {
                button.hideLoading();
            }
        }
    }

    /**
     * errorToast is looked up lazily from contentView, so this method must not run before
     * onCreate.
     */
    protected void showError(CharSequence error) {
        if (errorToast == null) {
            errorToast = (TextView) contentView.findViewById(R.id.error_toast);
        }
        if (errorToast != null) {
            errorToast.setText(error);
        }
    }

    protected void showErrorRes(int resid) {
        showError(ResourceUtils.getText(resid));
    }

    /**
     * Has no effect until showError has found the error view at least once.
     */
    protected void clearError() {
        if (errorToast != null) {
            errorToast.setText("");
        }
    }
    protected boolean isConnecting() {
        return state == ConnectionState.CONNECTING;
    }

    protected boolean isBusy() {
        return state == ConnectionState.PRE_CONNECTING || state == ConnectionState.CONNECTING;
    }

    protected abstract void onStateChanged(ConnectionState newState, Object...args);

    /**
     * Called when a dialog button is clicked.
     * @param which the clicked button, e.g. BUTTON_POSITIVE or BUTTON_NEGATIVE
     */
    protected abstract void onButtonClick(int which);

    /**
     * onStateChanged runs before the field is updated, so the callback can still read the old
     * state from the state field. A call with the current state is ignored, along with its args.
     */
    public void setState(ConnectionState newState, Object...args) {
        if (state != newState) {
            onStateChanged(newState, args);
            state = newState;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
        onButtonClick(which);
    }

    /**
     * Hidden views use GONE, so they take no room in the layout; a null view is ignored.
     */
    protected static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
