/*
 * Thin layer over the preferences. Each getter reads its key with a default and each setter writes
 * it; nothing is kept in memory. Progress and bookmarks are stored per book under "progress_" or
 * "bookmarks_" followed by the book id. Bookmark changes load the whole list, change it and store
 * it back.
 */
package com.ixnetra.xiakeereader.config.manager;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.model.support.BookMark;
import com.ixnetra.xiakeereader.utils.BrightnessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's stored settings: theme, font size, auto brightness, and per book the read progress
 * and the bookmarks.
 */
public class ReadConfig {
    /** The night theme; it is shown while "isNight" is on and never stored as the day theme. */
    public static final int NIGHT_THEME = 5;
    private static ReadConfig instance;

    public static synchronized ReadConfig getInstance() {
        if (instance == null) {
            instance = new ReadConfig();
        }
        return instance;
    }

    private PrefsHelper prefs() {
        return PrefsHelper.getInstance();
    }

    public int getTheme() {
        // The night flag wins over the stored day theme, so turning night off returns the last day
        // theme set. Example: with readTheme 2, isNight true gives 5 and isNight false gives 2.
        return prefs().getBoolean("isNight", false) ? NIGHT_THEME : prefs().getInt("readTheme", 0);
    }

    public void setTheme(int theme) {
        // Skipping NIGHT_THEME keeps "readTheme" a day theme, so the theme shown after night mode
        // ends is never the night one.
        if (theme != NIGHT_THEME) {
            prefs().putInt("readTheme", theme);
        }
    }

    /**
     * In px; 20.5 dp until set.
     */
    public int getFontSize() {
        // The default is converted by BrightnessUtil.dpToPx on every call and is never written
        // until setFontSize runs.
        return prefs().getInt("fontSize", BrightnessUtil.dpToPx(20.5f));
    }

    public void setFontSize(int px) {
        prefs().putInt("fontSize", px);
    }

    public boolean isAutoBrightness() {
        return prefs().getBoolean("autoBrightness", false);
    }

    public void setAutoBrightness(boolean auto) {
        prefs().putBoolean("autoBrightness", auto);
    }

    /**
     * {chapter, startPos, endPos} where reading stopped; {1, 0, 0} for a book not read yet.
     */
    public int[] getReadProgress(String bookId) {
        int[] progress = prefs().getObject("progress_" + bookId, int[].class);
        // The default chapter is 1 because chapters are counted from 1.
        return progress == null ? new int[]{1, 0, 0} : progress;
    }

    public void saveReadProgress(String bookId, int chapter, int startPos, int endPos) {
        // Each save overwrites the book's previous position, so one entry is kept per book.
        prefs().putObject("progress_" + bookId, new int[]{chapter, startPos, endPos});
    }

    /**
     * The book's bookmarks, oldest first; empty when it has none.
     */
    @SuppressWarnings("unchecked")
    public List<BookMark> getBookMarks(String bookId) {
        List<BookMark> marks = prefs().getObject("bookmarks_" + bookId, ArrayList.class);
        return marks == null ? new ArrayList<BookMark>() : marks;
    }

    /**
     * Two marks count as the same when chapter and startPos match. Other fields are not compared,
     * so a mark that differs only in its end is treated as a duplicate.
     */
    private int indexOf(List<BookMark> marks, BookMark mark) {
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i).chapter == mark.chapter && marks.get(i).startPos == mark.startPos) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasBookMark(String bookId, BookMark mark) {
        return indexOf(getBookMarks(bookId), mark) >= 0;
    }

    public void addBookMark(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        // A duplicate writes nothing, so the stored order stays oldest first.
        if (indexOf(marks, mark) < 0) {
            marks.add(mark);
            prefs().putObject("bookmarks_" + bookId, marks);
        }
    }

    public void removeBookMark(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        int index = indexOf(marks, mark);
        if (index >= 0) {
            marks.remove(index);
            prefs().putObject("bookmarks_" + bookId, marks);
        }
    }

    public void clearBookMarks(String bookId) {
        // Drops the key, so getBookMarks then returns a new empty list.
        prefs().remove("bookmarks_" + bookId);
    }
}
