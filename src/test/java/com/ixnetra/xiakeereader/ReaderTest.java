/*
 * Exercises reading through ReaderBase: books are opened from the bookcase, and pages are turned
 * by taps on the right (0.9) or left (0.1) of the page or by drags. The reader's place is read
 * with at(), whose first element is the chapter number and whose second is the position within
 * that chapter. Tests wait with awaitStored for a book's chapters to be stored, then delete single
 * chapters with forget so that the next move must fetch them. Books are closed and reopened to
 * check the place is kept. One test switches RxJava's IO scheduler to order network answers and
 * resets it afterwards.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.ui.readview.BaseReadView;
import com.ixnetra.xiakeereader.ui.readview.NoAimWidget;
import com.ixnetra.xiakeereader.ui.readview.OverlappedWidget;
import com.ixnetra.xiakeereader.ui.readview.PageWidget;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Reading a book from the bookcase, page turns, chapters, menus, drawer, seekbar, resume. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends ReaderBase {

    /**
     * Builds the row's view fresh from the adapter and returns the name's text colour, so rows can
     * be checked without the list being laid out.
     */
    private static int rowColor(ListView rows, int row) {
        View view = rows.getAdapter().getView(row, null, rows);
        return ((TextView) view.findViewById(R.id.name_tv)).getCurrentTextColor();
    }

    /**
     * Deletes the stored copy of one chapter so the reader must fetch it again; getChapter must
     * return a stored chapter here, so callers first wait with awaitStored.
     */
    private static void forget(String bookId, int chapter) {
        SearchHistoryCache.getInstance().getChapter(bookId, chapter).delete();
    }

    @Test
    public void readsTurnsPagesAndMovesThroughTheBook() {
        MainActivity main = startApp();
        final ReadActivity reader = read(main, 0);   // 雪夜听剑, 4 chapters
        View page = page(reader);
        // A book opens at chapter 1's start.
        assertArrayEquals(new int[]{1, 0}, at(reader));
        tap(page, 0.9f);
        assertTrue(at(reader)[1] > 0);
        // A left tap turns back to where the forward tap started.
        tap(page, 0.1f);
        assertArrayEquals(new int[]{1, 0}, at(reader));

        awaitStored("b1001", 4);   // the neighbours are prefetched
        // Turns forward until the chapter number changes; the first page after chapter 1 must be
        // chapter 2's start.
        while (at(reader)[0] == 1) {
            tap(page, 0.9f);
        }
        assertArrayEquals(new int[]{2, 0}, at(reader));

        View top = reader.findViewById(R.id.llBookReadTop);
        View bottom = reader.findViewById(R.id.llBookReadBottom);
        // A centre tap toggles both menu bars together: the first shows them, the second hides
        // them.
        tap(page, 0.5f);
        assertTrue(top.isShown() && bottom.isShown());
        tap(page, 0.5f);
        assertFalse(top.isShown() || bottom.isShown());

        // next_iv jumps whole chapters, from 2 to 4; at the last chapter it only shows a toast and
        // stays.
        click(reader, R.id.next_iv);
        click(reader, R.id.next_iv);
        assertArrayEquals(new int[]{4, 0}, at(reader));
        click(reader, R.id.next_iv);
        assertEquals("已经在最后一章", ShadowToast.getTextOfLatestToast());
        assertEquals(4, at(reader)[0]);

        click(reader, R.id.catalog_tv);
        // The drawer lists the four chapters; the current one, row 3 for chapter 4, is green and
        // the others dark grey.
        ListView rows = (ListView) reader.findViewById(R.id.drawer_categroy_lv);
        assertEquals(4, rows.getCount());
        assertEquals(ContextCompat.getColor(reader, R.color.theme_green), rowColor(rows, 3));
        assertEquals(ContextCompat.getColor(reader, R.color.md_grey_900), rowColor(rows, 0));
        shadowOf(rows).performItemClick(0);
        idle();
        assertArrayEquals(new int[]{1, 0}, at(reader));
        // before_iv at chapter 1 stays put and shows the first-chapter toast.
        click(reader, R.id.before_iv);
        assertEquals("已经在第一章", ShadowToast.getTextOfLatestToast());

        tap(page, 0.5f);
        // The chapter seekbar counts chapters from zero (progress 2 is chapter 3, as
        // catalogRowOpensThatChapter shows), so 0.6 of the way lands on chapter 3.
        slide((SeekBar) reader.findViewById(R.id.chapter_seekbar), 0.6f);
        assertArrayEquals(new int[]{3, 0}, at(reader));

        tap(page, 0.9f);
        // A position away from a chapter start is reopened exactly after closing.
        int[] left = at(reader);
        close(reader);
        assertArrayEquals(left, at(read(main, 0)));
    }

    @Test
    public void catalogRowOpensThatChapter() {
        MainActivity main = startApp();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        row(grid, 1).performClick();   // 江南茶客, 3 chapters
        Activity details = follow(main);
        click(details, R.id.category_rl);
        Activity catalog = follow(details);
        final RecyclerView list = (RecyclerView) catalog.findViewById(R.id.category_lv);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        row(list, 2).performClick();
        final ReadActivity reader = follow(catalog);
        // The position is read only once the page widget reports it is prepared.
        idleUntil(() -> page(reader).isPrepared);
        assertArrayEquals(new int[]{3, 0}, at(reader));
        assertEquals(2, ((SeekBar) reader.findViewById(R.id.chapter_seekbar)).getProgress());
    }

    /**
     * Presses at from and moves to to, both fractions of the view's width. It then compares the
     * frame drawn mid-drag with the one from before the press: drawnAsStill says the widget should
     * draw no turn while the finger moves. The idle after release lets the turn finish.
     */
    private static void drag(View view, float from, float to, boolean drawnAsStill) {
        Bitmap still = drawn(view);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * from);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * to);
        assertEquals(drawnAsStill, drawn(view).sameAs(still));
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * to);
        idle();
    }

    @Test
    public void eachFlipStyleTurnsByDragAndDrawsItsTurn() {
        MainActivity main = startApp();
        // Each index matches the flipStyle value that selects that widget.
        Class<?>[] widgets = {PageWidget.class, OverlappedWidget.class, NoAimWidget.class};
        for (int style = 0; style < 3; style++) {
            // The flip style is set before each read, since the reader picks its widget when it
            // opens.
            PrefsHelper.getInstance().putInt("flipStyle", style);
            ReadActivity reader = read(main, 0);
            BaseReadView page = page(reader);
            assertEquals(widgets[style], page.getClass());
            // Right to left turns forward, then left to right turns back; only style 2 draws
            // nothing during the drag.
            drag(page, 0.8f, 0.3f, style == 2);
            assertTrue(at(reader)[1] > 0);
            drag(page, 0.2f, 0.7f, style == 2);
            assertArrayEquals(new int[]{1, 0}, at(reader));
            close(reader);
        }
    }

    @Test
    public void turnsStopAtTheBooksEndsAndFetchNeighboursNotStored() {
        final ReadActivity reader = read(startApp(), 1);   // 江南茶客, 3 chapters
        View page = page(reader);
        // A backward turn on the book's first page leaves it there.
        tap(page, 0.1f);
        assertArrayEquals(new int[]{1, 0}, at(reader));

        awaitStored("b1002", 3);
        // With chapter 2 deleted, turning past chapter 1's last page must fetch it, so the test
        // waits for the chapter to change.
        forget("b1002", 2);
        int[] last = lastPage(reader);   // the turn from there asks for chapter 2
        idleUntil(() -> at(reader)[0] == 2);
        assertArrayEquals(new int[]{2, 0}, at(reader));

        // Chapter 1 is deleted too, so the backward turn from chapter 2's start fetches it.
        forget("b1002", 1);
        tap(page, 0.1f);
        idleUntil(() -> at(reader)[0] == 1);
        assertArrayEquals(last, at(reader));   // back into a chapter: its last page

        // From chapter 1, two jumps reach chapter 3, the last; lastPage then ends when a turn no
        // longer moves, so the book's last page holds.
        click(reader, R.id.next_iv);
        click(reader, R.id.next_iv);
        last = lastPage(reader);
        assertEquals(3, last[0]);
        assertArrayEquals(last, at(reader));

        // A book whose chapter list fails: next and the chapter seekbar have nowhere to go.
        BookcaseBean.BookVosBean gone = new BookcaseBean.BookVosBean();
        gone.setBook_id("gone");
        gone.setHost("n.wubutianxia.com");
        ReadActivity bare = launch(ReadActivity.class, new Intent().putExtra("bookVosBean", gone));
        // Waits for the failure toast, so the chapter list has failed before the controls are
        // tried.
        idleUntil(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        click(bare, R.id.next_iv);
        assertEquals("已经在最后一章", ShadowToast.getTextOfLatestToast());
        SeekBar chapters = (SeekBar) bare.findViewById(R.id.chapter_seekbar);
        // The seekbar gets a size by hand so slide can place a touch; the test passes as long as
        // the slide does not throw.
        chapters.layout(0, 0, 300, 40);
        slide(chapters, 0.5f);
    }

    @Test
    public void aChapterPrefetchedDuringAJumpDoesNotTakeItsPlace() {
        final ReadActivity reader = read(startApp(), 0);   // 雪夜听剑, 4 chapters
        // All four chapters are stored before two are deleted.
        awaitStored("b1001", 4);
        click(reader, R.id.next_iv);
        click(reader, R.id.next_iv);
        // Chapters 1 and 3 must now be fetched; chapter 4, reached next, is still stored.
        forget("b1001", 1);
        forget("b1001", 3);
        // Answers arrive in the order asked: the neighbour 3 that chapter 4 prefetches, then the chosen 1.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            reader.findViewById(R.id.next_iv).performClick();
            shadowOf((ListView) reader.findViewById(R.id.drawer_categroy_lv)).performItemClick(0);
            awaitStored("b1001", 4);
        } finally {
            // Reset in finally so no later test keeps the trampoline, even if the wait fails.
            RxJavaPlugins.reset();
        }
        // The chosen chapter 1 is shown, not the neighbour 3 whose answer came back first.
        assertArrayEquals(new int[]{1, 0}, at(reader));
    }

    /** Turns forward through the chapter and once past its last page, which it gives. */
    private static int[] lastPage(ReadActivity reader) {
        // The loop stops when a turn reaches a new chapter or does not move; before holds the
        // place just before that turn, so at the book's end it equals the current place.
        int[] before;
        do {
            before = at(reader);
            tap(page(reader), 0.9f);
        } while (at(reader)[0] == before[0] && at(reader)[1] != before[1]);
        return before;
    }
}
