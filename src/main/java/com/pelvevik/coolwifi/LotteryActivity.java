/*
 * Shows a lottery box that the user taps to draw, and reacts to the result of the draw, which
 * EventBus delivers on the main thread. The activity registers for events in onCreate and
 * unregisters in onDestroy. A result either marks the draw as failed, or it uses up the stored
 * chance and opens the box. After that the box shakes when no chance was left, or confetti plays
 * with the amount won.
 */
package com.pelvevik.coolwifi;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.request.LotteryRequest;
import com.pelvevik.coolwifi.ui.effect.ConfettiView;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

public class LotteryActivity extends BaseActivity {

    FrameLayout confettiContainer;
    ConfettiView confettiView;
    /**
     * Set from UserCredits on create and cleared once a result uses up the chance.
     */
    boolean hasChances = false;
    TextView lotteryBox;
    ObjectAnimator boxAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        confettiContainer = (FrameLayout) findViewById(R.id.lottery_view);
        lotteryBox = (TextView) findViewById(R.id.lottery_box);
        hasChances = UserCredits.hasLotteryChance();
        // Without a chance, the box is shown opened and out of chances from the start.
        if (!hasChances) {
            lotteryBox.setText(R.string.lottery_out_of_chance);
            lotteryBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lottery_box_open, 0, 0);
        }
        lotteryBox.setOnClickListener(new LotteryBoxClickListener(this));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister errors are swallowed so teardown always finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the confetti animation when leaving the screen; the view itself stays attached.
        if (confettiView != null) {
            confettiView.stop();
        }
    }

    public void onEventMainThread(LotteryRequest.Result result) {
        // Taps on the box are re-enabled for every result.
        lotteryBox.setClickable(true);
        int code = result.code;
        int won = result.amount;
        // The draw fails unless code is -1, or code is 0 with a positive amount. Examples: code 0
        // with amount 5 wins 5; code 0 with amount 0 fails; code 3 fails; code -1 goes to the
        // out-of-chance branch.
        if (code != -1 && (code != 0 || won <= 0)) {
            lotteryBox.setText(R.string.lottery_fail);
        } else {
            UserCredits.useLotteryChance();
            hasChances = false;
            lotteryBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lottery_box_open, 0,
                    0);

            // 返回码为-1时没有抽奖次数
            if (code == -1) {
                lotteryBox.setText(R.string.lottery_out_of_chance);
                shakeBox();
            } else {
                lotteryBox.setText(getString(R.string.lottery_won, won));
                showConfetti();
            }
        }
    }

    @SuppressLint("NewApi")
    private void showConfetti() {
        // The confetti view is built once and reused; the hardware layer is set only on Honeycomb
        // or later.
        if (confettiView == null) {
            confettiView = new ConfettiView(this);
            confettiView.setInitNumberFlakes(16);
            if (AndroidVersion.isHoneycombOrLater()) {
                confettiView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        ViewGroup parent = (ViewGroup) confettiView.getParent();
        // Detaches the view from any earlier parent first, since ViewGroup.addView throws for a
        // child that already has a parent.
        if (parent != null) {
            parent.removeView(confettiView);
        }
        confettiContainer.addView(confettiView);
        // The start is handed to ConfettiStarter through runOnceAfterLayout on the container
        // rather than done here.
        ResourceUtils.runOnceAfterLayout(confettiContainer, new ConfettiStarter(this));
    }

    final void shakeBox() {
        if (boxAnimator == null) {
            // Keyframes in pixels swing left and right with shrinking amplitude and end at 0,
            // spread over 1000 ms.
            boxAnimator = ObjectAnimator.ofFloat(lotteryBox, "translationX",
                    new float[]{0.0F, 25.0F, -25.0F, 25.0F, -25.0F, 15.0F, -15.0F, 6.0F, -6.0F, 0.0F});
        } else {
            // A running shake is cancelled and then restarted from the first keyframe.
            boxAnimator.cancel();
        }
        boxAnimator.setDuration(1000L);
        boxAnimator.start();
    }
}
