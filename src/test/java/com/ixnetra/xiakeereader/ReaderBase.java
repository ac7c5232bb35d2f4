/*
 * Shared steps for reader tests that use the reader as a user would. read opens a book from the
 * bookcase through its details page and returns once the page is prepared. page() takes the first
 * child of flReadWidget as the BaseReadView, and at(), drawn() and tap() all act on that view. The
 * touch helpers send DOWN then UP at the view's vertical middle and then idle, so whatever the
 * handlers change can be seen by the next assertion.
 */
package com.ixnetra.xiakeereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.ui.readview.BaseReadView;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import java.util.stream.IntStream;

import org.robolectric.RuntimeEnvironment;

/** The reader as a user reaches and handles it: from the bookcase, by touch and clicks. */
public abstract class ReaderBase extends AppTest {

    /** Bookcase row → book details → 开始阅读: the reader once its page is ready. */
    protected ReadActivity read(MainActivity main, final int row) {
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        // Waits until the requested row exists, so row() does not get a missing child.
        idleUntil(() -> grid.getAdapter().getItemCount() > row);
        row(grid, row).performClick();
        Activity details = follow(main);
        click(details, R.id.transcoding_tv);
        final ReadActivity reader = follow(details);
        // Returns only once the page is prepared, so getHeadLine and getReadPos give the page
        // actually shown.
        idleUntil(() -> page(reader).isPrepared);
        return reader;
    }

    /** Waits until chapters 1 to n of the book are stored. */
    protected static void awaitStored(String bookId, int n) {
        // Every chapter from 1 to n must be stored; with n of 0 the range is empty and the wait
        // ends at once.
        idleUntil(() -> IntStream.rangeClosed(1, n).allMatch(i -> SearchHistoryCache.getInstance().getChapter(bookId, i) != null));
    }

    protected static BaseReadView page(Activity reader) {
        return (BaseReadView) ((FrameLayout) reader.findViewById(R.id.flReadWidget)).getChildAt(0);
    }

    /** {chapter, startPos} of the page shown. */
    protected static int[] at(Activity reader) {
        int[] pos = page(reader).getReadPos();
        // Copies only the first two entries of getReadPos, so assertArrayEquals compares chapter
        // and start position, for example {1, 0}.
        return new int[]{pos[0], pos[1]};
    }

    protected static Bitmap drawn(View view) {
        // The bitmap has the view's current size; Bitmap.createBitmap throws if the view has not
        // been laid out and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same, and y is fixed at half the height, so only x, and
        // with it the fraction of the width, varies.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes the event from a shared pool.
        event.recycle();
    }

    /** A tap at that fraction of the view's width. */
    protected static void tap(View view, float fraction) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fraction);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fraction);
        // Idles after both events so that page turns or menu changes are done before the caller
        // asserts.
        idle();
    }

    /** Touches a seekbar at that fraction of its width and lets go. */
    protected static void slide(SeekBar bar, float fraction) {
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction);
        idle();
    }

    /** Clicks, then lets the frame pass (ButterKnife drops a second click within one frame). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
