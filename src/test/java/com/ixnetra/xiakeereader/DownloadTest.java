/*
 * Drives the download service through the app's screens (details page, catalog, reader and the
 * download manager opened from the bookcase menu) and checks what it posts on the default
 * EventBus, which chapters it stores and which states it leaves behind. Each test registers this
 * instance on the bus before it runs, so onMessage and onProgress collect every DownloadMessage
 * and DownloadProgress into posted, in arrival order. Screens are reached in a fixed order:
 * bookcase, then details, then catalog or manager. Reflection reads the bus's subscriber map and
 * the service's current task, and setOnline switches the shadowed network state.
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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetra.xiakeereader.adapter.CacheAdapter;
import com.ixnetra.xiakeereader.config.StoragePaths;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.ui.readview.BaseReadView;
import com.ixnetra.xiakeereader.utils.StorageUtils;
import com.ixnetra.xiakeereader.view.activity.CacheActivity;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The download service fed from the details page, the catalog, the reader and the manager.
 * The download manager reached from the bookcase menu.
 */
public class DownloadTest extends AppTest {
    /** What the service posted, as "bookId message". */
    private final List<String> posted = new ArrayList<>();
    /**
     * Started by bookcase() on first use and reused for the rest of the test; a test that closes
     * it sets it back to null, so the next helper call starts the app again.
     */
    private MainActivity main;

    /**
     * JUnit makes a new instance for each test, so registering here and unregistering after keeps
     * an earlier instance from staying on the default bus and collecting a later test's events.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so posted is only appended there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DownloadMessage m) {
        posted.add(m.bookId + " " + m.message);
    }

    /**
     * Progress and plain messages share one list, so tests can check their relative order, for
     * example that "成功加入缓存队列" comes before the first "缓存进度" line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(DownloadProgress p) {
        posted.add(p.bookId + " " + p.message);
    }

    /** The bookcase grid once it shows the three books, the app started first if needed. */
    private RecyclerView bookcase() {
        if (main == null) {
            main = startApp();
        }
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        // Waiting for a count of three means the row indexes 0 to 2 used by details() refer to
        // loaded rows.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        return grid;
    }

    /** Opens the details page of bookcase row n. */
    private Activity details(int row) {
        row(bookcase(), row).performClick();
        return follow(main);
    }

    /** Opens the catalog from the details page and waits for its chapters. */
    private Activity catalog(Activity details) {
        details.findViewById(R.id.category_rl).performClick();
        final Activity catalog = follow(details);
        // A chapter_tv text starting with "共" is taken as the sign that the chapter list has
        // arrived; the catalog's download button is only clicked after this wait.
        idleUntil(() -> ((TextView) catalog.findViewById(R.id.chapter_tv)).getText().toString().startsWith("共"));
        return catalog;
    }

    /**
     * True when SearchHistoryCache holds chapter n of the book; tests use it to show that a
     * download stopped before that chapter.
     */
    private static boolean stored(String bookId, int n) {
        return SearchHistoryCache.getInstance().getChapter(bookId, n) != null;
    }

    /** Who the bus delivers to. */
    private static Set<?> subscribers() throws Exception {
        // EventBus keeps every registered object as a key of its private typesBySubscriber map, so
        // the key set lists whatever is currently subscribed, including row listeners and the
        // running service.
        Field types = EventBus.class.getDeclaredField("typesBySubscriber");
        types.setAccessible(true);
        return ((Map<?, ?>) types.get(EventBus.getDefault())).keySet();
    }

    private static int rowListeners() throws Exception {
        int n = 0;
        for (Object subscriber : subscribers()) {
            // Counts only CacheAdapter.CacheItemListener instances; the tests expect one per
            // manager row while the manager is open and none once it is closed.
            n += subscriber instanceof CacheAdapter.CacheItemListener ? 1 : 0;
        }
        return n;
    }

