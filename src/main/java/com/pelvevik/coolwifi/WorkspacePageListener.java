/*
 * Keeps a page indicator in step with a Workspace. On every snap, it passes the page count, the
 * new index and the bundle it was given to Workspace.updateIndicator, which redraws the indicator
 * inside group.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.ui.Workspace;

class WorkspacePageListener implements Workspace.OnSnapListener {
    final MainActivity activity;
    final ViewGroup group;
    final Bundle bundle;

    WorkspacePageListener(MainActivity activity, ViewGroup group, Bundle bundle) {
        this.activity = activity;
        this.group = group;
        this.bundle = bundle;
    }

    @Override
    public void onSnap(Workspace ws, int index) {
        Workspace.updateIndicator(group, ws.getChildCount(), index, bundle);
    }
}
