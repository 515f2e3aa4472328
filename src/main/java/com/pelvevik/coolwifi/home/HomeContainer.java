/*
 * Holds two children that take turns on screen: the Wi-Fi switch, driven by a
 * WifiSwitchController, and a WifiContentContainer. onFinishInflate looks both up, so the
 * visibility and mode calls do nothing until inflation has finished. setContentShown toggles
 * between the two children, and setMode turns mode constants into refresh and empty-state calls on
 * the content container.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.WifiSwitchController;

public class HomeContainer extends FrameLayout {

    /**
     * Mode values accepted by setMode; any other value is ignored.
     */
    static final int MODE_IDLE = 0;
    static final int MODE_CONNECTING = 1;
    static final int MODE_CONTENT = 2;
    static final int MODE_OFF = 3;

    private static final String LOG_TAG = "HomeContainer";
    private static final boolean DEBUG = false;

    private WifiSwitchController wifiEnabler;

    private WifiContentContainer contentContainer;

    /**
     * Starts false, matching the switch-visible state applied in onFinishInflate.
     */
    private boolean contentShown = false;

    public HomeContainer(Context context) {
        super(context);
    }

    public HomeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WifiSwitchView wifiSwitchView = (WifiSwitchView) findViewById(R.id.wifi_switch);
        wifiEnabler = new WifiSwitchController(getContext(), wifiSwitchView);
        contentContainer = (WifiContentContainer) findViewById(R.id.content);
        // Initial state: switch visible, content gone.
        updateContentVisibility(false);
    }

    public WifiSwitchController getWifiEnabler() {
        return wifiEnabler;
    }

    public WifiContentContainer getWifiContentContainer() {
        return contentContainer;
    }

    /**
     * Shows the content container and hides the wifi switch, or the other way round.
     */
    void setContentShown(boolean showContent) {
        // A repeated value is skipped. A call made before inflation still stores the flag while
        // updateContentVisibility returns early, so a later call with the same value applies
        // nothing.
        if (contentShown != showContent) {
            contentShown = showContent;
            updateContentVisibility(showContent);
        }
    }

    private void updateContentVisibility(boolean showContent) {
        if (wifiEnabler == null || contentContainer == null) {
            return;
        }
        wifiEnabler.setVisible(!showContent);
        contentContainer.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    void setMode(int mode) {
        if (contentContainer != null) {
            // MODE_CONTENT calls only onCreate. The other three modes stop refreshing first, and
            // MODE_IDLE and MODE_CONNECTING also hide or show the empty state.
            switch (mode) {
                case MODE_IDLE:
                    contentContainer.stopRefresh();
                    contentContainer.hideEmptyState();
                    break;
                case MODE_CONNECTING:
                    contentContainer.stopRefresh();
                    contentContainer.showEmptyState();
                    break;
                case MODE_CONTENT:
                    contentContainer.onCreate();
                    break;
                case MODE_OFF:
                    contentContainer.stopRefresh();
                    break;
            }
        }
    }
}
