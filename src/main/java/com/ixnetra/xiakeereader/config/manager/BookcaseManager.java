/*
 * Keeps the bookcase as one list in the preferences under a single key. The list is read fresh and
 * written back whole on every change. Each changing method loads the list through books(), edits
 * it and hands it to saveBooks, which stores it and posts the refresh event. Nothing is held in
 * memory between calls. The public methods synchronize on the one instance so that one load, edit
 * and save cycle cannot interleave with another. Books are matched by book_id alone.
 */
package com.ixnetra.xiakeereader.config.manager;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.config.StoragePaths;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.support.RefreshCollectionListEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The bookcase: the user's books, stored in the preferences in order of last opening. Every change
 * is posted as a RefreshCollectionListEvent so the bookcase grid follows.
 */
public class BookcaseManager {
    /**
     * The one preferences key that getBooks reads and saveBooks writes.
     */
    private static final String KEY = "bookcase";
    private static BookcaseManager instance;

    public static synchronized BookcaseManager getInstance() {
        if (instance == null) {
            instance = new BookcaseManager();
        }
        return instance;
    }

    /**
     * A fresh copy of the stored books, or null until a list was ever stored.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<BookcaseBean.BookVosBean> getBooks() {
        return PrefsHelper.getInstance().getObject(KEY, ArrayList.class);
    }

    /**
     * books must not be null, because the ArrayList copy constructor throws on null. The event is
     * posted after every save, even when the list did not change.
     */
    public synchronized void saveBooks(List<BookcaseBean.BookVosBean> books) {
        PrefsHelper.getInstance().putObject(KEY, new ArrayList<>(books));
        EventBus.getDefault().post(new RefreshCollectionListEvent());
    }

    /**
     * Turns the null that getBooks gives before the first save into an empty list the caller can
     * edit, so no changing method needs its own null check.
     */
    private List<BookcaseBean.BookVosBean> books() {
        List<BookcaseBean.BookVosBean> books = getBooks();
        return books == null ? new ArrayList<BookcaseBean.BookVosBean>() : books;
    }

    /**
     * Linear search by book_id that returns -1 when the book is absent. Every stored book must
     * have a non-null id, since equals is called on it.
     */
    private static int indexOf(List<BookcaseBean.BookVosBean> books, String bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBook_id().equals(bookId)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean isOnBookcase(String bookId) {
        return indexOf(books(), bookId) >= 0;
    }

    /**
     * Appends the book unless it is already there.
     */
    public synchronized void addBook(BookcaseBean.BookVosBean book) {
        List<BookcaseBean.BookVosBean> books = books();
        if (indexOf(books, book.getBook_id()) < 0) {
            books.add(book);
            saveBooks(books);
        }
    }

    /**
     * Replaces the stored copy of a book that is on the bookcase; other books are ignored.
     */
    public synchronized void updateBook(BookcaseBean.BookVosBean book) {
        List<BookcaseBean.BookVosBean> books = books();
        int index = book == null ? -1 : indexOf(books, book.getBook_id());
        if (index >= 0) {
            books.set(index, book);
            saveBooks(books);
        }
    }

    /**
     * Moves the book to the front, as the most recently opened.
     */
    public synchronized void markOpened(String bookId) {
        List<BookcaseBean.BookVosBean> books = books();
        int index = indexOf(books, bookId);
        // Index 0 is already the front and -1 means the book is not on the bookcase; both skip the
        // save, so no event is posted. Example: for [A, B, C], markOpened("C") removes index 2 and
        // inserts it at 0, giving [C, A, B].
        if (index > 0) {
            books.add(0, books.remove(index));
            saveBooks(books);
        }
    }

    /**
     * Puts a local .txt book, kept in book storage under its name, on the bookcase.
     */
    public synchronized void registerLocalBook(String name) {
        BookcaseBean.BookVosBean book = new BookcaseBean.BookVosBean();
        // The name doubles as the id, so the book's chapter folder under StoragePaths.bookDir is
        // named by it too. Registering the same name twice is ignored by addBook.
        book.setBook_id(name);
        book.setName(name);
        book.isFromSD = true;
        addBook(book);
    }

    /**
     * Removes the books; with deleteChapters their stored chapters go too.
     */
    public synchronized void deleteBooks(List<BookcaseBean.BookVosBean> deleted, boolean deleteChapters) {
        List<BookcaseBean.BookVosBean> books = books();
        for (BookcaseBean.BookVosBean book : deleted) {
            int index = indexOf(books, book.getBook_id());
            if (index >= 0) {
                books.remove(index);
            }
            // Chapters are deleted for every listed book, even one that was not on the bookcase.
            if (deleteChapters) {
                deleteDir(new File(StoragePaths.bookDir + book.getBook_id()));
            }
        }
        // Saved once after the loop, so a batch posts a single event; it is posted even when
        // nothing was removed.
        saveBooks(books);
    }

    /**
     * Deletes the files directly inside dir, then dir itself. A missing folder makes listFiles
     * return null, so only the final delete is tried. Delete results are not checked.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