    /** The service's current task. */
    private static AsyncTask<?, ?, ?> task() throws Exception {
        // Reads the private downloadTask field of whichever DownloadBookService is registered;
        // returns null when none is registered. Tests compare the result by identity before and
        // after a click to see whether the task was replaced.
        Field task = DownloadBookService.class.getDeclaredField("downloadTask");
        task.setAccessible(true);
        for (Object subscriber : subscribers()) {
            if (subscriber instanceof DownloadBookService) {
                return (AsyncTask<?, ?, ?>) task.get(subscriber);
            }
        }
        return null;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline sets the active network to null,
        // leaving no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsDownloadsEveryChapterAndReaderReadsThemOffline() {
        Activity details = details(2);
        details.findViewById(R.id.cache_book_tv).performClick();
        // Waiting for the completion message rather than the downloading flag guarantees that all
        // five messages are in posted before the list is compared.
        idleUntil(() -> posted.contains("q2001 缓存完成，失败0章"));
        assertEquals("[q2001 成功加入缓存队列, q2001 缓存进度(1/3) 第一章 夜班公交, q2001 缓存进度(2/3) 第二章 老街面馆, "
                + "q2001 缓存进度(3/3) 第三章 天台上的风, q2001 缓存完成，失败0章]", posted.toString());
        for (int n = 1; n <= 3; n++) {
            assertTrue(StorageUtils.readChapter("q2001", n).length() > 0);
        }

        // With the network off, the reader can only take chapter 1 from storage, so a headline
        // that matches the stored text shows offline reading.
        setOnline(false);
        details.findViewById(R.id.transcoding_tv).performClick();
        ReadActivity reader = follow(details);
        final BaseReadView page = (BaseReadView) ((FrameLayout) reader.findViewById(R.id.flReadWidget)).getChildAt(0);
        idleUntil(() -> page.isPrepared);
        // The headline is checked as a prefix of the stored chapter, since the page holds only its
        // start.
        assertTrue(StorageUtils.readChapter("q2001", 1).startsWith(page.getHeadLine()));

        // The reader's own button queues the book again: nothing is left to fetch.
        setOnline(true);
        // Cleared so the next assertion sees only what the reader's button caused.
        posted.clear();
        reader.findViewById(R.id.read_cache_iv).performClick();
        idleUntil(() -> !DownloadBookService.downloading);
        assertEquals("[q2001 成功加入缓存队列, q2001 缓存完成，失败0章]", posted.toString());
    }

    @Test
    public void storedChaptersAreSkippedSameBookExistsOtherBookWaits() throws Exception {
        Activity catalog1 = catalog(details(0));
        Activity catalog2 = catalog(details(1));
        View managerRow = row(manager(), 0);   // opened first: no wait lies between the three taps
        // Chapter 2 of b1001 is written by hand before the download starts; the expected progress
        // list below skips "(2/4)", and the file still reads "kept" afterwards.
        File chapter2 = new File(StoragePaths.bookDir + "b1001/2.txt");
        chapter2.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(chapter2);
        out.write("kept".getBytes("UTF-8"));
        out.close();

        // b1001 is requested twice, from catalog1 and from manager row 0, and b1002 once; the
        // second b1001 request is answered with "当前缓存任务已存在".
        catalog1.findViewById(R.id.cache_book_tv).performClick();
        catalog2.findViewById(R.id.cache_book_tv).performClick();
        managerRow.findViewById(R.id.down_btn).performClick();
        idleUntil(() -> posted.contains("b1002 缓存完成，失败0章"));

        assertTrue(posted.contains("b1001 当前缓存任务已存在"));
        assertEquals("kept", StorageUtils.readChapter("b1001", 2));
        // b1002 was taken while b1001 downloaded, and fetched after b1001 had finished.
        assertTrue(posted.indexOf("b1002 成功加入缓存队列") < posted.indexOf("b1001 缓存进度(1/4) 第一章 风雪客栈"));
        List<String> fetched = new ArrayList<>();
        // Up to b1002's end: the manager queues b1001 again when the server's list follows the stored one.
        for (String message : posted.subList(0, posted.indexOf("b1002 缓存完成，失败0章") + 1)) {
            // Keeps only the progress and completion lines and drops queue messages, which come at
            // times that depend on the clicks.
            if (message.contains("缓存进度") || message.contains("缓存完成")) {
                fetched.add(message);
            }
        }
        // The totals stay at 4 even though chapter 2 is skipped: 1/4, 3/4, 4/4.
        assertEquals("[b1001 缓存进度(1/4) 第一章 风雪客栈, b1001 缓存进度(3/4) 第三章 渡口夜话, b1001 缓存进度(4/4) 第四章 雪停之后, "
                + "b1001 缓存完成，失败0章, b1002 缓存进度(1/3) 第一章 半盏新茶, b1002 缓存进度(2/3) 第二章 桥头的信, "
                + "b1002 缓存进度(3/3) 第三章 雨巷追踪, b1002 缓存完成，失败0章]", fetched.toString());
    }

