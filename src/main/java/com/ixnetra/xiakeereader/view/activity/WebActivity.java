/*
 * Hosts a full-screen WebView page whose address and title arrive in the intent extras "url" and
 * "title". initView builds the WebView and ties page-load events to the loading dialog. It also
 * exposes a JavaScript bridge as "J_search", whose book-cover callback opens the book details
 * screen. It then rebuilds the url with extra query parameters, merged over the original ones, and
 * loads it. The toolbar's right image opens the search screen.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.sign.UrlBuilder;
import com.ixnetra.xiakeereader.view.activity.web.CustomWebViewClient;
import com.ixnetra.xiakeereader.view.activity.web.JsSearchBridge;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebActivity extends ToolbarActivity {
    @BindView(R.id.webview_container)
    FrameLayout webview_container;

    /**
     * Created in code rather than inflated from the layout, and added into webview_container only
     * after its settings and client are configured.
     */
    private WebView webView;
    /**
     * Assigned in initView before bindCoverCallback runs, because that method dereferences it.
     */
    private JsSearchBridge jsBridge;

    /**
     * Splits at every '?' after trimming; index 0 is the part before the first '?'. Index 1
     * requires the url to contain '?'; an empty part after it is kept, so "a?" gives "".
     */
    private static String splitUrlPart(String url, int idx) {
        return url.trim().split("[?]", -1)[idx];
    }

    // 解析queryParams
    private static Map<String, String> parseQueryParams(String url) {
        // Keys and values are stored as written, without any decoding, and a later duplicate key
        // overwrites an earlier one. Example: "p?k=v&flag&=x" gives k→"v", flag→"" and ""→"x".
        Map<String, String> ret = new HashMap<>();
        String queryPart = splitUrlPart(url, 1);
        // An empty query, as in "a?", splits into one empty piece, which the emptiness check below
        // skips, so the returned map is empty.
        String[] paramPairs = queryPart.split("[&]");
        for (String pp : paramPairs) {
            // String.split drops trailing empty strings, so "a=" yields ["a"] and falls to the
            // empty-value branch, while "a=b=c" keeps only "b" as the value.
            String[] pair = pp.split("[=]");
            if (pair.length > 1) {
                ret.put(pair[0], pair[1]);
            } else if (!pair[0].isEmpty()) {
                // 处理没有等号或者等号后无值的情况
                ret.put(pair[0], "");
            }
        }
        return ret;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // The title view and right toolbar image come from the toolbar base class; the image is
        // shown here and routed to onClick.
        titleTv.setText(title);
        showViews(toolbar_right_image);
        toolbar_right_image.setOnClickListener(this);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView = new WebView(this);
        webView.setLayoutParams(param);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the J_search object registered below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CustomWebViewClient webViewClient = new CustomWebViewClient(this, webView);
        webViewClient.init();
        // The loading dialog is shown when a load starts and dismissed on either error or finish,
        // so a failed load does not leave it on screen.
        webViewClient.setOnLoadStartedListener(new CustomWebViewClient.OnLoadStartedListener() {
            @Override
            public void onLoadStarted(String url) {
                Logger.d("onLoadStarted: " + url);
                WebActivity.this.showLoading(getString(R.string.loading));
            }
        });
        webViewClient.setOnErrorListener(new CustomWebViewClient.OnErrorListener() {
            @Override
            public void onError() {
                Logger.e("onErrorReceived");
                WebActivity.this.dismissLoadingDialog();
            }
        });
        webViewClient.setOnLoadFinishedListener(new CustomWebViewClient.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                Logger.d("onLoadFinished");
                WebActivity.this.dismissLoadingDialog();
            }
        });
        webView.setWebViewClient(webViewClient);
        webview_container.addView(webView);

        // 了Javascript和Java的交互桥梁
        jsBridge = new JsSearchBridge(this, webView);
        // Must come after the jsBridge assignment above, since it installs the callback on that
        // object.
        bindCoverCallback();
        // Registered before loadUrl so that the first page loaded already sees the J_search
        // object.
        webView.addJavascriptInterface(jsBridge, "J_search");

        // 获取原url的queryParams
        String urlWithoutParams = splitUrlPart(url, 0);
        Map<String, String> currentParams = parseQueryParams(url);

        // 添加并合并参数
        Map<String, String> mergedParamsMap = new HashMap<>();
        // The original params go in first, so the fixed keys put afterwards replace any same-named
        // params from the incoming url.
        mergedParamsMap.putAll(currentParams);
        mergedParamsMap.put("longitude", "116.434464");
        mergedParamsMap.put("latitude", "39.955472");
        mergedParamsMap.put("cityCode", "010");
        mergedParamsMap.put("channelId", ChannelHelper.getChannel());
        mergedParamsMap.put("packageName", "cc.kdqbxs.reader");
        mergedParamsMap.put("version", AppInfoUtils.getVersionName());
        // A fresh random udid is generated each time initView runs, so it differs from one launch
        // of this screen to the next.
        mergedParamsMap.put("udid", UUID.randomUUID().toString());
        mergedParamsMap.put("os", "android");

        // 重构URL
        String mergedUrl = new UrlBuilder().build(
            "https://kdbc.0106636.cn",
            urlWithoutParams,
            mergedParamsMap
        );

        Logger.d(mergedUrl);
        webView.loadUrl(mergedUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 跳转到书籍详情页面
    private void bindCoverCallback() {
        jsBridge.setBookCoverCallback(new JsSearchBridge.BookCoverCallback() {
            @Override
            public void doCover(String host, String book_id, String book_source_id, String name, String author, String cover,
                          String latest_chapter) {
                Logger.d("doCover: " + name + "/" + host + "/" + cover + "/" + latest_chapter + "/" + author + "/" + book_id + "/" + book_source_id);
                // Only host, the two ids, name and author are copied into the bean passed as
                // "bookDetail"; cover and latest_chapter reach just the log line.
                BookcaseBean.BookVosBean bookVosBean = new BookcaseBean.BookVosBean();
                bookVosBean.setHost(host);
                bookVosBean.setBook_id(book_id);
                bookVosBean.setBook_source_id(book_source_id);
                bookVosBean.setName(name);
                bookVosBean.setAuthor(author);

                Intent intent = new Intent(WebActivity.this, BookDetailsActivity.class);
                intent.putExtra("bookDetail", bookVosBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Base-class click handling runs first; this override reacts only to the right toolbar
        // image.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.toolbar_right_image:
                startActivity(new Intent(this, SeachActivity.class));
                break;
            default:
                break;
        }
    }
}
