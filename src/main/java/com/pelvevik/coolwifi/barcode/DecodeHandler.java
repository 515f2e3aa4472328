/*
 * Drives barcode capture as a small state machine on the thread that owns this handler, while a
 * DecodeThread decodes preview frames in the background. Construction starts that thread and the
 * camera preview but stays paused. A restart_preview message switches to PREVIEW and asks the
 * camera for one frame for the decode thread. Each decode_failed reply asks for the next frame
 * while still in PREVIEW, and decode_succeeded stops that loop and hands the result to the
 * DecoderHost. quitSynchronously is the shutdown path that ends the decode thread.
 */
package com.pelvevik.coolwifi.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.camera.CameraController;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class DecodeHandler extends Handler {
    private static final boolean DEBUG = false;
    private static final String TAG = "CameraManager";
    private static final long JOIN_TIMEOUT_MS = 500L;

    private final DecoderHost resultCallback;
    private final DecodeThread decodeThread;
    /**
     * Starts as PAUSE; only restartPreview moves it to PREVIEW, and only from SUCCESS or PAUSE.
     */
    private State state;
    private final CameraController cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE,
        PAUSE
    }

    public DecodeHandler(DecoderHost resultCallback,
            CameraController cameraManager) {
        this.resultCallback = resultCallback;
        decodeThread = new DecodeThread(resultCallback);
        decodeThread.start();
        state = State.PAUSE;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.pause:
                state = State.PAUSE;
                break;
            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.decode_succeeded:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                // The decoder attaches an empty Bundle, so the bitmap comes out null unless a
                // sender stored one under BARCODE_BITMAP_KEY.
                Bitmap barcode = bundle == null ? null :
                        (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP_KEY);
                resultCallback.onDecodeSucceeded((com.google.zxing.Result) message.obj, barcode);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                if (State.PREVIEW == state) {
                    cameraManager.requestPreviewFrame( decodeThread.getHandler(), R.id.decode);
                }
                break;
        }
    }
    
    public void quitSynchronously() {
        // Set first so any decode_failed handled afterwards no longer requests frames.
        state = State.DONE;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        // Quitting stops the decode thread's looper; the join below then waits up to
        // JOIN_TIMEOUT_MS for its run() to return.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreview() {
        // From PREVIEW or DONE this does nothing, so repeated restarts don't queue extra frame
        // requests or repeat onPreviewStarted.
        if (state == State.SUCCESS || state == State.PAUSE) {
            state = State.PREVIEW;
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);

            }
            resultCallback.onPreviewStarted();
        }
    }
    

}
