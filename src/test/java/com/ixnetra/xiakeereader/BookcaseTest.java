/*
 * Tests the bookcase grid on the main screen after startApp. The first start stores three default
 * books, and a refresh or a later start reads the changed store. A long press starts edit mode
 * with check boxes, select all, finish and delete. The top menu sorts from the store and opens the
 * download and search screens. The helpers find the grid and read a row's title after laying the
 * grid out through AppTest.row.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.view.activity.BookDetailsActivity;
import com.ixnetra.xiakeereader.view.activity.CacheActivity;
import com.ixnetra.xiakeereader.view.activity.SeachActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The bookcase grid, its edit mode, its menu and search box. */
public class BookcaseTest extends AppTest {

    private RecyclerView grid(Activity main) {
        return (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
    }

    private View row(Activity main, int position) {
        return row(grid(main), position);
    }

    private String name(Activity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.book_name_tv)).getText().toString();
    }

    private MainActivity startWithBooks() {
        final MainActivity main = startApp();
        // The default books arrive from BookServer on another thread, so the test waits until the
        // adapter holds all three.
        idleUntil(() -> grid(main).getAdapter().getItemCount() == 3);
        return main;
    }

    @Test
    public void firstStartStoresDefaultBooksLaterStartsShowTheStore() {
        // Nothing is stored before the first start.
        assertNull(BookcaseManager.getInstance().getBooks());
        MainActivity main = startWithBooks();
        assertEquals("雪夜听剑", name(main, 0));
        assertEquals(3, BookcaseManager.getInstance().getBooks().size());

        List<BookcaseBean.BookVosBean> stored = BookcaseManager.getInstance().getBooks();
        // The store is changed behind the screen: the first book is dropped and the list is saved
        // under the bookcase key, so only a reload can show two rows.
        stored.remove(0);
        PrefsHelper.getInstance().putObject("bookcase", new ArrayList<>(stored));
        // The pull gesture's own scrolling never settles under the paused clock: its handler is called.
        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.ptrview);
        ((PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        idleUntil(() -> grid(main).getAdapter().getItemCount() == 2);
        close(main);

        // A new start reads the store instead of the defaults, so the removed book stays gone and
        // the former second book leads the grid.
        MainActivity again = startApp();
        assertEquals(2, grid(again).getAdapter().getItemCount());
        assertEquals("江南茶客", name(again, 0));

        // Row 1 is now q2001, and its click opens the details screen with the book in the
        // bookDetail extra.
        row(again, 1).performClick();
        BookDetailsActivity details = follow(again);
        BookcaseBean.BookVosBean book = (BookcaseBean.BookVosBean) details.getIntent().getSerializableExtra("bookDetail");
        assertEquals("q2001", book.getBook_id());
    }

    @Test
    public void editModeChecksSelectsAllAndDeletes() {
        MainActivity main = startWithBooks();
        // A long press starts edit mode, hides the bottom navigation and checks the row that was
        // pressed.
        row(main, 0).performLongClick();
        idle();
        assertEquals(View.GONE, main.navigation.getVisibility());
        assertTrue(((CheckBox) row(main, 0).findViewById(R.id.delete_cb)).isChecked());
        // In edit mode a click toggles the row's check box instead of opening the book, so two
        // clicks leave it unchecked again.
        row(main, 1).performClick();
        assertTrue(((CheckBox) row(main, 1).findViewById(R.id.delete_cb)).isChecked());
        row(main, 1).performClick();
        assertFalse(((CheckBox) row(main, 1).findViewById(R.id.delete_cb)).isChecked());

        // Select all checks every row, including the third row, which was never touched.
        main.findViewById(R.id.choose_all_tv).performClick();
        assertTrue(((CheckBox) row(main, 2).findViewById(R.id.delete_cb)).isChecked());
        // Finishing leaves edit mode: the navigation comes back and the check boxes are hidden.
        main.findViewById(R.id.choose_finish_tv).performClick();
        assertEquals(View.VISIBLE, main.navigation.getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.delete_cb).getVisibility());

        // After finishing, a new long press checks only its own row, so delete removes just q2001
        // from the grid and the store and ends edit mode.
        row(main, 2).performLongClick();
        main.findViewById(R.id.delete_book_tv).performClick();
        idle();
        assertEquals(2, grid(main).getAdapter().getItemCount());
        assertFalse(BookcaseManager.getInstance().isOnBookcase("q2001"));
        assertEquals(View.VISIBLE, main.navigation.getVisibility());
    }

    @Test
    public void menuSortsFromTheStoreOpensDownloadsAndSearch() {
        MainActivity main = startWithBooks();
        List<BookcaseBean.BookVosBean> stored = BookcaseManager.getInstance().getBooks();
        // The store is reversed without refreshing the grid; only the sort item below rebuilds the
        // grid from the store, which puts the former last book first.
        Collections.reverse(stored);
        PrefsHelper.getInstance().putObject("bookcase", new ArrayList<>(stored));

        main.findViewById(R.id.menu_iv).performClick();
        // The popup's content view is taken once and clicked again after the menu is reopened.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.menu_sort_tv).performClick();
        idle();
        assertEquals("山城灯火", name(main, 0));

        main.findViewById(R.id.menu_iv).performClick();
        menu.findViewById(R.id.menu_dowm_tv).performClick();
        // The download item opens CacheActivity, and the search box on the main screen opens
        // SeachActivity.
        assertTrue(follow(main) instanceof CacheActivity);

        main.findViewById(R.id.seach_view).performClick();
        assertTrue(follow(main) instanceof SeachActivity);
    }
}
