/*
 * Two separate stores share one singleton. Chapter texts are kept as UTF-8 files, one folder per
 * book. The search keywords are kept as a list in the preferences under one key. Chapter paths are
 * built only in chapterFile, so getChapter and saveChapter always agree on them. The history
 * methods load the whole list, change it and write it back.
 */
package com.ixnetra.xiakeereader.config.manager;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.config.StoragePaths;
import com.ixnetra.xiakeereader.model.ChaptersContentsBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored chapter texts (StoragePaths.bookDir/bookId/n.txt) and the search history.
 */
public class SearchHistoryCache {
    private static final String HISTORY_KEY = "searchHistory";
    private static SearchHistoryCache instance;

    public static synchronized SearchHistoryCache getInstance() {
        if (instance == null) {
            instance = new SearchHistoryCache();
        }
        return instance;
    }

    private File chapterFile(String bookId, int chapter) {
        // Example: bookId "abc" and chapter 3 give bookDir + "abc/3.txt". bookDir is joined
        // without a separator, so it has to end with one.
        return new File(StoragePaths.bookDir + bookId + "/" + chapter + ".txt");
    }

    /**
     * The stored text of chapter (1-based), or null when it is not stored.
     */
    public File getChapter(String bookId, int chapter) {
        File file = chapterFile(bookId, chapter);
        // isFile is false both for a missing path and for a directory, so both give null.
        return file.isFile() ? file : null;
    }

    public void saveChapter(String bookId, int chapter, ChaptersContentsBean contents) {
        File file = chapterFile(bookId, chapter);
        // Creates the book's folder on its first chapter; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // getContent must be non-null. A stored chapter is overwritten. On an IOException the
            // trace is printed and the chapter stays unsaved.
            out.write(contents.getContent().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keywords searched so far, the latest first.
     */
    @SuppressWarnings("unchecked")
    public List<String> getSearchHistory() {
        List<String> history = PrefsHelper.getInstance().getObject(HISTORY_KEY, ArrayList.class);
        return history == null ? new ArrayList<String>() : history;
    }

    /**
     * Puts the keyword first; a keyword searched before moves up instead of repeating.
     */
    public void addSearchHistory(String keyword) {
        List<String> history = getSearchHistory();
        // remove(Object) drops the first equal entry, and since a keyword is always moved rather
        // than repeated there is at most one. Example: [a, b, c] plus "c" gives [c, a, b].
        history.remove(keyword);
        history.add(0, keyword);
        PrefsHelper.getInstance().putObject(HISTORY_KEY, history);
    }

    public void removeSearchHistory(int position) {
        List<String> history = getSearchHistory();
        // position must be in range, or IndexOutOfBoundsException is thrown before anything is
        // stored.
        history.remove(position);
        PrefsHelper.getInstance().putObject(HISTORY_KEY, history);
    }
}
