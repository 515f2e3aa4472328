/*
 * Shows the result of a scanned barcode. onCreateView rebuilds a ZXing Result from the text, raw
 * bytes and format in the arguments and parses it. A Wi-Fi result gets a WifiResultHandler, which
 * builds the view and later supplies the text to copy and share. Any other type shows the plain
 * text in a selectable TextView.
 */
package com.pelvevik.coolwifi.barcode.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.BarcodeScanActivity;
import com.pelvevik.coolwifi.barcode.wifi.BarcodeResult;
import com.pelvevik.coolwifi.barcode.wifi.WifiResultHandler;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * Shows the decoded text from the arguments, which carry the scan screen's extras. A Wi-Fi barcode
 * is shown by its WifiResultHandler instead, which also gives the text to copy and share.
 */
public class PlainTextResultFragment extends Fragment {

    /**
     * Set only for Wi-Fi results; null means the plain text view is showing.
     */
    private BarcodeResult barcodeResult;

    /**
     * Prefers the handler's copy text; otherwise reads EXTRA_TEXT, giving null when there are no
     * arguments.
     */
    private String getText() {
        if (barcodeResult != null) {
            return barcodeResult.getText();
        }
        Bundle args = getArguments();
        return args != null ? args.getString(BarcodeScanActivity.EXTRA_TEXT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments must be set here; the result points are passed as null.
        ParsedResult parsed = ResultParser.parseResult(new Result(
                args.getString(BarcodeScanActivity.EXTRA_TEXT),
                args.getByteArray(BarcodeScanActivity.EXTRA_RAWDATA), null,
                (BarcodeFormat) args.getSerializable(BarcodeScanActivity.EXTRA_FORMAT)));
        if (parsed.getType() == ParsedResultType.WIFI) {
            barcodeResult = new WifiResultHandler(getActivity(), parsed);
            // The handler owns the view from here on, so the TextView path below is skipped.
            return barcodeResult.createView(container, savedInstanceState);
        }
        TextView textView = new TextView(getActivity());
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium);
        textView.setPadding(padding, padding, padding, padding);
        // Lets the user select parts of the text, beyond the full-text copy action.
        textView.setTextIsSelectable(true);
        textView.setText(getText());
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a Wi-Fi handler release what it holds when the fragment goes.
        if (barcodeResult != null) {
            barcodeResult.onDestroy();
        }
    }

    public void copyText() {
        // The text is read twice, once for the clipboard and once for the toast, from the same
        // source both times.
        KeyboardUtils.copyToClipboard(getText());
        ResourceUtils.showFormattedToast(getActivity(), R.string.about_text_copied, getText());
    }

    public void shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A Wi-Fi handler may share text that differs from its copy text.
        intent.putExtra(Intent.EXTRA_TEXT,
                barcodeResult != null ? barcodeResult.getShareText() : getText());
        KeyboardUtils.startActivitySafely(getActivity(),
                Intent.createChooser(intent, getString(R.string.barcode_result_toolbar_share)));
    }
}
