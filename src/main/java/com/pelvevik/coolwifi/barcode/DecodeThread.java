/*
 * Runs a looper thread that owns a DecodeMessageHandler; the latch makes getHandler block until
 * run has created that handler, so callers on other threads never get it before it exists.
 */
package com.pelvevik.coolwifi.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {
    public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";

    private final DecoderHost callback;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(DecoderHost callback) {
        setName("barcode decode thread");
        this.callback = callback;
        handlerReady = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            // If interrupted before run reaches countDown, the handler returned may still be null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeMessageHandler(callback);
        // Counted down only after the handler is bound to this thread's looper.
        handlerReady.countDown();
        Looper.loop();
    }

}
