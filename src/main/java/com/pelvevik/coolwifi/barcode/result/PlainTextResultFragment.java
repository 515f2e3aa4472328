package com.pelvevik.coolwifi.barcode.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.BarcodeScanActivity;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * Shows the decoded text from the arguments, which carry the scan screen's extras.
 */
public class PlainTextResultFragment extends Fragment {

    private String getText() {
        Bundle args = getArguments();
        return args != null ? args.getString(BarcodeScanActivity.EXTRA_TEXT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);
        textView.setText(getText());
        return textView;
    }

    public void copyText() {
        KeyboardUtils.copyToClipboard(getText());
        ResourceUtils.showFormattedToast(getActivity(), R.string.about_text_copied, getText());
    }

    public void shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getText());
        KeyboardUtils.startActivitySafely(getActivity(),
                Intent.createChooser(intent, getString(R.string.barcode_result_toolbar_share)));
    }
}
