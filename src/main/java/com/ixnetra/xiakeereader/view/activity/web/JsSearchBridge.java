/*
 * Pages call three JavaScript-facing methods. Each one only captures its arguments and posts a
 * Runnable to the main looper, and the matching listener runs there if one is set. The listener
 * field is read when the Runnable runs, not when the page calls, so a listener set or cleared in
 * between is what counts. The page's call returns at once and gets no result.
 */
package com.ixnetra.xiakeereader.view.activity.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The site's pages call the app through this object, added as "J_search". Pages call on a WebView
 * thread, so each call is handed to the main thread before its listener runs.
 */
public class JsSearchBridge {
    /**
     * The handler is bound to the main looper when the bridge is built, so posts reach the UI
     * thread whichever thread created the bridge.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnEnterAppListener enterAppListener;
    private OnAnotherWebListener anotherWebListener;
    private BookCoverCallback bookCoverCallback;

    public JsSearchBridge(Context context, WebView webView) {
    }

    public void setOnEnterAppListener(OnEnterAppListener listener) {
        this.enterAppListener = listener;
    }

    public void setOnAnotherWebListener(OnAnotherWebListener listener) {
        this.anotherWebListener = listener;
    }

    public void setBookCoverCallback(BookCoverCallback callback) {
        this.bookCoverCallback = callback;
    }

    /**
     * On current Android versions, page scripts can call only the methods that carry this
     * annotation.
     */
    @JavascriptInterface
    public void doEnterApp(final String id) {
        // The parameters are final so the Runnable can capture them. Work that touches views then
        // runs on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (enterAppListener != null) {
                    enterAppListener.onEnterApp(id);
                }
            }
        });
    }

    /**
     * Opens another page of the site: url is its path and query, title the screen's title.
     */
    @JavascriptInterface
    public void doAnotherWeb(final String url, final String title) {
        // url and title are passed on unchanged; building the full address is the listener's job.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (anotherWebListener != null) {
                    anotherWebListener.onAnotherWeb(url, title);
                }
            }
        });
    }

    /**
     * Opens a book's details.
     */
    @JavascriptInterface
    public void doCover(final String host, final String book_id, final String book_source_id, final String name,
                        final String author, final String cover, final String latest_chapter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // All seven strings go through unchanged in the order the page supplies them, so
                // the page's argument order must match this signature.
                if (bookCoverCallback != null) {
                    bookCoverCallback.doCover(host, book_id, book_source_id, name, author, cover, latest_chapter);
                }
            }
        });
    }

    public interface OnEnterAppListener {
        void onEnterApp(String id);
    }

    public interface OnAnotherWebListener {
        void onAnotherWeb(String url, String title);
    }

    public interface BookCoverCallback {
        void doCover(String host, String book_id, String book_source_id, String name, String author, String cover,
                     String latest_chapter);
    }
}
