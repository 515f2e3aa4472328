/*
 * Handles the speed-up controller's messages by msg.what. Message 0 swaps the rocket image and
 * schedules itself again every 200 ms. Message 1 calls finishUp. Message 2 runs after the
 * background height is measured: it computes the end positions, or finishes early when no position
 * can be found.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class SpeedupHandler extends Handler {
    final SpeedUpController mHost;

    SpeedupHandler(SpeedUpController host) {
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // the controller must be created on a thread with a looper.
        super();
        mHost = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // Alternate the rocket frames every 200 ms
            if (mHost.rocketView != null) {
                // Even progress counts show rocketUpdateBitmap and odd ones show rocketBitmap, so
                // progress 0, 1 and 2 give update, base, update.
                Bitmap bitmap = (mHost.progress % 2 == 0) ? mHost.rocketUpdateBitmap
                        : mHost.rocketBitmap;
                mHost.rocketView.setImageBitmap(bitmap);
                mHost.progress++;
            }
            // The next tick is scheduled even when rocketView is null, so the loop keeps running
            // either way.
            mHost.handler.sendEmptyMessageDelayed(0, 200);
        } else if (msg.what == 1) {
            mHost.finishUp();
        } else if (msg.what == 2) {
            // Layout has been measured, compute the target positions
            if (mHost.bottomY == 0) {
                // With bottomY still zero no end position can be computed, so the callback is told
                // the animation finished.
                mHost.notifyCallbackFinish();
            } else {
                mHost.endPos = mHost.computeEndPosition();
                if (mHost.endPos == null) {
                    mHost.notifyCallbackFinish();
                } else {
                    // riseY lies one rocket height below the end Y and bounceY lies flyOffset
                    // above it. For example, end Y 300, rocketHeight 80 and flyOffset 20 give
                    // riseY 380 and bounceY 280.
                    mHost.riseY = mHost.endPos[1] + mHost.rocketHeight;
                    mHost.bounceY = mHost.endPos[1] - mHost.flyOffset;
                    SpeedUpController.setViewPosition(mHost.gasView, mHost.endPos);
                    // The animation starts here only if the rise already finished before
                    // measurement and the bounce has not run yet.
                    if (mHost.riseDone && !mHost.bounceDone) {
                        mHost.startAnimation();
                    }
                }
            }
        }
    }
}
