/*
 * Base fragment that implements the HomeView calls by forwarding each one to the action bar view
 * supplied by the subclass. When that view is null, the call does nothing. Once the activity is
 * created, the fragment hands the activity's launching intent to the subclass's handleIntent.
 */
package com.pelvevik.coolwifi.fragment;

import android.os.Bundle;
import android.view.View;

import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.home.HomeView;
import com.pelvevik.coolwifi.home.MainActionBarView;

public abstract class MainActionBarFragment extends BaseFragment
        implements IntentHandler, HomeView {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, so getActivity() can be used here.
        handleIntent(getActivity().getIntent());
    }

    @Override
    public void setConnecting(boolean connecting) {
        MainActionBarView actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setNoticeTipping(connecting);
        }
    }

    @Override
    public void setShowing(boolean showing) {
        MainActionBarView actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setMenuTipping(showing);
        }
    }

    @Override
    public void reset() {
        MainActionBarView actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.dismissMenu();
        }
    }

    @Override
    public void setLeftClickListener(View.OnClickListener listener) {
        MainActionBarView actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setOnEventButtonClickListener(listener);
        }
    }

    @Override
    public void setRightClickListener(View.OnClickListener listener) {
        MainActionBarView actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setOnFeedbackMenuClickListener(listener);
        }
    }

    /**
     * May return null; every forwarding method above checks for that and then does nothing.
     */
    protected abstract MainActionBarView getActionBarView();
}
