/*
 * Shows a category page in a WebView that initView creates and adds to classify_container. It uses
 * the same loading-dialog callbacks, J_search bridge and request parameters as BCityFragment, but
 * a different path. Here the bridge listener is set once, before the page loads, so page requests
 * for another page open WebActivity from the first load onward. No enter-app listener is set. The
 * toolbar's right image opens SeachActivity.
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

public class ClassifyFragment extends ToolbarFragment implements View.OnClickListener {


    /**
     * Created in initView rather than from the layout, so it is null before initView runs.
     */
    private WebView webView;
    private JsSearchBridge jsBridge;
    /**
     * Filled by the binding; initView adds the WebView to it, so the binding must be in place
     * before that.
     */
    @BindView(R.id.classify_container)
    FrameLayout webview_container;


    /**
     * The bundle is left empty, and onCreate reads no keys from it.
     */
    public static ClassifyFragment newInstance() {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    private void initJsListeners() {
        // Sets the only bridge listener; page requests for another page open WebActivity with
        // "url" and "title" extras.
        jsBridge.setOnAnotherWebListener(new JsSearchBridge.OnAnotherWebListener() {
            @Override
            public void onAnotherWeb(String url,String title) {
                Logger.d(title+"doAnotherWeb"+url);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void initView() {
        // The base setup runs first, and only then are the inherited titleTv and
        // toolbar_right_image used.
        super.initView();

        titleTv.setText("分类");
        toolbar_right_image.setVisibility(View.VISIBLE);
        toolbar_right_image.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(getActivity());
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//JavaScript支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CustomWebViewClient webViewClient = new CustomWebViewClient(getActivity(), webView);
        webViewClient.init();
        webViewClient.setOnLoadStartedListener(new CustomWebViewClient.OnLoadStartedListener() {
            @Override
            public void onLoadStarted(String url) {
                Logger.d("onLoadStarted: " + url);
                // Runs on every page start, including links followed inside the WebView, so each
                // one shows the dialog until the error or finish callback closes it.
                showLoading(getString(R.string.loading));
            }
        });
        webViewClient.setOnErrorListener(new CustomWebViewClient.OnErrorListener() {
            @Override
            public void onError() {
                Logger.e("onErrorReceived");
                // Closes the dialog so that a failed load does not leave it showing.
                dismissLoadingDialog();
            }
        });
        webViewClient.setOnLoadFinishedListener(new CustomWebViewClient.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                Logger.d("onLoadFinished");
                // Only closes the dialog; the bridge listener is already set, so nothing is
                // reattached here, unlike in BCityFragment.
                dismissLoadingDialog();
            }
        });

        // The client is attached before loadUrl so that the first page start reaches the callbacks
        // above.
        webView.setWebViewClient(webViewClient);
        webview_container.addView(webView);

        // Must come before initJsListeners, which sets a listener on jsBridge.
        jsBridge = new JsSearchBridge(getActivity(), webView);


        initJsListeners();


        // Exposed before loadUrl because addJavascriptInterface affects only pages loaded after
        // the call.
        webView.addJavascriptInterface(jsBridge, "J_search");
        // Built and signed from the app's own values, as the rank tab builds its page.
        Map<String, String> map = new HashMap<>();
        map.put("channelId", ChannelHelper.getChannel());
        map.put("packageName", "com.kdqbxs.novel");
        map.put("version", AppInfoUtils.getVersionName());
        // A new random UUID is made on each initView, so the udid is not kept between creations of
        // this view.
        map.put("udid", UUID.randomUUID().toString());
        map.put("os", "android");
        webView.loadUrl(new UrlBuilder().build("http://kdbc.0106636.cn/cc.kdqbxs.reader", "/v3/category/index.do", map));

    }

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
