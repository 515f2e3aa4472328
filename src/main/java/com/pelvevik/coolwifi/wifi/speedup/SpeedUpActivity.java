/*
 * Hosts the rocket speed-up animation. It builds the view from the launching intent through
 * SpeedUpController and closes itself at once if that fails; otherwise the controller finishes it
 * when the animation ends.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.os.Bundle;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

public class SpeedUpActivity extends BaseActivity {

    private SpeedUpController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityAnimations(R.anim.speed_up_in_alpha,
                R.anim.speed_up_in_alpha,
                R.anim.speed_up_out_alpha,
                R.anim.speed_up_out_alpha);

        controller = new SpeedUpController();
        ViewGroup contentView = controller.createView(getIntent());
        if (contentView != null) {
            setContentView(contentView);
            // Setting the callback also starts the animation, so it has to come after the view is
            // in place.
            controller.setCallback(new ActivityCloser(this));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }
}
