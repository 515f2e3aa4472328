/*
 * Lets the user enter a new network by hand, acting as the ConfigDialogHost that
 * WifiConfigController drives. The controller calls back to inflate the password and EAP sections
 * from ViewStubs, to fill the certificate pickers, and to read or set form fields by numeric id (0
 * EAP method, 1 phase 2, 2 CA certificate, 3 user certificate, 4 identity, 5 anonymous identity).
 * Status text and the save enabled flag appear on the action bar's save item, and
 * finishWithSuccess confirms with a toast and closes the screen. The EAP pickers and inputs exist
 * only after inflateEapView has run for an EAP network, so the field-id callbacks depend on that
 * call coming first.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.PickerViewWithArrow;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class AddWifiActivity extends BaseActivity implements ConfigDialogHost {

    private static final String TAG = "AddWifiActivity";

    WifiConfigController configController;
    private ActionBar actionBar;
    private ActionBarItem saveItem;
    private PickerViewWithArrow securityPicker;
    private PickerViewWithArrow methodPicker;
    private PickerViewWithArrow phase2Picker;
    private PickerViewWithArrow caCertPicker;
    private PickerViewWithArrow userCertPicker;
    private InputView identityInput;
    private InputView anonymousInput;
    /**
     * One listener that pickers can share; only the security picker is wired to it in this class.
     */
    private PickerViewWithArrow.ItemSelectedListener itemSelectedListener = new PickerValueListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setGlobalAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi);

        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.add_wifi);
        // The save item is the only item this screen adds; setStatusText and setSaveButtonEnabled
        // change it later.
        saveItem = new ActionBarItem(this, 0, R.string.save);
        actionBar.addItem(saveItem);
        actionBar.setOnItemClickListener(new AddWifiCancelListener(this));

        securityPicker = (PickerViewWithArrow) findViewById(R.id.security_pv);
        securityPicker.setOnItemSelectedListener(itemSelectedListener);
        configController = new WifiConfigController(this, findViewById(R.id.container), null, true);
        // 设置默认为WPA加密。
        securityPicker.setSelection(2);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public WifiConfigController getController() {
        return configController;
    }

    @Override
    public boolean isCreateMode() {
        return true;
    }

    @Override
    public void setStatusText(CharSequence text) {
        // refreshItems is called after each change so the action bar shows the updated item.
        saveItem.setTitle(text);
        actionBar.refreshItems();
    }

    /**
     * This screen shows no warnings, hints or progress, so these callbacks do nothing.
     */
    @Override
    public void showWarning(CharSequence text) {
    }

    @Override
    public void showHint(CharSequence text) {
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        saveItem.setEnabled(enabled);
        actionBar.refreshItems();
    }

    @Override
    public boolean isSaveEnabled() {
        return saveItem.isEnabled();
    }

    @Override
    public View getFooterView() {
        // The controller gets no footer or content view here, and isButtonEnabled reports false.
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public boolean isButtonEnabled() {
        return false;
    }

    @Override
    public void setPickerData(int id, CharSequence[] data) {
        // Only the CA certificate (2) and user certificate (3) pickers take data.
        if (!(id == 2 || id == 3)) {
            return;
        }

        // Each newly loaded list is reset to position 0, which getFieldValue treats as no
        // selection.
        if (id == 2) {
            caCertPicker.setData(data);
            caCertPicker.setSelection(0);
        } else {
            userCertPicker.setData(data);
            userCertPicker.setSelection(0);
        }
    }

    private void selectMatchingItem(PickerViewWithArrow picker, CharSequence item) {
        if (item == null) {
            return;
        }
        final CharSequence[] data = picker.getData();
        if (data == null) {
            return;
        }
        // Scans from the end, so with duplicates the last match is selected; a null value, an
        // empty picker or no match leaves the selection unchanged.
        for (int i = data.length - 1; i >= 0; i--) {
            if (item.equals(data[i])) {
                picker.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void setFieldValue(int id, CharSequence value) {
        // Ids 0 to 5 use the EAP widgets, which stay null until inflateEapView has inflated the
        // EAP section; unknown ids are ignored.
        switch (id) {
            case 0:
                selectMatchingItem(methodPicker, value);
                break;
            case 1:
                selectMatchingItem(phase2Picker, value);
                break;
            case 2:
                selectMatchingItem(caCertPicker, value);
                break;
            case 3:
                selectMatchingItem(userCertPicker, value);
                break;
            case 4:
                identityInput.setText(value);
                break;
            case 5:
                anonymousInput.setText(value);
                break;
            default:
                break;
        }
    }

    @Override
    public String getFieldValue(int id) {
        String value = null;
        switch (id) {
            case 0:
                value = (String) methodPicker.getSelectedItem();
                break;
            case 1:
                // Position 0 of the phase 2 and certificate pickers means none chosen, so null is
                // returned; the EAP method and the text fields always return their value.
                if (phase2Picker.getSelectedItemPosition() != 0) {
                    value = (String) phase2Picker.getSelectedItem();
                }
                break;
            case 2:
                if (caCertPicker.getSelectedItemPosition() != 0) {
                    value = (String) caCertPicker.getSelectedItem();
                }
                break;
            case 3:
                if (userCertPicker.getSelectedItemPosition() != 0) {
                    value = (String) userCertPicker.getSelectedItem();
                }
                break;
            case 4:
                value = identityInput.getText().toString();
                break;
            case 5:
                value = anonymousInput.getText().toString();
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public View inflatePasswordView(View container, int security) {
        // Open networks get no password field.
        if (security == AccessPoint.SECURITY_OPEN) {
            return null;
        }

        View view = findOrInflateStub(container, R.id.password_stub, R.layout.label_password_input);
        if (view != null) {
            onPasswordViewInflated(view);
        }
        return view;
    }

    private View findOrInflateStub(View container, int stubId, int layoutId) {
        View view = container.findViewById(stubId);
        // Only a view that is still a ViewStub is inflated, replacing it with the given layout;
        // any other view found, or null, is returned unchanged, and layout id 0 yields null for a
        // stub.
        if (view instanceof ViewStub) {
            if (layoutId != 0) {
                final ViewStub stub = ((ViewStub) view);
                stub.setLayoutResource(layoutId);
                view = stub.inflate();
            } else {
                view = null;
            }
        }
        return view;
    }

    private void onPasswordViewInflated(View view) {
    }

    @Override
    public View inflateEapView(View container, int security) {
        View view = null;
        // Only SECURITY_EAP gets this section; other classes return null and leave the EAP fields
        // untouched.
        if (security == AccessPoint.SECURITY_EAP) {
            view = findOrInflateStub(container, R.id.eap_stub, R.layout.wifi_add_eap_field);
            if (view != null) {
                methodPicker = (PickerViewWithArrow) view.findViewById(R.id.method);
                // Every EAP picker starts at position 0, so until the user or setFieldValue picks
                // otherwise, getFieldValue returns null for phase 2 and both certificates.
                methodPicker.setSelection(0);
                phase2Picker = (PickerViewWithArrow) view.findViewById(R.id.phase2);
                phase2Picker.setSelection(0);
                caCertPicker = (PickerViewWithArrow) view.findViewById(R.id.ca_cert);
                caCertPicker.setSelection(0);
                userCertPicker = (PickerViewWithArrow) view.findViewById(R.id.user_cert);
                userCertPicker.setSelection(0);
                identityInput = (InputView) view.findViewById(R.id.identity);
                anonymousInput = (InputView) view.findViewById(R.id.anonymous);
            }
        }
        return view;
    }

    @Override
    public void hideProgress() {
    }

    /**
     * A new network has nothing to forget.
     */
    @Override
    public void setForgetButtonText(CharSequence text) {
    }

    /**
     * The action bar closes the screen; there is no cancel button.
     */
    @Override
    public void setCancelButtonText(CharSequence text) {
    }

    @Override
    public void finishWithSuccess() {
        // Shows the confirmation before the screen closes.
        ResourceUtils.showToast(this, R.string.wifi_added_hint);
        finish();
    }
}
