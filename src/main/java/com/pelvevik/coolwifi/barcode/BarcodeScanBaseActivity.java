/*
 * Base for barcode screens. It creates a ScanCameraHandler in onCreate, points it at the
 * subclass's preview SurfaceView and starts it in every onResume, and stops it in onPause.
 * DecodeCallbackAdapter forwards decode success to the overridable onDecodeSucceeded, decode
 * failure to a toast, and preview start to a viewfinder redraw. It also picks a gallery image and
 * decodes it off the UI thread, and drives the torch button, whose requested state is torchOn.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.camera.CameraController;
import com.pelvevik.coolwifi.util.KeyboardUtils;

public abstract class BarcodeScanBaseActivity extends BaseActivity implements ScanCameraHandler.CameraStateListener {

    public static final String TAG = "BarcodeScanBaseActivity";

    public static final boolean DEBUG = false;

    private static final int REQUEST_PICK_IMAGE = 102;

    private TextView torchButton;
    /**
     * Requested torch state. TorchClickListener flips it only after toggleTorch succeeds, and
     * onCameraReady reapplies it.
     */
    boolean torchOn;

    protected ScanCameraHandler cameraHandler;
    /**
     * Redrawn when the preview starts. It is null unless a subclass assigns it, and then no redraw
     * happens.
     */
    protected ViewfinderBase viewfinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener and callback are set before onResume starts the handler, because openCamera
        // passes the callback into the DecodeHandler it creates.
        cameraHandler = new ScanCameraHandler(this);
        cameraHandler.setStateListener(this);
        cameraHandler.setCallback(new DecodeCallbackAdapter(cameraHandler));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = getPreviewView();
        // setSurfaceView throws IllegalArgumentException on null, so getPreviewView must return a
        // view.
        cameraHandler.setSurfaceView(surfaceView);
        cameraHandler.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping closes the camera, so each resume opens it again.
        cameraHandler.stop();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition is suppressed.
        overridePendingTransition(0, 0);
    }

    protected Handler getDecodeHandler() {
        // Null until openCamera creates the decode handler, and null again after stop.
        return cameraHandler != null ? cameraHandler.getDecodeHandler() : null;
    }

    protected void onDecodeSucceeded(Result rawResult, Bitmap barcode) {
        // Do nothing
    }

    protected void showDecodeFailed() {
        Toast.makeText(this, R.string.barcode_decode_bitmap_failed, Toast.LENGTH_SHORT).show();
    }

    protected void invalidateViewfinder() {
        if (viewfinder != null) {
            viewfinder.invalidate();
        }
    }

    @Override
    public void onCameraReady(ScanCameraHandler scanHandler) {
        // Shows the torch button only when the camera reports torch support. It then reapplies
        // torchOn, so after a pause and resume the light matches the button label.
        boolean canUseTorch = false;
        CameraController camera = cameraHandler.getCamera();
        if (camera != null && camera.isTorchSupported()) {
            canUseTorch = true;
        }
        if (torchButton != null) {
            torchButton.setVisibility(canUseTorch ? View.VISIBLE : View.INVISIBLE);
        }
        if (canUseTorch) {
            toggleTorch(torchOn);
        }
    }

    @Override
    public void onCameraError() {
        // Do nothing
    }

    protected void onResultReceived(Result rawResult) {
        // Do nothing
    }

    private class DecodeCallbackAdapter extends CaptureCallbackAdapter {

        public DecodeCallbackAdapter(ScanCameraHandler cameraHandler) {
            super(cameraHandler);
        }

        @Override
        public void onDecodeSucceeded(Result rawResult, Bitmap barcode) {
            BarcodeScanBaseActivity.this.onDecodeSucceeded(rawResult, barcode);
        }

        @Override
        public void onDecodeFailed() {
            BarcodeScanBaseActivity.this.showDecodeFailed();
        }

        @Override
        public void onPreviewStarted() {
            invalidateViewfinder();
        }
    }

    public abstract SurfaceView getPreviewView();

    /**
     * A failure to launch the picker, such as no app handling ACTION_GET_CONTENT, is caught and
     * only logged.
     */
    protected void pickImage(BarcodeFormat format) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_PICK_IMAGE that carries a data URI is decoded.
        // Other results are ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_PICK_IMAGE) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                decodeImage(imageUri);
            }
        }
    }

    protected void decodeImage(Uri imageUri) {
        // Loading and sampling the picked image runs on a new named thread so the UI thread is not
        // blocked.
        KeyboardUtils.newThread(new DecodeBitmapTask(this, imageUri),
                "Decode_Bitmap_Thread").start();
    }

    /**
     * Returns true whenever no exception is thrown, even with no camera. Example: with a null
     * camera, toggleTorch(true) only updates the button and returns true, so torchOn still flips.
     * With a camera, the order is stop preview, set torch, pause, and the preview is not restarted
     * here.
     */
    protected boolean toggleTorch(boolean turnOn) {
        boolean toggleOK = false;
        try {
            CameraController camera = cameraHandler.getCamera();
            if (camera != null) {
                camera.stopPreview();
                camera.setTorch(turnOn);
                camera.pause();
            }
            if (torchButton != null) {
                // The icon and text name the action of the next tap: with the torch on, they offer
                // to turn it off.
                int icon = turnOn
                        ? R.drawable.barcode_light_off_icon : R.drawable.barcode_light_on_icon;
                torchButton.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                torchButton.setText(turnOn ? R.string.barcode_torch_off : R.string.barcode_torch_on);
            }
            toggleOK = true;
        } catch (Exception e) {
        }
        return toggleOK;
    }

    protected void setTorchButton(TextView button) {
        this.torchButton = button;
        if (this.torchButton != null) {
            // Stays hidden until onCameraReady knows whether the torch is supported.
            torchButton.setVisibility(View.INVISIBLE);
            torchButton.setOnClickListener(new TorchClickListener(this));
        }
    }

}
