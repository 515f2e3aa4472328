package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelvevik.coolwifi.R;

/**
 * Shown over a web page that failed to load; a tap asks the listener to retry (network errors)
 * or to reload (other errors).
 */
public class WebErrorView extends FrameLayout {

    public interface WebErrorListener {
        void onRetry();

        default void onReload() {
        }

        default void onBack() {
        }

        default void onIgnore() {
        }
    }

    WebView mAttachedFixedWebView;
    WebErrorListener mListener;
    EmptyView mEmptyView;

    public WebErrorView(Context context) {
        super(context);
        init(context);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mEmptyView = new EmptyView(context);
        mEmptyView.setTag(Boolean.TRUE);
        mEmptyView.setOnClickListener(new ErrorViewClickListener(this));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAttachedFixedWebView(WebView webView) {
        mAttachedFixedWebView = webView;
    }

    public void setEventListener(WebErrorListener listener) {
        mListener = listener;
    }

    public void setErrorCode(int errorCode) {
        // Connection failures are retried once the network is back; other errors reload the page.
        boolean networkError = errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT;
        mEmptyView.setTag(networkError);
        mEmptyView.setText(networkError ? R.string.toast_network_not_connected
                : R.string.webview_error_fail_title);
    }
}
