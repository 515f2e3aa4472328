package com.pelvevik.coolwifi.ui;

import android.widget.CompoundButton;

/**
 * Blinks the "on" label of a BlinkSwitch while it is unchecked, then hands the change on to the
 * switch's listener.
 */
class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BlinkSwitch blinkSwitch;

    SwitchCheckedListener(BlinkSwitch blinkSwitch) {
        this.blinkSwitch = blinkSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            blinkSwitch.textOn.stop();
        } else {
            blinkSwitch.textOn.start();
        }
        if (blinkSwitch.checkedChangeListener != null) {
            blinkSwitch.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
