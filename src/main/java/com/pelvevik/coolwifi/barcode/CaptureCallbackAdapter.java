/*
 * Adapts a ScanCameraHandler to DecoderHost by forwarding its decode handler and camera, and
 * returns null for both when no handler was given. Its three result callbacks do nothing, so
 * decode outcomes reach the host only through messages posted to that handler.
 */
package com.pelvevik.coolwifi.barcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.pelvevik.coolwifi.barcode.camera.CameraController;

public class CaptureCallbackAdapter implements DecoderHost {
    private ScanCameraHandler activity;

    public CaptureCallbackAdapter(ScanCameraHandler activity) {
        this.activity = activity;
    }

    @Override
    public Handler getHandler() {
        return activity != null ? activity.getDecodeHandler() : null;
    }

    @Override
    public CameraController getCamera() {
        return activity != null ? activity.getCamera() : null;
    }

    @Override
    public void onDecodeSucceeded(com.google.zxing.Result rawResult,
            Bitmap reolution) {
    }

    @Override
    public void onDecodeFailed() {
    }

    @Override
    public void onPreviewStarted() {
    }
}
