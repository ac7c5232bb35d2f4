/*
 * Covers the screens that show the site's pages in WebViews. Search builds a results page address
 * and keeps a history list, the rank and classify tabs load signed index pages, and WebActivity
 * merges and signs a page's query. Pages call back through the J_search JavaScript bridge; the
 * tests take it from the WebView's shadow, call it directly and check the started activity with
 * getNextStartedActivity or follow. webView relies on each container holding its WebView as its
 * first child.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.sign.RequestSigner;
import com.ixnetra.xiakeereader.view.activity.BookDetailsActivity;
import com.ixnetra.xiakeereader.view.activity.SeachActivity;
import com.ixnetra.xiakeereader.view.activity.WebActivity;
import com.ixnetra.xiakeereader.view.activity.web.JsSearchBridge;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, the rank and classify tabs, and the site's pages with their bridge. */
public class WebTest extends AppTest {

    private static WebView webView(Activity activity, int containerId) {
        return (WebView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    @Test
    public void searchOpensResultsAndKeepsHistory() {
        MainActivity main = startApp();
        main.findViewById(R.id.seach_view).performClick();
        SeachActivity search = follow(main);
        EditText keyword = (EditText) search.findViewById(R.id.seach_et);

        // An empty keyword only shows a toast and starts nothing.
        search.findViewById(R.id.seach_tv).performClick();
        assertEquals("请输入书名或作者", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        keyword.setText("剑");
        search.findViewById(R.id.seach_tv).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), results.getComponent().getClassName());
        // The keyword is passed raw; encoding happens when WebActivity loads the page, as
        // RulesTest checks.
        assertEquals("/cc.kdqbxs.reader/v3/search/index.do?keyword=剑", results.getStringExtra("url"));
        keyword.setText("茶");
        // The keyboard's search action searches like the button; its intent is taken off the queue
        // so the next check sees only the history click's.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(search).getNextStartedActivity();

        ListView history = (ListView) search.findViewById(R.id.history_lv);
        // History lists the newest keyword first.
        assertEquals("茶", history.getAdapter().getItem(0));
        assertEquals("剑", history.getAdapter().getItem(1));
        // Searching an old keyword again moves it to the top.
        history.performItemClick(null, 1, 0);
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("keyword=剑"));
        assertEquals("剑", history.getAdapter().getItem(0));

        // Measured and laid out so the list makes row views whose delete button can be clicked.
        history.measure(0, 0);
        history.layout(0, 0, 320, 470);
        // Deleting the top row, 剑, leaves only 茶.
        history.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("茶", history.getAdapter().getItem(0));
    }

    @Test
    public void tabsLoadTheirPagesAndTheBridgeOpensAnotherPage() {
        MainActivity main = startApp();
        main.navigation.setSelectedItemId(R.id.navigation_dashboard);
        idle();
        WebView rank = webView(main, R.id.rank_container);
        HttpUrl rankUrl = HttpUrl.parse(shadowOf(rank).getLastLoadedUrl());
        assertEquals("/cc.kdqbxs.reader/v3/rank/index.do", rankUrl.encodedPath());
        // The token is 32 characters long.
        assertEquals(32, rankUrl.queryParameter("token").length());
        // The page client shows a loading dialog when a page starts and dismisses it when it
        // finishes.
        shadowOf(rank).getWebViewClient().onPageStarted(rank, rankUrl.toString(), null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(rank).getWebViewClient().onPageFinished(rank, rankUrl.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((JsSearchBridge) shadowOf(rank).getJavascriptInterface("J_search")).doAnotherWeb("/cc.kdqbxs.reader/v3/rank/list.do?type=1", "热门");
        // After idle, the bridge call has started another activity with the given url and title.
        idle();
        Intent another = shadowOf(main).getNextStartedActivity();
        assertEquals("热门", another.getStringExtra("title"));
        assertEquals("/cc.kdqbxs.reader/v3/rank/list.do?type=1", another.getStringExtra("url"));

        main.navigation.setSelectedItemId(R.id.navigation_notifications);
        idle();
        WebView classify = webView(main, R.id.classify_container);
        HttpUrl classifyUrl = HttpUrl.parse(shadowOf(classify).getLastLoadedUrl());
        assertEquals("/cc.kdqbxs.reader/v3/category/index.do", classifyUrl.encodedPath());
        assertEquals(32, classifyUrl.queryParameter("token").length());
        ((JsSearchBridge) shadowOf(classify).getJavascriptInterface("J_search")).doAnotherWeb("/c/list.do?id=3", "武侠");
        // The classify page's bridge opens pages the same way.
        idle();
        assertEquals("武侠", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        // The toolbar's right icon opens search.
        main.findViewById(R.id.toolbar_right_image).performClick();
        assertTrue(follow(main) instanceof SeachActivity);
    }

    @Test
    public void pageQueryIsMergedSignedAndCoverOpensDetails() {
        startApp();
        // os=ios is in the page's own query; the merged query replaces it and adds cityCode.
        Intent intent = new Intent().putExtra("url", "/cc.kdqbxs.reader/v3/rank/list.do?type=1&os=ios").putExtra("title", "热门");
        WebActivity web = launch(WebActivity.class, intent);
        WebView page = webView(web, R.id.webview_container);
        HttpUrl url = HttpUrl.parse(shadowOf(page).getLastLoadedUrl());
        // The page loads from one fixed host, whatever path it is given.
        assertEquals("kdbc.0106636.cn", url.host());
        assertEquals("1", url.queryParameter("type"));
        assertEquals("android", url.queryParameter("os"));
        assertEquals("010", url.queryParameter("cityCode"));
        // Every parameter but token is collected and signed again with the path, and the result
        // must equal the token sent.
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("token")) {
                params.put(name, url.queryParameter(name));
            }
        }
        assertEquals(RequestSigner.sign("/cc.kdqbxs.reader/v3/rank/list.do", params), url.queryParameter("token"));

        ((JsSearchBridge) shadowOf(page).getJavascriptInterface("J_search"))
                .doCover("n.wubutianxia.com", "b1002", "s1002", "江南茶客", "苏晚舟", "", "");
        // The doCover call opens book details with a bean built from its arguments; the source id
        // is the third one.
        idle();
        BookDetailsActivity details = follow(web);
        BookcaseBean.BookVosBean book = (BookcaseBean.BookVosBean) details.getIntent().getSerializableExtra("bookDetail");
        assertEquals("s1002", book.getBook_source_id());
        assertEquals("江南茶客", book.getName());
    }
}
