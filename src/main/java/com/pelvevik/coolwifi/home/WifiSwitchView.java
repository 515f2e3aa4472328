/*
 * Compound switch made of a ripple button, a status label and a progress bar, all found by id
 * after inflation. Clicks on the button go to a SwitchClickListener built with this view. The
 * checked state is kept here and reported to a single CheckedChangeListener. Disabling the view
 * swaps the button's animation and clickability for a visible progress bar, and enabling reverses
 * that.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.SmoothProgressBar;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.RippleImageAnimView;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class WifiSwitchView extends RelativeLayout {

    private TextView statusText;
    private RippleImageAnimView rippleSwitch;
    private SmoothProgressBar progressBar;

    private boolean checked = false;
    private boolean notifying;
    private CheckedChangeListener listener;

    public WifiSwitchView(Context context) {
        super(context);
    }

    public WifiSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = (TextView) this.findViewById(R.id.switch_text);
        rippleSwitch = (RippleImageAnimView) this.findViewById(R.id.switch_button);
        rippleSwitch.setDrawableResource(R.drawable.ic_wifi_closed);
        rippleSwitch.setRippleColor(ResourceUtils.getColor(R.color.wifi_portal_color));
        rippleSwitch.setOnClickListener(new SwitchClickListener(this));
        progressBar = (SmoothProgressBar) this.findViewById(R.id.switch_progress);
    }

    /**
     * Returns early when the state is unchanged, so repeated calls do not repeat the child
     * updates. Disabled turns the ripple animation off, makes the button unclickable and shows the
     * progress bar. Enabled reverses all three and hides the bar as INVISIBLE, so it keeps its
     * layout space.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() == enabled) return;
        super.setEnabled(enabled);
        if (enabled) {
            rippleSwitch.setDisableAnim(false);
            rippleSwitch.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            rippleSwitch.setDisableAnim(true);
            rippleSwitch.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the status label; does nothing before inflation has found the views.
     */
    public void setText(int resId) {
        if (rippleSwitch != null) {
            statusText.setText(resId);
        }
    }

    public void setText(CharSequence text) {
        if (rippleSwitch != null) {
            statusText.setText(text);
        }
    }

    /**
     * Writes the same status label as setText.
     */
    public void setButtonText(int resId) {
        if (rippleSwitch != null) {
            statusText.setText(resId);
        }
    }

    public void setButtonText(CharSequence text) {
        if (rippleSwitch != null) {
            statusText.setText(text);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Notifies only on an actual change. The notifying flag blocks re-entry: if the listener calls
     * setChecked during the callback, the field changes but no nested callback fires. A listener
     * that flips the value back therefore leaves checked reverted, with no second notification.
     */
    public void setChecked(boolean isChecked) {
        if (checked != isChecked) {
            checked = isChecked;
            if (!notifying) {
                notifying = true;
                if (listener != null) {
                    listener.onCheckedChanged(this, checked);
                }
                notifying = false;
            }
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(WifiSwitchView wifiSwitchView, boolean isChecked);
    }

}
