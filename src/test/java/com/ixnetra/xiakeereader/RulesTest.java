/*
 * Checks single rules of the app's helpers directly rather than through a whole screen. These are
 * the bookcase manager's list and refresh events, the chapter loader's conversion and caching, how
 * WebActivity builds a page's query, and text sizing in pixels. The test instance subscribes
 * itself to the default EventBus only while the bookcase test runs, and counts refresh events in
 * refreshes. Chapter loads answer asynchronously through a callback, so answers are collected in a
 * list and the test waits on its size.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.model.support.RefreshCollectionListEvent;
import com.ixnetra.xiakeereader.network.ChapterLoader;
import com.ixnetra.xiakeereader.ui.AutoAjustSizeTextView;
import com.ixnetra.xiakeereader.view.activity.WebActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the bookcase, catalog and web jobs rest on. */
public class RulesTest extends AppTest {
    /**
     * Counts RefreshCollectionListEvent posts received while this test is registered.
     */
    private int refreshes;

    @Subscribe
    public void onRefresh(RefreshCollectionListEvent event) {
        refreshes++;
    }

    /**
     * A bean with only its id set, enough for the bookcase to match entries by id.
     */
    private static BookcaseBean.BookVosBean book(String id) {
        BookcaseBean.BookVosBean book = new BookcaseBean.BookVosBean();
        book.setBook_id(id);
        return book;
    }

    @Test
    public void bookcaseKeepsOneEntryPerBookInOrderOfOpeningAndTellsTheGrid() {
        BookcaseManager bookcase = BookcaseManager.getInstance();
        // An empty bookcase gives null, not an empty list.
        assertNull(bookcase.getBooks());
        EventBus.getDefault().register(this);
        try {
            bookcase.addBook(book("a"));
            bookcase.addBook(book("b"));
            // Adding a again does not make a second entry.
            bookcase.addBook(book("a"));
            bookcase.registerLocalBook("c");
            assertEquals(3, bookcase.getBooks().size());
            // The locally registered book goes last and is marked isFromSD.
            assertTrue(bookcase.getBooks().get(2).isFromSD);
            // Three of the four calls post a refresh event.
            assertEquals(3, refreshes);

            // Opening c moves it to the front while the rest keep their order, so the list becomes
            // c, a, b.
            bookcase.markOpened("c");
            assertEquals("c", bookcase.getBooks().get(0).getBook_id());
            assertEquals("a", bookcase.getBooks().get(1).getBook_id());

            BookcaseBean.BookVosBean changed = book("b");
            changed.setCacheState("已缓存");
            // updateBook replaces the entry with the same id; z is not on the bookcase and is not
            // added, and null is ignored without throwing.
            bookcase.updateBook(changed);
            bookcase.updateBook(book("z"));
            bookcase.updateBook(null);
            assertEquals("已缓存", bookcase.getBooks().get(2).getCacheState());
            assertFalse(bookcase.isOnBookcase("z"));
        } finally {
            // Unregistered in finally so the default bus does not keep this instance.
            EventBus.getDefault().unregister(this);
        }

        // A stored chapter of b shows that deleting with true also removes the book's cached
        // chapters.
        SearchHistoryCache.getInstance().saveChapter("b", 1, new com.google.gson.Gson()
                .fromJson("{\"success\":true,\"content\":\"text\"}", com.ixnetra.xiakeereader.model.ChaptersContentsBean.class));
        assertTrue(SearchHistoryCache.getInstance().getChapter("b", 1) != null);
        bookcase.deleteBooks(Collections.singletonList(book("b")), true);
        assertNull(SearchHistoryCache.getInstance().getChapter("b", 1));
        assertEquals(2, bookcase.getBooks().size());
    }

    @Test
    public void chapterLoaderConvertsQingooChaptersCachesAndReportsFailure() {
        final List<List<ChapterBean.ItemsBean>> answers = new ArrayList<>();
        ChapterLoader.ChapterCallback callback = new ChapterLoader.ChapterCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterBean.ItemsBean> chapters) {
                answers.add(chapters);
            }
        };
        // The loader turns this host's chapter list into ItemsBean entries: the id is the book id,
        // a dash and the serial number, and the host becomes a short name.
        new ChapterLoader("api.qingoo.cn", "q2001", "q2001").loadChapters(callback);
        idleUntil(() -> answers.size() == 1);
        ChapterBean.ItemsBean second = answers.get(0).get(1);
        assertEquals("q2001-2", second.getId());
        assertEquals(2, second.getSerial_number());
        assertEquals("q2001", second.getBook_souce_id());
        assertEquals("qingoo", second.getHost());

        // A second load for the same book answers twice, taking the count from 1 to 3.
        new ChapterLoader("api.qingoo.cn", "q2001", "q2001").loadChapters(callback);
        idleUntil(() -> answers.size() == 3);

        // A book with no chapter list is reported as a null list.
        new ChapterLoader("n.wubutianxia.com", "none", "none").loadChapters(callback);
        idleUntil(() -> answers.size() == 4);
        assertNull(answers.get(3));

        // The same book from another host is not answered with the stored qingoo list.
        new ChapterLoader("n.wubutianxia.com", "q2001", "q2001").loadChapters(callback);
        idleUntil(() -> answers.size() == 5);
        // Either a failure or a list from this host passes; only the other host's stored list
        // fails.
        assertTrue(answers.get(4) == null || !"qingoo".equals(answers.get(4).get(0).getHost()));
    }

    @Test
    public void pageQueryKeepsBareNamesAndTheFirstValueAndEncodesValues() {
        startApp();
        // flag has no value, a=b=c has a second '=', and k holds a space and non-ASCII text.
        Intent intent = new Intent().putExtra("url", "/s/list.do?flag&a=b=c&k=剑 茶").putExtra("title", "t");
        WebActivity web = launch(WebActivity.class, intent);
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webview_container)).getChildAt(0);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // Values are percent-encoded as UTF-8, with the space as '+'.
        assertTrue(loaded.contains("k=%E5%89%91+%E8%8C%B6"));
        HttpUrl url = HttpUrl.parse(loaded);
        // A bare name is kept with an empty value, and a=b=c keeps only b.
        assertEquals("", url.queryParameter("flag"));
        assertEquals("b", url.queryParameter("a"));

        // A trailing '?' with no query still loads the plain path.
        web = launch(WebActivity.class, new Intent().putExtra("url", "/s/list.do?").putExtra("title", "t"));
        page = (WebView) ((ViewGroup) web.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("/s/list.do", HttpUrl.parse(shadowOf(page).getLastLoadedUrl()).encodedPath());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookNameShrinksInPixelsToFitButNotBelowTheMinimum() {
        AutoAjustSizeTextView name = new AutoAjustSizeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        float start = name.getTextSize();
        // Laid out at 200 by 40 pixels so the fit has a width to work against.
        name.layout(0, 0, 200, 40);
        name.setText("短");
        // Text that already fits keeps the starting size.
        assertEquals(start, name.getTextSize(), 0.01f);
        name.setText("一个非常非常非常非常非常非常非常非常非常长的书名");
        // The long name shrinks but stops at 10 px.
        assertTrue(name.getTextSize() < start && name.getTextSize() >= 10f);

        // The summary's 14sp is 28 px at xhdpi.
        ViewGroup summary = (ViewGroup) LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.activity_book_details, null).findViewById(R.id.expandtv_summary);
        // The xhdpi qualifier gives a scale of 2, which fixes the expected pixel size.
        assertEquals(28f, ((TextView) summary.getChildAt(0)).getTextSize(), 0.01f);
    }
}
