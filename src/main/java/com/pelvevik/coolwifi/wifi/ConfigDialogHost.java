package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.view.View;

/**
 * The screen that hosts a WifiConfigController: it inflates the security fields, holds the EAP
 * pickers and inputs (ids 0 method, 1 phase 2, 2 CA cert, 3 user cert, 4 identity, 5 anonymous
 * identity) and owns the save button.
 */
public interface ConfigDialogHost {

    Context getContext();

    WifiConfigController getController();

    boolean isCreateMode();

    void setStatusText(CharSequence text);

    void showWarning(CharSequence text);

    void showHint(CharSequence text);

    void setSaveButtonEnabled(boolean enabled);

    boolean isSaveEnabled();

    View getFooterView();

    View getContentView();

    boolean isButtonEnabled();

    void setPickerData(int id, CharSequence[] data);

    void setFieldValue(int id, CharSequence value);

    String getFieldValue(int id);

    void showProgress();

    View inflatePasswordView(View container, int security);

    View inflateEapView(View container, int security);

    void hideProgress();

    void finishWithSuccess();

    void setForgetButtonText(CharSequence text);

    void setCancelButtonText(CharSequence text);
}
