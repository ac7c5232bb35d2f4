/*
 * Tests bookmarks in the reader using ReaderBase's helpers. Marks are added and removed from the
 * more-menu item, whose text switches between add and delete for the current place. They are
 * listed newest first in the second tab of the catalog drawer, opened by a row click, and deleted
 * or cleared through a long-press popup. A mark matches only when both the chapter and the start
 * position are equal.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetra.xiakeereader.model.support.BookMark;
import com.ixnetra.xiakeereader.ui.SegmentView;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks from the more-menu, listed in the drawer's bookmark tab, jumped to, deleted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkTest extends ReaderBase {

    /** Opens the more-menu and gives its bookmark item. */
    private static TextView markItem(ReadActivity reader) {
        // The item's text is read after the menu opens, so it shows whether the current place is
        // already marked.
        click(reader, R.id.read_more_iv);
        return (TextView) popup().getContentView().findViewById(R.id.add_tip_tv);
    }

    private static ListView bookmarkTab(ReadActivity reader) {
        click(reader, R.id.catalog_tv);
        ((SegmentView) reader.findViewById(R.id.segmentview)).getChildAt(1).performClick();
        idle();
        return (ListView) reader.findViewById(R.id.drawer_tip_lv);
    }

    private static void longPress(ListView list, int row, int action) {
        // Consumed: the press does not also jump to the bookmark.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0));
        // The long press opens a popup with delete and clear actions; the chosen action is clicked
        // and its update is run on the looper.
        popup().getContentView().findViewById(action).performClick();
        idle();
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndDeleted() {
        ReadActivity reader = read(startApp(), 0);
        View page = page(reader);
        tap(page, 0.9f);
        // The start position is read after the page is turned, so it can be matched against the
        // stored mark later.
        int second = at(reader)[1];
        TextView item = markItem(reader);
        assertEquals("添加书签", item.getText().toString());
        item.performClick();
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        // The same place is now marked, so the item offers delete.
        assertEquals("删除书签", markItem(reader).getText().toString());
        tap(page, 0.9f);
        int third = at(reader)[1];
        markItem(reader).performClick();
        // Two backward taps leave the marked pages, so the jump below really moves the reader.
        tap(page, 0.1f);
        tap(page, 0.1f);

        ListView marks = bookmarkTab(reader);
        assertEquals(View.VISIBLE, marks.getVisibility());
        assertEquals(2, marks.getCount());
        assertEquals(third, ((BookMark) marks.getItemAtPosition(0)).startPos);   // newest first
        assertEquals("第一章 风雪客栈", ((TextView) marks.getChildAt(0).findViewById(R.id.tip_name_tv)).getText().toString());
        // Row 1 is the older mark; clicking it returns to chapter 1 at the start saved in second.
        shadowOf(marks).performItemClick(1);
        idle();
        assertArrayEquals(new int[]{1, second}, at(reader));

        marks = bookmarkTab(reader);
        // Deleting the newest mark leaves only the older one, and the empty-state image stays
        // hidden while a mark remains.
        longPress(marks, 0, R.id.delete_tip_tv);
        assertEquals(1, marks.getCount());
        assertEquals(second, ((BookMark) marks.getItemAtPosition(0)).startPos);
        View none = reader.findViewById(R.id.no_tip_iv);
        assertEquals(View.GONE, none.getVisibility());
        // Clear removes every remaining mark at once, and the empty-state image then shows.
        longPress(marks, 0, R.id.clear_tip_tv);
        assertEquals(0, marks.getCount());
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void aBookmarkIsTheSameOnlyWithTheSameChapterAndStart() {
        ReadActivity reader = read(startApp(), 0);
        markItem(reader).performClick();                       // chapter 1 at 0
        awaitStored("b1001", 4);
        click(reader, R.id.next_iv);
        // Chapter 2 at start 0 has the same start but another chapter, so no mark matches and the
        // item offers add.
        assertArrayEquals(new int[]{2, 0}, at(reader));
        assertEquals("添加书签", markItem(reader).getText().toString());
        // Back at chapter 1, start 0, the mark matches again. Deleting it from the item leaves the
        // bookmark tab empty.
        click(reader, R.id.before_iv);
        TextView item = markItem(reader);
        assertEquals("删除书签", item.getText().toString());
        item.performClick();
        assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bookmarkTab(reader).getCount());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.no_tip_iv).getVisibility());
    }
}
