/*
 * Calls the workspace's uiInitListener.onRetry() when run, and does nothing when no listener is
 * set.
 */
package com.pelvevik.coolwifi.ui;

class WorkspaceRefresher implements Runnable {
    final Workspace workspace;

    WorkspaceRefresher(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void run() {
        if (workspace.uiInitListener != null) {
            workspace.uiInitListener.onRetry();
        }
    }
}
