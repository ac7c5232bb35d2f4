/*
 * Shows a ranking page in a WebView that initView creates in code and adds to the rank_container
 * frame. initWebView turns on JavaScript and attaches a CustomWebViewClient whose start, error and
 * finish callbacks show and dismiss the loading dialog. It exposes a JsSearchBridge to page script
 * as J_search and loads a URL that UrlBuilder makes from the channel, package name, version name,
 * a fresh random udid and os. Each finished load installs the bridge listeners, after which page
 * requests can open WebActivity. The toolbar's right image opens SeachActivity.
 */
package com.ixnetra.xiakeereader.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.sign.UrlBuilder;
import com.ixnetra.xiakeereader.view.activity.SeachActivity;
import com.ixnetra.xiakeereader.view.activity.WebActivity;
import com.ixnetra.xiakeereader.view.activity.web.CustomWebViewClient;
import com.ixnetra.xiakeereader.view.activity.web.JsSearchBridge;
import com.ixnetra.xiakeereader.view.base.ToolbarFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BCityFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Created by initWebView rather than inflated from the layout, so it stays null until initView
     * has run.
     */
    private WebView webView;
    /**
     * Created in initWebView; initJsListeners dereferences it, so that method must not run before
     * initWebView.
     */
    private JsSearchBridge jsBridge;
    /**
     * Filled by BCityFragment_ViewBinding; initWebView adds the WebView to it, so the binding has
     * to be in place before that call.
     */
    @BindView(R.id.rank_container)
    FrameLayout webview_container;

    /**
     * The bundle is left empty, and onCreate reads no keys from it.
     */
    public static BCityFragment newInstance() {
        BCityFragment fragment = new BCityFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    private void initWebView() {
        // Both dimensions are MATCH_PARENT, so the WebView fills the container frame.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the hosting activity as context, so the fragment must be attached when this
        // runs.
        webView = new WebView(getActivity());
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//JavaScript支持
        // Lets page script open windows itself, not only after a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CustomWebViewClient webViewClient = new CustomWebViewClient(getActivity(), webView);
        webViewClient.init();
        webViewClient.setOnLoadStartedListener(new CustomWebViewClient.OnLoadStartedListener() {
            @Override
            public void onLoadStarted(String url) {
                Logger.d("onLoadStarted: " + url);
                // Runs on every page start, including links followed inside the WebView, so each
                // navigation shows the dialog again until the error or finish callback closes it.
                showLoading(getString(R.string.loading));
            }
        });
        webViewClient.setOnErrorListener(new CustomWebViewClient.OnErrorListener() {
            @Override
            public void onError() {
                Logger.e("onErrorReceived");
                // Closes the dialog on failure so that an error does not leave it showing.
                dismissLoadingDialog();
            }
        });
        webViewClient.setOnLoadFinishedListener(new CustomWebViewClient.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                Logger.d("onLoadFinished");
                dismissLoadingDialog();
                // The bridge listeners are attached only here, after a load completes, and are set
                // again after every later load; a script call that arrives before the first finish
                // has none attached.
                initJsListeners();
            }
        });

        // The client goes on before loadUrl so that the first page start already reaches the
        // callbacks above.
        webView.setWebViewClient(webViewClient);
        webview_container.addView(webView);
        jsBridge = new JsSearchBridge(getActivity(), webView);
        // addJavascriptInterface takes effect for pages loaded after the call, which is why it
        // comes before loadUrl below; page script calls the bridge as J_search.
        webView.addJavascriptInterface(jsBridge, "J_search");


        Map<String, String> map = new HashMap<>();
        map.put("channelId", ChannelHelper.getChannel());
        map.put("packageName", "com.kdqbxs.novel");
        map.put("version", AppInfoUtils.getVersionName());
        // A new random UUID is made each time initWebView runs, so the udid differs for every
        // creation of this view and is not stored.
        String udid = UUID.randomUUID().toString();
        map.put("udid", udid);
        map.put("os", "android");

        // The five map entries are passed to UrlBuilder together with the base address and the
        // path.
        String url = new UrlBuilder().build("http://kdbc.0106636.cn/cc.kdqbxs.reader","/v3/rank/index.do",map);
        // The URL built by UrlBuilder is written to the log and loaded.
        Logger.d(url);

        webView.loadUrl(url);
    }

    private void initJsListeners() {
        jsBridge.setOnEnterAppListener(new JsSearchBridge.OnEnterAppListener() {
            @Override
            public void onEnterApp(String id) {
                // Only logs the call; the id argument is not used.
                Logger.d("doEnterApp");
            }
        });

        jsBridge.setOnAnotherWebListener(new JsSearchBridge.OnAnotherWebListener() {
            @Override
            public void onAnotherWeb(String url, String title) {

                Logger.d(title+"  "+"doAnotherWeb"+"  "+url);
                // getActivity() returns null once the fragment is detached, and startActivity
                // throws IllegalStateException when it is not attached; the catch prints the trace
                // instead of letting either crash the app.
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    // The "url" and "title" keys are the same ones ClassifyFragment uses when it
                    // opens WebActivity.
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // The layout has to contain rank_container, which the binding looks up as a required view.
        return R.layout.fragment_bcity;
    }

    @Override
    protected void initView() {
        // The base setup runs first, and only then are the inherited titleTv and
        // toolbar_right_image used.
        super.initView();
        titleTv.setText("榜单");
        toolbar_right_image.setVisibility(View.VISIBLE);
        toolbar_right_image.setOnClickListener(this);
        // The WebView is built last, after the toolbar is configured.
        initWebView();

    }

    /**
     * Left empty because all loading starts from initView through initWebView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisibleLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the toolbar's right image is handled; clicks from any other view are ignored.
        switch (id) {
            case R.id.toolbar_right_image:

                Intent intent = new Intent(getActivity(), SeachActivity.class);
                startActivity(intent);

                break;
        }
    }
}
