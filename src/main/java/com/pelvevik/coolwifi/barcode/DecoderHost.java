package com.pelvevik.coolwifi.barcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.pelvevik.coolwifi.barcode.camera.CameraController;

/**
 * Callback that ScanCameraHandler passes to its decode handler. Bitmap decode results are posted
 * to it on the main looper when it is set.
 */
public interface DecoderHost {

    /**
     * Receive decode failed.
     */
    void onDecodeFailed();

    /**
     * Receive decode succeeded result.
     *
     * @param rawResult The result.
     * @param barcode   The barcode bitmap.
     */
    void onDecodeSucceeded(Result rawResult, Bitmap barcode);

    /**
     * The preview has been started.
     */
    void onPreviewStarted();

    /**
     * Return the handler used to send message.
     */
    Handler getHandler();

    /**
     * Return the camera instance.
     */
    CameraController getCamera();
}
