package com.pelvevik.android.widget.pullrefresh;

public interface PullIndicator {
    enum RefreshState {
        NONE,

        RESET,

        PULL_TO_REFRESH,

        RELEASE_TO_REFRESH,

        REFRESHING,

        @Deprecated
        LOADING,

        NO_MORE_DATA
    }

    /**
     * @return current computed state
     */
    RefreshState getState();

    void setState(RefreshState state);

    /**
     * RotateLoadingLayout turns its arrow by scale * 180 degrees, so 1.0 means a half turn.
     */
    void onPull(float scale);

    /**
     * get suggested width or height of content view
     */
    int getContentSize();
}
