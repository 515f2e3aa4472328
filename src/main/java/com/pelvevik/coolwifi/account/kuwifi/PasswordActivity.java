/*
 * Hosts one of two password flows chosen by the intent action: resetting a forgotten password by
 * phone number, or changing the password of the logged-in account. Each fragment validates its
 * input, shows loading on its ProgressButton and queues a PasswordTask job, with action 0 for
 * reset and 1 for change. The resulting PasswordResult comes back over EventBus to the activity.
 * The activity stops the fragment's progress and then closes with a success toast, shows an error
 * on a field, or falls back to a generic failure message. Results only arrive while the activity
 * is registered, from onCreate until onDestroy.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.task.PasswordTask;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

public class PasswordActivity extends BaseAccountActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "PasswordActivity";

    public static final String ACTION_RESET_PASSWORD = IntentKeys.ACTION_PREFIX + "RESET_PASSWORD";
    public static final String ACTION_CHANGE_PASSWORD = IntentKeys.ACTION_PREFIX + "CHANGE_PASSWORD";

    /**
     * Upper bound applied with setMaxLength to each of the three change-password fields.
     */
    protected static final int MAX_PASSWORD_LENGTH = 18;

    /**
     * Title bar from the container layout; ChangePasswordFragment reads it through getActionBar to
     * add its show-password item.
     */
    private ActionBar actionBar;

    /**
     * The fragment currently shown, kept so results can reach it. After recreation it points at
     * the fragment restored by the fragment manager, not a new instance.
     */
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right
        );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        actionBar = (ActionBar) findViewById(R.id.title_bar);

        String fragmentTag = null;

        // Registered before the fragment is added, so a PasswordTask started by either fragment
        // reports back to onEventMainThread.
        EventBus.getDefault().register(this);

        // A missing intent or an unknown action leaves contentFragment null, and the activity
        // finishes below without showing anything.
        final String action = getIntent() != null ? getIntent().getAction() : null;
        if (ACTION_RESET_PASSWORD.equals(action)) {
            actionBar.setTitle(R.string.account_forget_pwd_title);
            contentFragment = new ResetPasswordFragment();
            fragmentTag = ResetPasswordFragment.TAG;
        } else if (ACTION_CHANGE_PASSWORD.equals(action)) {
            actionBar.setTitle(R.string.account_modify_pwd);
            contentFragment = new ChangePasswordFragment();
            fragmentTag = ChangePasswordFragment.TAG;
        }

        if (contentFragment != null) {
            // On recreation the fragment manager has already restored the fragment under this tag.
            // Reusing it avoids adding a duplicate and keeps contentFragment pointing at the
            // instance on screen; the freshly built fragment is then discarded.
            final Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (restored != null) {
                contentFragment = restored;
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, contentFragment, fragmentTag).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Wrapped so any failure while unregistering does not propagate out of onDestroy.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignore) {
        }
    }

    /**
     * EventBus calls this on the main thread for each posted PasswordResult. The action matches
     * the first PasswordTask argument: 0 from ResetPasswordFragment and 1 from
     * ChangePasswordFragment. Any other action is ignored.
     */
    public void onEventMainThread(PasswordTask.PasswordResult result) {
        switch (result.action) {
            // reset password
            case 0: {
                // Progress is stopped before the status is examined, so the button leaves its
                // loading state whatever the outcome.
                if (contentFragment instanceof ResetPasswordFragment) {
                    final ResetPasswordFragment fragment = (ResetPasswordFragment) contentFragment;
                    fragment.stopSubmitProgress();
                }

                // Example traces: statusCode 0 shows the success toast and finishes. Codes 1002
                // and 1004 keep the screen open with an error on the phone field. Any other code,
                // or null, reaches showProgressById.
                if (result.statusCode != null) {
                    switch (result.statusCode) {
                        case 0:
                            ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.account_forget_pwd_ok_toast);
                            finish();
                            // Returns rather than breaks, so the generic failure call after the
                            // switch is not reached after a handled code.
                            return;
                        case 1002:
                            ((ResetPasswordFragment) contentFragment)
                                    .showError(getString(R.string.account_forget_pwd_invalid_account_toast));
                            return;
                        case 1004:
                            ((ResetPasswordFragment) contentFragment)
                                    .showError(getString(R.string.account_forget_pwd_sms_send_fail));
                            return;
                        default:
                            break;
                    }
                }
                // Reached only for a null or unlisted status code.
                showProgressById(R.string.account_forget_pwd_fail_toast);
                break;
            }
            // change password
            case 1: {
                if (contentFragment instanceof ChangePasswordFragment) {
                    final ChangePasswordFragment fragment = (ChangePasswordFragment) contentFragment;
                    fragment.stopSubmitProgress();
                }
                // Only 0, which closes the screen, and 1003, which puts an error on the
                // old-password field, are handled specially. Anything else, including null, falls
                // to the generic change-failure message.
                if (result.statusCode != null) {
                    switch (result.statusCode) {
                        case 0:
                            ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.account_modify_pwd_ok_toast);
                            finish();
                            return;
                        case 1003:
                            ((ChangePasswordFragment) contentFragment).showError(getString(R.string.account_wrong_pwd_toast));
                            return;
                        default:
                            break;
                    }
                }
                showProgressById(R.string.account_modify_pwd_fail_toast);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reset flow: a single phone field built in code and placed above the layout's own views. Its
     * submit button is enabled only while the text passes AccountUtils.isEmailOrPhone.
     */
    public static class ResetPasswordFragment extends BaseFragment {
        static final String TAG = "ResetPwdFragment";
        /**
         * Created with the fragment and attached in onCreateView; ResetPasswordTextWatcher toggles
         * submitButton after each edit.
         */
        private TextWatcher phoneWatcher = new ResetPasswordTextWatcher(this);
        private View.OnClickListener submitClickListener = new ResetPasswordClickListener(this);

        InputView phoneView;
        ProgressButton submitButton;

        /**
         * Requires non-empty text and an available network. If either is missing it returns
         * silently, without showing loading or queueing a job. Otherwise the button shows loading
         * until the activity calls stopSubmitProgress on the result.
         */
        final void submit() {
            final String account = phoneView.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                if (KeyboardUtils.isNetworkAvailable(getActivity())) {
                    submitButton.showLoading();
                    CoolWifi.addJob(new PasswordTask(0, account));
                }
            }
        }

        public void stopSubmitProgress() {
            submitButton.hideLoading();
        }

        /**
         * Used by the activity for status codes 1002 and 1004.
         */
        public void showError(CharSequence error) {
            phoneView.setError(error);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_forget_pwd, container,
                    false);

            // Inserted at index 0 so it appears before the views inflated from the layout.
            phoneView = new InputView(getActivity());
            phoneView.setHint(R.string.account_phone_hint);
            phoneView.setInputType(InputType.TYPE_CLASS_NUMBER);
            ((ViewGroup) view).addView(phoneView, 0);
            phoneView.addTextWatcher(phoneWatcher);
            phoneView.setImeOptions(EditorInfo.IME_ACTION_SEND);
            phoneView.setOnEditorActionListener(new ResetPasswordEditorListener(this));

            submitButton = (ProgressButton) view.findViewById(R.id.submit);
            // Starts disabled, and only the text watcher enables it, so the keyboard's Send action
            // is blocked too until the input passes the check.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(submitClickListener);

            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so phoneView exists; it prefills the field with the stored
            // account name.
            phoneView.setText(AccountUtils.getKuwifiAccountName());
            // Auto show keyboard
            phoneView.postDelayed(new ResetPasswordFocusTask(this), 100);
        }
    }

    /**
     * Change flow for a logged-in account: three password fields, a show-password toggle in the
     * action bar, and a submit button enabled only when all three are non-blank.
     */
    public static class ChangePasswordFragment extends BaseFragment {
        static final String TAG = "ChangePwdFragment";

        InputView oldPasswordView;
        InputView newPasswordView;
        InputView confirmPasswordView;
        ProgressButton submitButton;

        private ActionBarItem showPasswordItem;

        /**
         * Per-field non-blank flags kept by ChangePasswordTextWatcher; updateSubmitState combines
         * them with AND.
         */
        private boolean oldFilled = false;
        private boolean newFilled = false;
        private boolean confirmFilled = false;

        private View.OnClickListener submitClickListener = new ChangePasswordClickListener(this);

        /**
         * Validates first so every field shows its error, then requires a logged-in account and a
         * network. If either is missing nothing happens and no loading is shown. Passwords are
         * trimmed as in validation and sent as action 1 with the current account name.
         */
        final void submit() {
            if (validateInputs()) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (KeyboardUtils.isNetworkAvailable(getActivity())) {
                        String oldPassword = oldPasswordView.getText().toString().trim();
                        String newPassword = newPasswordView.getText().toString().trim();
                        submitButton.showLoading();
                        CoolWifi.addJob(new PasswordTask(1,
                                AccountUtils.getKuwifiAccountName(), oldPassword, newPassword));
                    }
                }
            }
        }

        /**
         * Checks every field rather than stopping at the first failure, so each invalid field gets
         * its own error, and each failed check also requests focus on its field. Example, assuming
         * every password passes the length check: new "secret1" with confirm "secret2" returns
         * false with pwd_confirm_error on the confirm field.
         */
        private boolean validateInputs() {
            String oldPassword = oldPasswordView.getText().toString().trim();
            String newPassword = newPasswordView.getText().toString().trim();
            String confirmPassword = confirmPasswordView.getText().toString().trim();
            boolean valid = true;
            if (!checkPassword(oldPasswordView, oldPassword)) {
                valid = false;
            }

            if (!checkPassword(newPasswordView, newPassword)) {
                valid = false;
            }

            // A failing confirm check returns at once, skipping the equality test.
            if (!checkPassword(confirmPasswordView, confirmPassword)) {
                return false;
            } else {
                if (!newPassword.equals(confirmPassword)) {
                    confirmPasswordView.setError(R.string.pwd_confirm_error);
                    return false;
                }
            }

            return valid;
        }

        /**
         * Empty text gets the null error, and text rejected by AccountUtils.isPasswordLongEnough
         * gets the length error. Both move focus to the failing field.
         */
        private boolean checkPassword(InputView view, String password) {
            final boolean valid;
            if (TextUtils.isEmpty(password)) {
                view.setError(R.string.pwd_null_error);
                view.getEditText().requestFocus();
                valid = false;
            } else if (!AccountUtils.isPasswordLongEnough(password)) {
                view.setError(R.string.pwd_length_error);
                view.getEditText().requestFocus();
                valid = false;
            } else {
                valid = true;
            }
            return valid;
        }

        public void stopSubmitProgress() {
            submitButton.hideLoading();
        }

        /**
         * The server's wrong-password status, 1003, is shown on the old-password field.
         */
        public void showError(CharSequence error) {
            oldPasswordView.setError(error);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_modify_pwd, container, false);

            oldPasswordView = new InputView(getActivity());
            oldPasswordView.setHint(R.string.account_old_pwd_hint);
            oldPasswordView.setLable(R.string.account_old_pwd_hint);

            newPasswordView = new InputView(getActivity());
            newPasswordView.setHint(R.string.account_new_pwd_hint);
            newPasswordView.setLable(R.string.account_new_pwd_hint_new);

            confirmPasswordView = new InputView(getActivity());
            confirmPasswordView.setHint(R.string.account_new_pwd_hint_again);
            confirmPasswordView.setLable(R.string.account_new_pwd_hint_again);

            // Each call inserts at index 0, so adding confirm, then new, then old gives the
            // on-screen order old, new, confirm, followed by the layout's own views.
            setupInputView(confirmPasswordView, (ViewGroup) view);
            setupInputView(newPasswordView, (ViewGroup) view);
            setupInputView(oldPasswordView, (ViewGroup) view);

            // Only the last field submits from the keyboard.
            confirmPasswordView.setImeOptions(EditorInfo.IME_ACTION_SEND);
            confirmPasswordView.setOnEditorActionListener(new ChangePasswordEditorListener(this));

            submitButton = (ProgressButton) view.findViewById(R.id.submit);
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(submitClickListener);

            return view;
        }

        private void setupInputView(InputView view, ViewGroup parent) {
            // Starts masked; PasswordVisibilityToggleListener later switches all three fields
            // between this and the visible-password variation.
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.addTextWatcher(new ChangePasswordTextWatcher(view));
            view.setMaxLength(MAX_PASSWORD_LENGTH);

            parent.addView(view, 0);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Null when the fragment is hosted by another activity. In that case no toggle is
            // added, but the keyboard task is still posted.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                showPasswordItem = new ActionBarItem(getActivity(), 0,
                        R.string.wifi_show_password);
                // Unchecked to match the masked input type set in setupInputView.
                showPasswordItem.setChecked(false);
                actionBar.addItem(showPasswordItem);

                actionBar.setOnItemClickListener(new PasswordVisibilityToggleListener(this, actionBar));
            }
            oldPasswordView.postDelayed(new ChangePasswordFocusTask(this), 100);
        }

        private ActionBar getActionBar() {
            if (getActivity() instanceof PasswordActivity) {
                return ((PasswordActivity) getActivity()).actionBar;
            }
            return null;
        }

        private void updateSubmitState() {
            // Example: old and new filled but confirm blank gives true && true && false, so the
            // button stays disabled.
            submitButton.setEnabled(oldFilled && newFilled && confirmFilled);
        }

        private final class ChangePasswordTextWatcher implements TextWatcher {
            private final InputView inputView;

            public ChangePasswordTextWatcher(InputView inputView) {
                this.inputView = inputView;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, in line with the trimming done by
                // validateInputs and submit.
                boolean filled = !TextUtils.isEmpty(s.toString().trim());
                // Identity comparison picks which flag this watcher owns; setupInputView gives
                // each InputView its own watcher instance.
                if (inputView == oldPasswordView) {
                    oldFilled = filled;
                } else if (inputView == newPasswordView) {
                    newFilled = filled;
                } else if (inputView == confirmPasswordView) {
                    confirmFilled = filled;
                }
                updateSubmitState();
            }
        }
    }
}
