/*
 * Live QR scanner built on BarcodeScanBaseActivity. It lays a laser viewfinder over the camera
 * preview and limits decoding to QR codes on each resume. A decoded result beeps and is then tried
 * with UriUtils as an email, link, text or display string. If nothing opens, the result goes back
 * to the caller in ACTION_SCAN_FOR_RESULT mode or to BarcodeResultActivity. When the camera is
 * ready, the preview restarts and any result parked before the decode handler existed is sent. A
 * camera failure posts an exit dialog.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.barcode.camera.CameraController;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.UriUtils;

public class BarcodeScanActivity extends BarcodeScanBaseActivity {

    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_RAWDATA = "rawdata";
    public static final String EXTRA_FORMAT = "format";
    private static final String TAG = "CameraManager";

    private static final boolean DEBUG = false;

    private static final String PREF_FIRST_TIME_SCAN = "first_time_scan";

    /**
     * When the launching intent carries this action, the scan result goes back through setResult
     * instead of opening the result screen.
     */
    public static final String ACTION_SCAN_FOR_RESULT = IntentKeys.ACTION_PREFIX + ".barcode.SCAN_FOR_RESULT";
    private ViewfinderBase scanView;
    private View descriptionView;
    private FrameLayout scannerRoot;
    /**
     * Holds a result until a decode handler exists. sendPendingResult delivers it and clears it.
     */
    private Result pendingResult;
    private boolean forResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zeroes the activity animations, and overridePendingTransition(0, 0) removes the incoming
        // transition, so the scanner appears without animation.
        setActivityAnimations(0, 0, 0, 0);
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Only this exact action turns on return-result mode. Any other action, or a null action,
        // leaves forResult false, because equals(null) is false.
        if (ACTION_SCAN_FOR_RESULT.equals(action)) {
            forResult = true;
        }
        setContentView(R.layout.barcode_scan);
        scannerRoot = (FrameLayout) findViewById(R.id.scanner_root);
        // The viewfinder is added over the inflated layout and fills scanner_root. It is given the
        // description text view as its tip view.
        scanView = new LaserViewfinderView(this);
        scanView.setScanTipView(findViewById(R.id.barcode_scan_description_text));
        scannerRoot.addView(scanView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // When CameraController reports no support, the screen is locked to landscape.
        if (!CameraController.isSupported()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // setTorchButton hides the button. BarcodeScanBaseActivity.onCameraReady shows it again
        // only if the torch is supported.
        setTorchButton((TextView) findViewById(R.id.barcode_torch_switcher));
        trackScreenView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void clearScanState() {
    }

    private void clearDescriptionState() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // super.onResume has already started the camera handler, which creates the
        // CameraController, so the QR-only format reaches a live camera. setDecodeFormats does
        // nothing if the camera is null.
        showScanView();
        cameraHandler.setDecodeFormats(BarcodeFormat.QR_CODE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared beep player before the activity is torn down.
        SoundPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Focus and camera keys are consumed and do nothing here.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed while scannerRoot is not visible. Otherwise default handling
                // applies, which closes the activity.
                if (scannerRoot.getVisibility() != View.VISIBLE) {
                    clearDescriptionState();
                    handled = true;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public SurfaceView getPreviewView() {
        // The base class passes this SurfaceView to the camera handler on every resume. It must
        // not be null, because setSurfaceView throws on null.
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    /**
     * With no decode handler, the argument is stored as pendingResult and nothing is sent. Once a
     * handler exists, a non-null argument replaces the parked result, any result left is sent as a
     * decode_succeeded message, and the slot is cleared. Example: a result R arrives before the
     * camera opens and is parked; onCameraReady later calls this with (null, null) and R is sent.
     */
    private void sendPendingResult(Bitmap barcode, Result result) {
        Handler handler = getDecodeHandler();
        if (handler == null) {
            pendingResult = result;
            return;
        }
        if (result != null) {
            pendingResult = result;
        }
        if (pendingResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, pendingResult);
            handler.sendMessage(message);
        }
        pendingResult = null;
    }


    @Override
    public void onDecodeSucceeded(Result rawResult, Bitmap barcode) {
        // A null decode result is ignored.
        if (rawResult == null) {
            return;
        }

        // The result is acted on only while the description view is hidden. Otherwise it is
        // dropped without a beep.
        boolean playBeep = true;
        if (descriptionView != null && descriptionView.getVisibility() == View.VISIBLE) {
            playBeep = false;
        }
        if (playBeep) {
            if (cameraHandler != null) {
                // The preview is stopped before the result is handled.
                cameraHandler.pausePreview();
            }
            SoundPlayer.playSound(this, R.raw.beep);
            onResultReceived(rawResult);

            // ZXing's ResultParser classifies the text. The raw result goes to the caller or to
            // the result screen only when handleParsedResult could not open anything.
            boolean handled = handleParsedResult(ResultParser.parseResult(rawResult));
            if (!handled) {
                if (forResult) {
                    Intent data = new Intent();
                    putResultExtras(rawResult, data);
                    // The caller receives text, raw bytes and format with RESULT_OK, and the
                    // scanner closes.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Intent resultActivity = new Intent(this, BarcodeResultActivity.class);
                    putResultExtras(rawResult, resultActivity);
                    // The result screen opens and the scanner stays underneath it.
                    startActivity(resultActivity);
                }
            }
        }
    }

    /**
     * BarcodeResultActivity reads these keys back. It needs non-null text and raw data and a
     * format that is a BarcodeFormat.
     */
    private void putResultExtras(Result rawResult, Intent intent) {
        intent.putExtra(EXTRA_TEXT, rawResult.getText());
        intent.putExtra(EXTRA_RAWDATA, rawResult.getRawBytes());
        intent.putExtra(EXTRA_FORMAT, rawResult.getBarcodeFormat());
    }

    /**
     * Returns true only when UriUtils opened something, and a UriException counts as not handled.
     * An email result builds "getMailtoURI()?subject=...&body=..." with the subject and body URI-encoded.
     * Other types fall back to getDisplayResult().
     */
    private boolean handleParsedResult(ParsedResult result) {
        if (result != null) {
            try {
                switch (result.getType()) {
                    // Contact results are not opened. The break falls through to return false, so
                    // the result goes to the caller or the result screen.
                    case ADDRESSBOOK:
                        break;
                    case EMAIL_ADDRESS:
                        EmailAddressParsedResult email = (EmailAddressParsedResult) result;
                        // A null subject or body is encoded as an empty string. Example: if
                        // getMailtoURI() returns mailto:x and the subject is "Hi there" with no
                        // body, the string is mailto:x?subject=Hi%20there&body=
                        String content = email.getMailtoURI() + "?subject="
                                + Uri.encode(email.getSubject() == null ? "" : email.getSubject()) + "&body="
                                + Uri.encode(email.getBody() == null ? "" : email.getBody());
                        return UriUtils.openUri(this, content);
                    case URI:
                        URIParsedResult uriResult = (URIParsedResult) result;
                        return UriUtils.openUri(this, uriResult.getURI());
                    case TEXT:
                        TextParsedResult textResult = (TextParsedResult) result;
                        return UriUtils.openUri(this, textResult.getText());
                    default:
                        return UriUtils.openUri(this, result.getDisplayResult());
                }
            } catch (UriUtils.UriException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCameraReady(ScanCameraHandler scanHandler) {
        super.onCameraReady(scanHandler);
        // getPreferences is private to this activity, so the first-scan flag is kept per activity.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean(PREF_FIRST_TIME_SCAN, true);
        // Both branches restart the preview. The first run also stores false, so later runs take
        // the else branch.
        if (firstRun) {
            scanHandler.restartPreview();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_FIRST_TIME_SCAN, false);
            editor.apply();
        } else {
            scanHandler.restartPreview();
        }
        // openCamera creates the decode handler before it reports readiness, so a result parked
        // earlier can now be sent.
        sendPendingResult(null, null);
    }

    @Override
    public void onCameraError() {
        showCameraError();
    }

    private void showCameraError() {
        if (scannerRoot != null) {
            // view.post runs the dialog on the UI thread. No dialog appears if the layout was
            // never inflated.
            scannerRoot.post(new CameraErrorDialog(this));
        }
    }

    private void showScanView() {
        scanView.setVisibility(View.VISIBLE);
    }

    private void trackScreenView() {
        // Logs one "Barcode" event with label "default" for each onCreate.
        AnalyticsManager.getInstance().onEventWithLabel("Barcode", "default");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
}
