/*
 * Hands a small .txt file to the app as another app would (an ACTION_VIEW intent with no extras)
 * and checks that the text is copied to book storage, put on the bookcase and read as a
 * one-chapter local book. openTxt writes the text to a temporary file, checks that the intent
 * resolves to ReadActivity and launches it; assertLocal then checks the page headline and the
 * chapter drawer. The tests reach the book three ways (straight after opening, from the details
 * page and from the download manager), on a normal start and on a cold start, and check that page
 * turns and the chapter seekbar stay inside the one chapter.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixnetra.xiakeereader.config.SettingsStore;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.utils.StorageUtils;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;
import com.ixnetra.xiakeereader.view.activity.SeachActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A .txt opened from outside is stored, put on the bookcase and read as a local book. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookTest extends ReaderBase {
    /**
     * Two lines, each ending in a newline; the stored file must match it byte for byte, while the
     * headline leaves out the final newline.
     */
    private static final String TEXT = "第一段，灯下读书。\n第二段，夜深人静。\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens x.txt as another app would hand it over: ACTION_VIEW, no extras. */
    private ReadActivity openTxt() throws Exception {
        File txt = folder.newFile("x.txt");
        Files.write(txt.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(txt), "text/plain");
        // Resolving through the package manager first shows that the manifest sends text/plain
        // views to ReadActivity before it is launched directly.
        String handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(ReadActivity.class.getName(), handler);
        return launch(ReadActivity.class, view);
    }

    /** Shown at once (nothing awaited from a server), from storage, as the book's one chapter. */
    private static void assertLocal(Activity reader) {
        // The headline is the whole text without its last newline, so both lines are on the first
        // page.
        assertEquals("第一段，灯下读书。\n第二段，夜深人静。", page(reader).getHeadLine());
        ListView chapters = (ListView) reader.findViewById(R.id.drawer_categroy_lv);
        assertEquals(1, chapters.getCount());
        // The single chapter takes the file name without ".txt".
        assertEquals("x", ((ChapterBean.ItemsBean) chapters.getItemAtPosition(0)).getName());
    }

    @Test
    public void txtOpenedFromOutsideIsStoredShelvedAndReadLocally() throws Exception {
        MainActivity main = startApp();
        ReadActivity reader = openTxt();
        assertLocal(reader);
        assertEquals(TEXT, new String(Files.readAllBytes(StorageUtils.getBookFile("x").toPath()), StandardCharsets.UTF_8));
        close(reader);

        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        // Three books were there before, so four means the opened file was added.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        row(grid, 0).performClick();   // the book opened last comes first
        Activity details = follow(main);
        click(details, R.id.transcoding_tv);
        reader = follow(details);
        assertLocal(reader);
        close(reader);
        close(details);

        click(main, R.id.menu_iv);
        popup().getContentView().findViewById(R.id.menu_dowm_tv).performClick();
        Activity downloads = follow(main);
        ListView books = (ListView) downloads.findViewById(R.id.cache_lv);
        assertEquals("x", ((BookcaseBean.BookVosBean) books.getItemAtPosition(0)).getName());
        // Opening the book from the download manager must also give the local reader.
        shadowOf(books).performItemClick(0);
        assertLocal(follow(downloads));
    }

    @Test
    public void txtOpenedOnAColdStartIsReadAndShelvedWhileOtherScreensRestart() throws Exception {
        SettingsStore.getInstance().setValue(-1);   // a new process: no splash has run
        Activity search = launch(SeachActivity.class, new Intent());
        // On a cold start the search screen at once starts another activity with key_home_action
        // set to 9.
        assertEquals(9, shadowOf(search).getNextStartedActivity().getIntExtra("key_home_action", 0));
        assertLocal(openTxt());
        // Even on a cold start the opened file ends up on the bookcase.
        assertTrue(BookcaseManager.getInstance().isOnBookcase("x"));
    }

    @Test
    public void turnsAndTheChapterSeekbarStayInTheOneChapter() throws Exception {
        startApp();
        ReadActivity reader = openTxt();
        tap(page(reader), 0.9f);
        // A tap near the right edge leaves the reader at chapter 1, position 0, because the one
        // page already holds the whole text.
        assertArrayEquals(new int[]{1, 0}, at(reader));
        tap(page(reader), 0.5f);
        slide((SeekBar) reader.findViewById(R.id.chapter_seekbar), 0.9f);   // its max is the one chapter
        // Touching the seekbar near its end cannot move past chapter 1, since its max is the one
        // chapter.
        assertArrayEquals(new int[]{1, 0}, at(reader));
    }
}