    @Test
    public void offlineStopsWithErrorAndClosingAppPausesQueuedBooks() {
        Activity catalog1 = catalog(details(0));
        Activity catalog2 = catalog(details(1));
        Activity catalog3 = catalog(details(2));

        catalog1.findViewById(R.id.cache_book_tv).performClick();
        // The network is cut before any idling, so the b1001 download stops with "网络不可用，缓存已暂停",
        // without a completion message and before chapter 2 is stored.
        setOnline(false);
        idleUntil(() -> !DownloadBookService.downloading);
        assertTrue(posted.contains("b1001 网络不可用，缓存已暂停"));
        assertFalse(posted.contains("b1001 缓存完成，失败0章"));
        assertFalse(stored("b1001", 2));

        setOnline(true);
        catalog2.findViewById(R.id.cache_book_tv).performClick();
        catalog3.findViewById(R.id.cache_book_tv).performClick();
        // Closing the app while b1002 downloads and q2001 waits stops both: neither stores a
        // chapter, the queue empties and both show 已暂停, while b1001, stopped earlier by the
        // network, shows 未缓存.
        close(main);
        idleUntil(() -> !DownloadBookService.downloading);
        assertFalse(stored("b1002", 2));
        assertFalse(stored("q2001", 1));
        assertTrue(DownloadBookService.downloadQueues.isEmpty());
        List<BookcaseBean.BookVosBean> books = BookcaseManager.getInstance().getBooks();
        assertEquals("未缓存 已暂停 已暂停", books.get(0).getCacheState() + " " + books.get(1).getCacheState()
                + " " + books.get(2).getCacheState());
    }

    @Test
    public void closingTheAppWhileNothingDownloadsStopsNoLaterDownload() {
        bookcase();
        close(main);
        // Cleared so that details() starts the app again; the download that follows must run to
        // chapter 4, showing that the earlier close left no stop behind.
        main = null;
        catalog(details(0)).findViewById(R.id.cache_book_tv).performClick();
        idleUntil(() -> posted.contains("b1001 缓存完成，失败0章"));
        assertTrue(stored("b1001", 4));
    }

    // ---- the download manager

    private CacheActivity manager() {
        bookcase();
        main.findViewById(R.id.menu_iv).performClick();
        // The download manager is opened through the bookcase menu's popup entry, the same path a
        // user takes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_dowm_tv).performClick();
        CacheActivity manager = follow(main);
        // A ListView only creates child views when it is laid out, so without this call row()
        // would get null from getChildAt.
        manager.findViewById(R.id.cache_lv).layout(0, 0, 320, 470);
        return manager;
    }

    private static View row(CacheActivity manager, int n) {
        // Child index equals adapter position here because the list has not been scrolled.
        return ((ListView) manager.findViewById(R.id.cache_lv)).getChildAt(n);
    }

