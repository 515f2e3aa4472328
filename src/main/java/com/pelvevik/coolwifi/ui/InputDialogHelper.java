/*
 * Configures and shows a dialog with one text field and reports the entered text to an
 * InputCallback. Setters store hint, message, input type and length, and createDialog copies them
 * into a new InputView, so every setter except setText takes effect only when the dialog is next
 * created. show creates the dialog on first use and then asks for the keyboard after a short
 * delay. The confirm button and the keyboard send action both deliver text to the callback, and
 * neither dismisses the dialog.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 用于显示输入对话框。
 */
public class InputDialogHelper {
    public interface InputCallback {
        void onInput(DialogInterface dialog, CharSequence text);
    }

    private Context context;
    private CharSequence hint;
    private CharSequence message;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int maxLength = -1;
    private CharSequence defaultText = null;

    /**
     * Package-private so the listener and task classes can reach the dialog, input view and
     * callback.
     */
    CustomDialog dialog;
    InputView inputView;
    InputCallback callback;

    public InputDialogHelper(Context context) {
        this.context = context;
    }

    public void setHint(int resId) {
        hint = ResourceUtils.getString(resId);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public void setMessage(int resId) {
        message = ResourceUtils.getString(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Relies on inputView being set whenever dialog is, which holds because createDialog creates
     * inputView first.
     */
    public void dismiss() {
        if (dialog != null) {
            KeyboardUtils.hideSoftInput(context, inputView.getEditText());
            dialog.dismiss();
        }
    }

    public void showError(int resId) {
        if (inputView != null) {
            inputView.setError(resId);
        }
    }

    public void showError(CharSequence message) {
        if (inputView != null) {
            inputView.setError(message);
        }
    }

    /**
     * Kept in defaultText so a later createDialog restores it, and also pushed into an existing
     * view at once.
     */
    public void setText(CharSequence text) {
        defaultText = text;
        if (inputView != null) {
            inputView.setText(text);
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call replaces the previous dialog and input view; the stored message becomes the dialog
     * title.
     */
    public CustomDialog createDialog() {
        inputView = new InputView(context);
        inputView.setMaxLength(maxLength);
        inputView.setHint(hint);
        inputView.setInputType(inputType);
        inputView.setText(defaultText);
        dialog = new CustomDialog.Builder(context).setTitle(message).setCustomView(inputView)
                .setCancelButtonRes(R.string.cancel, new CancelListener(this))
                .setCommitButtonRes(R.string.ok, new ConfirmListener(this))
                .setCanceledOnTouchOutside(false).create();
        // The send IME action is routed to EditorActionListener, giving the same result as
        // confirm.
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputView.setOnEditorActionListener(new EditorActionListener(this));
        return dialog;
    }

    public void show() {
        if (inputView == null || dialog == null) {
            createDialog();
        }
        dialog.show();
        // ShowKeyboardTask is posted on the input view to run 100 ms after the dialog is shown.
        inputView.postDelayed(new ShowKeyboardTask(this), 100);
    }
}
