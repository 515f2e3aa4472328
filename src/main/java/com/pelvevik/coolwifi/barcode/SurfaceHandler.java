package com.pelvevik.coolwifi.barcode;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * Forwards each message to the handler, which opens the camera on the surface.
 */
class SurfaceHandler extends Handler {
    final ScanCameraHandler activity;

    SurfaceHandler(ScanCameraHandler activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // message.obj must hold a SurfaceHolder, or the cast throws.
        activity.openCamera((SurfaceHolder) message.obj);
    }
}
