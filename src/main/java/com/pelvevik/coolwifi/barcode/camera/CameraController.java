package com.pelvevik.coolwifi.barcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scanner, shows its preview on a surface and hands single preview
 * frames to the decoder.
 */
public class CameraController {
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    private final FrameCallback frameCallback = new FrameCallback();

    public CameraController(Context context) {
        this.context = context;
    }

    /**
     * The portrait preview needs Camera.setDisplayOrientation, which came with Android 2.2.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void open(SurfaceHolder holder) throws IOException {
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back camera");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            opened.release();
            throw e;
        }
        if (isSupported()) {
            opened.setDisplayOrientation(90);
        }
        camera = opened;
        applyPreviewSize();
    }

    /**
     * A width or height of 0 keeps the camera's own preview size.
     */
    public void configure(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        applyPreviewSize();
    }

    private void applyPreviewSize() {
        if (camera != null && previewWidth > 0 && previewHeight > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);
        }
    }

    public void setFormats(BarcodeFormat format) {
        this.format = format;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // A frame asked for before a stop is asked for again.
            if (frameCallback.handler != null) {
                camera.setOneShotPreviewCallback(frameCallback);
            }
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Resumes the preview after stopPreview and a parameter change, such as the torch.
     */
    public void pause() {
        startPreview();
    }

    public void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        frameCallback.handler = null;
    }

    /**
     * The next preview frame goes to handler as message what, with the frame width and height in
     * arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        frameCallback.handler = handler;
        frameCallback.what = what;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    public boolean isTorchSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on
                    ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * The whole frame is read: its Y plane comes first in the preview's NV21 data.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private static class FrameCallback implements Camera.PreviewCallback {
        Handler handler;
        int what;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null) {
                handler = null;
                Camera.Size size = camera.getParameters().getPreviewSize();
                target.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        }
    }
}
