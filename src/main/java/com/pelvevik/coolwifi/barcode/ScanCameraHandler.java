/*
 * Runs the scanning camera. start creates a CameraController and opens it at once if the preview
 * surface exists, or later through the SurfaceHolder callbacks. stop shuts down the decoder,
 * closes the camera and unregisters the callback. Opening creates a DecodeHandler bound to the
 * callback and camera, then reports readiness or failure to the CameraStateListener.
 * setSurfaceView must come before start, and setCallback before the camera opens, because the
 * decoder captures the callback when it is created. Still bitmaps are decoded synchronously, and
 * the result is posted to the main thread.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.camera.CameraController;

import java.io.IOException;

public class ScanCameraHandler implements SurfaceHolder.Callback {

    private static final String TAG = "CameraManager";

    private static final boolean DEBUG = false;

    private Context context;
    private CameraController camera;
    private DecodeHandler decoder;
    /**
     * True between surfaceCreated and surfaceDestroyed. start uses it to choose between opening
     * the camera directly and waiting for the surface.
     */
    private boolean hasSurface;
    private SurfaceView surfaceView;
    /**
     * Receives decode results. Each new DecodeHandler takes this value when it is created.
     */
    DecoderHost callback;

    /**
     * Created on the first surfaceCreated and sent message 1 carrying the holder. stop and
     * surfaceDestroyed remove any pending message 1.
     */
    private Handler surfaceHandler;

    /**
     * Monitor notified when the decode handler is created. waitForLock waits on it.
     */
    private final Object lock = new Object();

    /**
     * Set by start and cleared by stop. surfaceCreated queues a camera open only while it is true.
     */
    private boolean running = false;

    private CameraStateListener stateListener;

    public ScanCameraHandler(Context context) {
        // Keeps only the application context, so this handler does not hold the activity.
        this.context = context.getApplicationContext();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            throw new IllegalArgumentException("surfaceView can NOT be null.");
        }
        this.surfaceView = surfaceView;
    }

    public void setCallback(DecoderHost callback) {
        this.callback = callback;
    }

    public void setStateListener(CameraStateListener listener) {
        stateListener = listener;
    }

    public void start() {
        // Set before the early return, so a resume that finds the camera already open still marks
        // the handler running.
        running = true;
        if (camera != null && camera.isOpen()) {
            return;
        }
        if (surfaceView == null) {
            // Without a surface view nothing is opened and only a toast is shown.
            Toast.makeText(context, "The surface view is null, make sure call setSurfaceView() method first",
                    Toast.LENGTH_SHORT).show();
        } else {
            camera = new CameraController(context);
            // Cleared so that openCamera builds a new DecodeHandler for this new camera.
            decoder = null;
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                openCamera(surfaceHolder);
            } else {
                // The camera opens later, from surfaceCreated, once the surface exists.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            camera.configure(0, 0);
        }
    }

    public void stop() {
        running = false;
        if (surfaceHandler != null) {
            // Drops a queued open, so a surface that appears after stop does not open the camera.
            surfaceHandler.removeMessages(1);
        }
        if (decoder != null) {
            // The decoder is shut down before the camera closes.
            decoder.quitSynchronously();
            decoder = null;
        }
        if (camera != null) {
            camera.close();
        }
        // While a surface is alive the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface. Otherwise the callback is removed.
        if (!hasSurface && surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    public void pauseCamera() {
        if (camera != null) {
            camera.pause();
        }
    }

    public void restartPreview() {
        if (decoder != null) {
            // Restart and pause go to the decode handler as messages. They do nothing until
            // openCamera has created it.
            decoder.sendEmptyMessage(R.id.restart_preview);
        }
    }

    public void pauseDecoding() {
        if (decoder != null) {
            decoder.sendEmptyMessage(R.id.pause);
        }
    }

    /**
     * Acts on the camera directly, unlike restartPreview, so it works without a decoder.
     */
    public void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void setDecodeFormats(BarcodeFormat format) {
        if (camera != null) {
            camera.setFormats(format);
        }
    }

    public CameraController getCamera() {
        return camera;
    }

    public Handler getDecodeHandler() {
        return decoder;
    }

    /**
     * Decodes a specified Bitmap.
     */
    public void decodeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Decodes synchronously on the caller's thread, which is why DecodeBitmapTask calls
            // this from a worker thread. With no callback set, the result is not posted.
            Result result = new DecodeMessageHandler
                    .Decoder(null).decodeBitmap(bitmap);
            if (callback != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                // A new main-looper Handler runs ResultRunnable on the main thread.
                handler.post(new ResultRunnable(this, result));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Repeated surfaceCreated calls are ignored until surfaceDestroyed resets hasSurface.
        if (!hasSurface) {
            hasSurface = true;
            if (surfaceHandler == null) {
                surfaceHandler = new SurfaceHandler(this);
            }
            if (running) {
                // The open goes through surfaceHandler instead of running inline. While the
                // handler is not running nothing is queued, and the next start opens directly
                // because hasSurface is true.
                surfaceHandler.obtainMessage(1, surfaceHolder).sendToTarget();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        // surfaceHandler exists here because surfaceCreated created it. This cancels an open still
        // queued for the surface that is going away.
        surfaceHandler.removeMessages(1);
    }

    /**
     * Opens the camera on the given surface and creates the decode handler.
     * Failures are reported to the state listener.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    void openCamera(SurfaceHolder surfaceHolder) {
        // A missing holder is an error. A camera that is already open is left as it is.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (!camera.isOpen()) {
            try {
                System.currentTimeMillis();
                camera.open(surfaceHolder);
                if (decoder == null) {
                    // The decoder is created only when start has cleared it. The lock is then
                    // notified, which wakes any thread in waitForLock.
                    decoder = new DecodeHandler(callback, camera);
                    notifyLock();
                }
                System.currentTimeMillis();
                notifyCameraOpened();
            } catch (IOException | RuntimeException ioe) {
                notifyCameraFailed();
            }
        }
    }

    private void waitForLock(long timeout) {
        // Waits up to timeout milliseconds for notifyLock, but only on threads other than the main
        // thread, so the UI thread never blocks here. An interrupt is logged and ends the wait.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            synchronized (lock) {
                try {
                    lock.wait(timeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyLock() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void notifyCameraOpened() {
        if (stateListener != null) {
            stateListener.onCameraReady(this);
        }
    }

    private void notifyCameraFailed() {
        if (stateListener != null) {
            stateListener.onCameraError();
        }
    }

    public interface CameraStateListener {
        void onCameraReady(ScanCameraHandler cameraHandler);

        void onCameraError();
    }

}
