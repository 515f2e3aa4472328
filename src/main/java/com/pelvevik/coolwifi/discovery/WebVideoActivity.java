/*
 * Shows a video page in the browser activity, using the VideoInfo passed in the intent extra
 * "video_info". When that info is present, the toolbar gets share and complain buttons; otherwise
 * the toolbar is hidden for good. VideoChromeClient handles HTML5 fullscreen video by putting the
 * custom view in a black container on the decor view, setting window flags and orientation, and
 * undoing all of this on exit, pause or back. Sharing uses a ShareManager that is created on first
 * use, and share results come back on EventBus as SocialShareResult events.
 */
package com.pelvevik.coolwifi.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareManager;
import com.pelvevik.coolwifi.task.SocialShareTask;

public class WebVideoActivity extends WebBrowserActivity {

    public static final String EXTRA_VIDEO_INFO = "video_info";

    /**
     * These layout params are used both for the fullscreen container and for the video view inside
     * it.
     */
    protected static final FrameLayout.LayoutParams FULLSCREEN_PARAMS
            = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private ShareManager shareHelper;

    private VideoInfo videoInfo = null;
    private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

    private VideoComplaintDialog parseTask;

    protected FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private int originalOrientation;
    private View videoLoadingView;

    View toolbar;
    /**
     * The toolbar visibility that portrait should show. onConfigurationChanged hides the toolbar
     * in landscape and applies this value again when the orientation changes back.
     */
    int toolbarVisibility = View.VISIBLE;

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra(EXTRA_VIDEO_INFO);
        // instanceof also fails on a missing extra, so videoInfo stays null and the toolbar is
        // hidden.
        if (parcelable instanceof VideoInfo) {
            videoInfo = (VideoInfo) parcelable;
        }
        setContentView(R.layout.activity_web_video);
        initViews();
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (videoInfo != null) {
                View shareView = toolbar.findViewById(R.id.share);
                shareView.setOnClickListener(toolbarClickListener);
                View complainView = toolbar.findViewById(R.id.complain);
                complainView.setOnClickListener(toolbarClickListener);
            } else {
                toolbarVisibility = View.GONE;
                toolbar.setVisibility(View.GONE);
            }
        }

        loadContent();

        // Registration comes after the content starts loading; onDestroy unregisters and ignores
        // any failure.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void setupWebView() {
        super.setupWebView();
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);

        // The JS interface name is built with the JSHelper prefix, so page scripts reach it under
        // that name.
        webView.addJavascriptInterface(new UtilsJSInterface(webView), JSHelper.withNamePrefix("utils"));
    }

    @Override
    protected WebChromeClient createChromeClient() {
        return new VideoChromeClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving fullscreen on pause restores the window flags and the original orientation
        // before the activity goes to the background.
        if (isFullscreen()) {
            exitFullscreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeErrorView();
        releaseShare();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean goBackIfPossible() {
        boolean handled = false;
        // While fullscreen, back first exits fullscreen and does not navigate.
        if (isFullscreen()) {
            exitFullscreen();
            handled = true;
        } else {
            handled = super.goBackIfPossible();
        }
        return handled;
    }

    @Override
    protected void closeBrowser() {
        stopLoading();
        finish();
    }

    @Override
    protected void hideRefreshing() {
        super.hideRefreshing();
        // Ending or starting a refresh shows the toolbar again, while showError hides it.
        showErrorView(View.VISIBLE);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        showErrorView(View.VISIBLE);
    }

    private void showErrorView(int visibility) {
        // A task is posted only when videoInfo exists and the value differs from the current one,
        // so a toolbar hidden because there is no video info never comes back.
        if (videoInfo != null && toolbarVisibility != visibility) {
            runOnUiThread(new VisibilityRunnable(this, visibility));
        }
    }

    @Override
    protected void showError(int errorCode) {
        super.showError(errorCode);
        showErrorView(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null && actionBar != null) {
            actionBar.setOrientation(newConfig.orientation);
        }
        // Landscape always hides the toolbar; any other orientation goes back to the saved
        // toolbarVisibility.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(toolbarVisibility);
        }
    }


    public void onEventMainThread(SocialShareTask.SocialShareResult event) {
        // Only results of type 4 are handled, the same number share() uses for the request code
        // and the channel content. The failure-reported flag is reset before the toast is shown.
        if (event.type == 4) {
            if (shareHelper != null) {
                shareHelper.resetFailureReported();
            }
            event.showToast(this);
        }
    }


    /**
     * Opens a VideoComplaintDialog for the current video id after dismissing any dialog that is
     * already open; nothing happens when there is no videoInfo.
     */
    final void parseIntentUrl() {
        removeErrorView();
        if (videoInfo != null) {
            parseTask = new VideoComplaintDialog(this, videoInfo.id);
            parseTask.show();
        }
    }

    private void removeErrorView() {
        if (parseTask != null) {
            parseTask.dismiss();
            parseTask = null;
        }
    }

    final void share() {
        if (videoInfo != null) {
            // The manager is created once and kept until onDestroy, and request code 4 makes its
            // onActivityResult forwarding match.
            if (shareHelper == null) {
                shareHelper = new ShareManager(this);
                shareHelper.setRequestCode(4);
                shareHelper.setCallback(new ShareListener(this));
            }

            ShareContent shareContent = ShareContent.loadChannelContent(4);
            String title = videoInfo.title;
            String url = videoInfo.shareUrl;
            // The channel templates are filled only when both title and share URL are non-empty:
            // the title template gets the video title, and the content template gets the title
            // then the URL. Otherwise the channel defaults stay unchanged.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                shareContent.setTitle(String.format(shareContent.getTitle(), title));
                shareContent.setContent(String.format(shareContent.getContent(), title, url));
                shareContent.setUrl(url);
            }

            if (!TextUtils.isEmpty(videoInfo.thumbnail)) {
                shareContent.setImgUrl(videoInfo.thumbnail);
            }
            shareHelper.showDefaultChannelDialog(shareContent);
        }
    }

    /**
     * Dismisses any open share dialogs and drops the manager so it is not used after destroy.
     */
    private void releaseShare() {
        if (shareHelper != null) {
            shareHelper.dismissAll();
            shareHelper = null;
        }
    }

    @SuppressLint("NewApi")
    private void setFullscreenFlags(Activity activity, boolean fullscreen) {
        // Fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON together, and exiting clears
        // both. Where system UI visibility is supported, the low-profile flag is set too, or
        // cleared back to 0.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        getWindow().setAttributes(attrs);

        if (AndroidVersion.supportsSystemUiVisibility()) {
            int visibility = fullscreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private void exitFullscreen() {
        // Does nothing unless a custom view is showing. Errors while removing are swallowed, so
        // the original orientation is still restored.
        if (customView != null) {
            setFullscreenFlags(this, false);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            try {
                decorView.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                // The WebChromeClient callback tells the page that its custom view is gone.
                customViewCallback.onCustomViewHidden();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            setRequestedOrientation(originalOrientation);
        }
    }

    private void enterFullscreen(View view, int requestedOrientation, final WebChromeClient.CustomViewCallback callback) {
        // Only one custom view can be shown at a time; a second request is refused by reporting it
        // as hidden right away.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The current orientation is saved before it is changed, so exitFullscreen can put it
        // back.
        originalOrientation = getRequestedOrientation();
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
        decorView.addView(fullscreenContainer, FULLSCREEN_PARAMS);
        customView = view;
        setFullscreenFlags(this, true);
        customViewCallback = callback;
        setRequestedOrientation(requestedOrientation);
    }

    private boolean isFullscreen() {
        return customView != null;
    }

    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            // The black background covers the page behind a video that does not fill the screen.
            setBackgroundColor(Color.BLACK);
        }

        // consumes all touches so they don't reach the views underneath
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    protected class VideoChromeClient extends WebTitleChromeClient {

        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused for every video.
            if (videoLoadingView == null) {
                videoLoadingView = getLayoutInflater().inflate(R.layout.browser_video_loading_progress, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // The older overload gives no orientation, so fullscreen video is forced to landscape.
            WebVideoActivity.this.enterFullscreen(view, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     WebChromeClient.CustomViewCallback callback) {
            WebVideoActivity.this.enterFullscreen(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            WebVideoActivity.this.exitFullscreen();
        }
    }


}
