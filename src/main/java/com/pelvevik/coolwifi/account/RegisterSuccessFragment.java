/*
 * Shows the registration-success screen. It reads the credit and message from the fragment
 * arguments in onCreate, and renders the credit as red labelled cash inside a template string. It
 * wires the finish and invite buttons to their listeners and puts the invite reward text on the
 * invite button.
 */
package com.pelvevik.coolwifi.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.phrase.Phrase;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 注册成功时的页面
 */
public class RegisterSuccessFragment extends BaseFragment {

    public static final String TAG = "RegisterSuccessFragment";

    public static final String KEY_CREDIT = "key_credit";
    public static final String KEY_MESSAGE = "key_message";

    private int credit;
    private CharSequence message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 for a missing key. Without arguments at all, credit stays 0 and
            // message stays null.
            credit = args.getInt(KEY_CREDIT);
            message = args.getCharSequence(KEY_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_register_success, container, false);

        final TextView creditView = (TextView) contentView.findViewById(R.id.credit);
        final String creditLabel = TaskRuleManager.formatCashWithLabel(credit);
        // Phrase fills a credit placeholder, so the account_register_success string must contain
        // one or formatting fails.
        creditView.setText(Phrase.from(getString(R.string.account_register_success))
                .put("credit", ResourceUtils.getColoredText(creditLabel, Color.RED))
                .format());
        final TextView messageView = (TextView) contentView.findViewById(R.id.message);
        messageView.setText(message);

        contentView.findViewById(R.id.finish).setOnClickListener(new FinishClickListener(this));

        // The cash text from TaskRuleManager is formatted into the invite button label.
        final String inviteCash = TaskRuleManager.getInstance().getCashText(1);
        final View inviteBtn = contentView.findViewById(R.id.ll_invite);
        ((TextView)contentView.findViewById(R.id.tv_invite)).setText(ResourceUtils.formatString(R.string.invite_button_text, new Object[]{inviteCash}));
        inviteBtn.setOnClickListener(new InviteClickListener(this));

        return contentView;
    }
}
