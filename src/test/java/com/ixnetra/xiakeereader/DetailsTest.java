/*
 * Tests BookDetailsActivity and CategoryActivity against BookServer. The details page fills from
 * the cover answer for each host form, and its buttons open the reader and the catalog. Adding to
 * the bookcase and caching react to bookcase state and to connectivity. The catalog counts,
 * reverses and caches chapters. RxJava's IO scheduler is replaced with a TestScheduler or with
 * trampoline to control when answers arrive. Answers stored in CacheSession must show when the
 * server is down or no longer knows a book.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.CacheSession;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.stub.BookServer;
import com.ixnetra.xiakeereader.utils.StorageUtils;
import com.ixnetra.xiakeereader.view.activity.BookDetailsActivity;
import com.ixnetra.xiakeereader.view.activity.CategoryActivity;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A book's details page and its chapter catalog, for both kinds of host. */
public class DetailsTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the grid's three books, clicks a row, then waits until the scroll view turns
     * visible, which happens once the page is filled.
     */
    private BookDetailsActivity openDetails(MainActivity main, int row) {
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        row(grid, row).performClick();
        final BookDetailsActivity details = follow(main);
        idleUntil(() -> details.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        return details;
    }

    private static BookcaseBean.BookVosBean extraBook(Activity activity, String name) {
        return (BookcaseBean.BookVosBean) activity.getIntent().getSerializableExtra(name);
    }

    @Test
    public void coverFillsThePageForBothHostsAndItsButtonsOpenReaderAndCatalog() {
        MainActivity main = startApp();
        // Row 0 is b1001 from the first host form; its answer gives a plain score and a reader
        // count.
        BookDetailsActivity nHost = openDetails(main, 0);
        assertEquals("雪夜听剑", text(nHost, R.id.bookname_tv));
        assertEquals("作者：林见山", text(nHost, R.id.author_tv));
        assertEquals("已完结", text(nHost, R.id.serial_tv));
        assertEquals("8.5", text(nHost, R.id.point_tv));
        assertEquals("1234人在读", text(nHost, R.id.reading_num_tv));
        assertEquals("第四章 雪停之后", text(nHost, R.id.last_chapter_tv));
        assertEquals("已在书架", text(nHost, R.id.oncase_tv));
        nHost.findViewById(R.id.transcoding_tv).performClick();
        // The reader gets the book with its last chapter taken from the cover answer, b1001-4 for
        // the fourth chapter.
        BookcaseBean.BookVosBean read = extraBook(follow(nHost), "bookVosBean");
        assertEquals("b1001", read.getBook_id());
        assertEquals("b1001-4", read.getLast_chapter().getId());
        nHost.findViewById(R.id.category_rl).performClick();
        // The catalog intent is only checked and not followed, so the catalog screen is never
        // built here.
        Intent catalog = shadowOf(nHost).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), catalog.getComponent().getClassName());
        close(nHost);

        // Row 2 comes from the other host form. That answer carries a source name and a score with
        // a suffix.
        BookDetailsActivity qingoo = openDetails(main, 2);
        assertEquals("山城灯火", text(qingoo, R.id.bookname_tv));
        assertEquals("作者：周小渔", text(qingoo, R.id.author_tv));
        assertEquals("连载中", text(qingoo, R.id.serial_tv));
        assertEquals("青果阅读", text(qingoo, R.id.comefrom_tv));
        assertEquals("9分", text(qingoo, R.id.point_tv));
        assertEquals("第三章 天台上的风", text(qingoo, R.id.last_chapter_tv));
        close(qingoo);

        // The same book from the other host is read from that host's answer, not the stored qingoo one.
        BookcaseBean.BookVosBean otherHost = extraBook(qingoo, "bookDetail");
        otherHost.setHost("n.wubutianxia.com");
        // Launched directly with the edited book instead of through the grid; the score it waits
        // for shows the other host's answer was used.
        final BookDetailsActivity other = launch(BookDetailsActivity.class, new Intent().putExtra("bookDetail", otherHost));
        idleUntil(() -> "9.1".equals(text(other, R.id.point_tv)));   // the qingoo form shows "9分"

        // A stored cover answer shows although the server no longer knows the book.
        CacheSession.getInstance().put("book-cover_gone_x_n.wubutianxia.com",
                CacheSession.getInstance().get("book-cover_b1001_s1001_n.wubutianxia.com"));
        // The cover key is built from id, source id and host, so this book's key is
        // "book-cover_gone_x_" plus the host. The stored b1001 answer fills the page while the
        // request fails and the failure toast shows.
        BookcaseBean.BookVosBean gone = new BookcaseBean.BookVosBean();
        gone.setBook_id("gone");
        gone.setBook_source_id("x");
        gone.setHost("n.wubutianxia.com");
        BookDetailsActivity stored = launch(BookDetailsActivity.class, new Intent().putExtra("bookDetail", gone));
        idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("雪夜听剑", text(stored, R.id.bookname_tv));
    }

    @Test
    public void addToBookcaseAndCacheTheBook() {
        MainActivity main = startApp();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        BookcaseBean.BookVosBean book = BookcaseManager.getInstance().getBooks().get(1);
        // The book is removed from the store first, so the details page starts in its
        // not-on-bookcase state.
        BookcaseManager.getInstance().deleteBooks(Collections.singletonList(book), true);
        idle();
        BookDetailsActivity details = launch(BookDetailsActivity.class, new Intent().putExtra("bookDetail", book));
        assertEquals("加入书架", text(details, R.id.oncase_tv));
        details.findViewById(R.id.oncase_tv).performClick();
        // After adding, the button no longer accepts clicks, and the grid gets its third row back.
        assertFalse(details.findViewById(R.id.oncase_tv).isClickable());
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        // Without an active network, NetworkUtils reports no connection. Caching is then refused
        // with a toast, and the button keeps its cache-whole-book label.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details.findViewById(R.id.cache_book_tv).performClick();
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals("缓存全本", text(details, R.id.cache_book_tv));
    }

    @Test
    public void catalogListsSortsAndOpensTheChosenChapter() {
        MainActivity main = startApp();
        BookDetailsActivity details = openDetails(main, 2);
        details.findViewById(R.id.category_rl).performClick();
        final CategoryActivity catalog = follow(details);
        final RecyclerView rows = (RecyclerView) catalog.findViewById(R.id.category_lv);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("共3章", text(catalog, R.id.chapter_tv));

        // After reversing, the last chapter comes first. Its click passes chapter 2, the
        // zero-based index of the third chapter, while stored files are numbered from 1.
        catalog.findViewById(R.id.sort_tv).performClick();
        assertEquals("倒序", text(catalog, R.id.sort_tv));
        View first = row(rows, 0);
        assertEquals("第三章 天台上的风", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        first.performClick();
        Intent read = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("chapter", -1));
        // Cached from the descending list, each chapter is still stored under its own number.
        catalog.findViewById(R.id.cache_book_tv).performClick();
        assertEquals("缓存中", text(catalog, R.id.cache_book_tv));
        // Waits until file 3 is stored, then checks that file 1 holds the first chapter's text.
        idleUntil(() -> StorageUtils.readChapter("q2001", 3).length() > 0);
        assertTrue(StorageUtils.readChapter("q2001", 1).startsWith("晚上十一点"));
        close(details);

        // The first stored book, b1001, opens the catalog directly through the bookVosBean extra
        // and lists four chapters.
        Intent nHostBook = new Intent().putExtra("bookVosBean", BookcaseManager.getInstance().getBooks().get(0));
        final CategoryActivity nHost = launch(CategoryActivity.class, nHostBook);
        idleUntil(() -> "共4章".equals(text(nHost, R.id.chapter_tv)));
        close(nHost);

        // Opened without a book, its cache and bookcase buttons do nothing.
        CategoryActivity none = launch(CategoryActivity.class, new Intent());
        none.findViewById(R.id.cache_book_tv).performClick();
        none.findViewById(R.id.oncase_tv).performClick();
        // The bookcase still holds three books, so neither button acted without a book.
        assertEquals(3, BookcaseManager.getInstance().getBooks().size());

        // A slow network: the stored list shows, the order is changed, then the server's list arrives.
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        CategoryActivity slow = launch(CategoryActivity.class, nHostBook);
        slow.findViewById(R.id.sort_tv).performClick();
        // The order chosen before the answer is kept after it: the server's four chapters arrive
        // with the last one first.
        network.triggerActions();
        idle();
        View last = row((RecyclerView) slow.findViewById(R.id.category_lv), 0);
        assertEquals("第四章 雪停之后", ((TextView) last.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void storedAnswersShowBeforeTheFailureWhenTheServerCannotBeReached() {
        MainActivity main = startApp();
        BookDetailsActivity details = openDetails(main, 2);
        BookcaseBean.BookVosBean book = extraBook(details, "bookDetail");
        details.findViewById(R.id.category_rl).performClick();
        final CategoryActivity catalog = follow(details);
        idleUntil(() -> "共3章".equals(text(catalog, R.id.chapter_tv)));
        close(catalog);
        close(details);

        BookServer.setDown(true);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());   // the failure comes at once
        details = launch(BookDetailsActivity.class, new Intent().putExtra("bookDetail", book));
        // trampoline runs the request during launch, so the name is already there from the stored
        // answer, next to the failure toast.
        assertEquals("山城灯火", text(details, R.id.bookname_tv));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        // The toast record is reset, so the next assertion sees only the catalog's own failure.
        ShadowToast.reset();
        Activity chapters = launch(CategoryActivity.class, new Intent().putExtra("bookVosBean", book));
        // The chapter count comes from the catalog stored during the first visit, although the
        // server is down.
        assertEquals("共3章", text(chapters, R.id.chapter_tv));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }
}
