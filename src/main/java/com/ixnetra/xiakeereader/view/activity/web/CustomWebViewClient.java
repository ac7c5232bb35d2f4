/*
 * Configures one WebView and passes page start, page finish and main-frame errors on to listeners
 * that the owning screen sets. Each listener is checked for null when its event fires, so
 * listeners may be set, replaced or left unset in any order. init must be called separately after
 * construction, because the constructor changes no setting.
 */
package com.ixnetra.xiakeereader.view.activity.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the site's pages in their WebView and reports a page's start, finish and load errors.
 */
public class CustomWebViewClient extends WebViewClient {
    private WebView webView;
    private OnLoadStartedListener loadStartedListener;
    private OnLoadFinishedListener loadFinishedListener;
    private OnErrorListener errorListener;

    public CustomWebViewClient(Context context, WebView webView) {
        this.webView = webView;
    }

    /**
     * Settings the site's pages need beyond JavaScript.
     */
    public void init() {
        // DOM storage is off in a WebView unless enabled, and some pages need it; UTF-8 applies to
        // pages that name no encoding.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    public void setOnLoadStartedListener(OnLoadStartedListener listener) {
        this.loadStartedListener = listener;
    }

    public void setOnLoadFinishedListener(OnLoadFinishedListener listener) {
        this.loadFinishedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps every link inside this WebView instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Receives the URL that is starting, so a listener can tell which page is loading.
        if (loadStartedListener != null) {
            loadStartedListener.onLoadStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadFinishedListener != null) {
            // The finish listener gets no URL, so it cannot tell which page finished.
            loadFinishedListener.onLoadFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors for subresources such as images are ignored. Only a failed main page reaches the
        // listener, so one broken asset does not mark the whole page as failed.
        if (request.isForMainFrame() && errorListener != null) {
            errorListener.onError();
        }
    }

    public interface OnLoadStartedListener {
        void onLoadStarted(String url);
    }

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }

    public interface OnErrorListener {
        void onError();
    }
}