    /** A row as "name done/total章 state progress/max". */
    private static String text(View row) {
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.cache_progreebar);
        return ((TextView) row.findViewById(R.id.book_name_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.chapter_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.cache_state_tv)).getText() + " " + bar.getProgress() + "/" + bar.getMax();
    }

    @Test
    public void managerDownloadsReadsAndKeepsStates() throws Exception {
        CacheActivity manager = manager();
        final View row = row(manager, 0);
        // The progress bar's max equals the chapter count: 4 for this book, 3 for the next.
        assertEquals("雪夜听剑 0/4章 未缓存 0/4", text(row));
        assertEquals("江南茶客 0/3章 未缓存 0/3", text(row(manager, 1)));
        row.findViewById(R.id.down_btn).performClick();
        // The row switches to 缓存中 at once, before any idling.
        assertEquals("雪夜听剑 0/4章 缓存中 0/4", text(row));
        // The chapter list loads before the download starts, so the flag alone is not enough.
        idleUntil(() -> "雪夜听剑 4/4章 已缓存 4/4".equals(text(row(manager, 0))) && !DownloadBookService.downloading);
        // Rows made again replace their listeners: one a row.
        assertEquals(3, rowListeners());

        ListView list = (ListView) manager.findViewById(R.id.cache_lv);
        list.performItemClick(row, 0, 0);
        // The click starts ReadActivity, and the row's BookVosBean travels as the "bookVosBean"
        // extra; the intent is read without running the reader.
        Intent read = shadowOf(manager).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("b1001", ((BookcaseBean.BookVosBean) read.getSerializableExtra("bookVosBean")).getBook_id());

        close(manager);
        // Closing the manager removes every row listener, while the finished state stays with the
        // book, on the details page and in a reopened manager.
        assertEquals(0, rowListeners());
        assertEquals("已缓存", ((TextView) details(0).findViewById(R.id.cache_book_tv)).getText().toString());
        assertEquals("雪夜听剑 4/4章 已缓存 4/4", text(row(manager(), 0)));
    }

    @Test
    public void managerWaitsPausesAndStartsTheNextBook() throws Exception {
        CacheActivity manager = manager();
        final View row0 = row(manager, 0);
        final View row1 = row(manager, 1);
        row0.findViewById(R.id.down_btn).performClick();
        idleUntil(() -> DownloadBookService.downloading);
        row1.findViewById(R.id.down_btn).performClick();
        // A second book clicked while one is downloading shows 等待中 instead of starting.
        assertEquals("江南茶客 0/3章 等待中 0/3", text(row1));
        // Pausing the waiting book takes it from the queue and leaves the running task alone.
        idleUntil(() -> DownloadBookService.downloadQueues.size() == 2);
        AsyncTask<?, ?, ?> running = task();
        row1.findViewById(R.id.down_btn).performClick();
        assertEquals("已暂停", ((TextView) row1.findViewById(R.id.cache_state_tv)).getText().toString());
        assertEquals(1, DownloadBookService.downloadQueues.size());
        // Same task object and not cancelled: pausing the waiting book did not touch the running
        // download.
        assertTrue(running == task() && !running.isCancelled());
        row1.findViewById(R.id.down_btn).performClick();
        assertEquals("江南茶客 0/3章 等待中 0/3", text(row1));
        // Pausing the running book lets b1002 start and finish, while b1001 never stores chapter 4
        // and never posts a completion message.
        row0.findViewById(R.id.down_btn).performClick();
        assertEquals("已暂停", ((TextView) row0.findViewById(R.id.cache_state_tv)).getText().toString());
        idleUntil(() -> posted.contains("b1002 缓存完成，失败0章"));
        assertEquals("江南茶客 3/3章 已缓存 3/3", text(row(manager, 1)));
        assertFalse(stored("b1001", 4));
        assertFalse(posted.contains("b1001 缓存完成，失败0章"));
    }
}
