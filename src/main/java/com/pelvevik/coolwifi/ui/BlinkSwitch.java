/*
 * A composite switch: a RelativeLayout whose inflated children include an inner CompoundButton and
 * two BlinkTextView labels, found by id once inflation finishes. The Checkable calls are delegated
 * to the inner button, and its check changes go to a SwitchCheckedListener built around this view.
 * The "on" label starts blinking when the button begins unchecked.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pelvevik.coolwifi.R;

public class BlinkSwitch extends RelativeLayout implements Checkable {

    /**
     * Listener given through setOnCheckedChangeListener; it is only stored here, and being
     * package-private, other classes in this package can reach it.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton innerSwitch;
    BlinkTextView textOff;
    BlinkTextView textOn;

    public BlinkSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BlinkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkSwitch(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textOff = (BlinkTextView) findViewById(R.id.text_off);
        textOn = (BlinkTextView) findViewById(R.id.text_on);
        // Fades between full and half opacity over 1000 ms and back, and hands a 300 ms delay
        // value to the label.
        textOn.setBlinkAnimation(1.0f, 0.5f, 1000L, 300L);
        innerSwitch = (CompoundButton) findViewById(R.id.inner_switch);
        innerSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        if (!innerSwitch.isChecked()) {
            textOn.start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Only direct children are updated; nested descendants keep their own enabled state.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public CompoundButton getSwitch() {
        return innerSwitch;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Until onFinishInflate assigns the inner button, setChecked and toggle do nothing and
        // isChecked reports false.
        if (innerSwitch != null) {
            innerSwitch.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return innerSwitch != null ? innerSwitch.isChecked() : false;
    }

    @Override
    public void toggle() {
        if (innerSwitch != null) {
            innerSwitch.toggle();
        }
    }
}
